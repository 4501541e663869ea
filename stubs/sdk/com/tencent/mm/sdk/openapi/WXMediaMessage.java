// Stand-in for the WeChat open SDK's WXMediaMessage: a shared web page with its title, description
// and thumbnail.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public final WXWebpageObject webpage;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject webpage) {
		this.webpage = webpage;
	}
}
