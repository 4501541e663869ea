// Stand-in for the Renren API client's RenrenApiConfig: the app's key and secret, as registered
// with Renren, and the address of Renren's REST API.
package com.renren.api.client;

public class RenrenApiConfig {
	public static String renrenApiKey = "YOUR_RENREN_API_KEY";
	public static String renrenApiSecret = "YOUR_RENREN_API_SECRET";
	public static String renrenApiUrl = "http://api.renren.com/restserver.do";
}
