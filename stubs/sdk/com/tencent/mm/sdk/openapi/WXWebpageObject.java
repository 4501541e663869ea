// Stand-in for the WeChat open SDK's WXWebpageObject: the address of a shared web page.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
