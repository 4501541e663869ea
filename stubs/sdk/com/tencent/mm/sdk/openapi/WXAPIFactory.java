// Stand-in for the WeChat open SDK's WXAPIFactory. The handle it makes plays an installed WeChat
// client that supports sharing to moments; it sends nothing and logs each request it is sent under
// the tag "WXAPI" (scene, title, description, page URL, thumbnail size).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
	/** The API level of the WeChat client played here: the first one that shares to moments. */
	private static final int SUPPORTED_API = 0x21020001;

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id);
				return appId.equals(id);
			}

			// Always true here; the SDK checks whether WeChat is installed on the device.
			public boolean isWXAppInstalled() {
				return true;
			}

			public int getWXAppSupportAPI() {
				return SUPPORTED_API;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				Log.i("WXAPI", "sendReq scene=" + (req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session")
						+ " title=" + msg.title + " description=" + msg.description
						+ " url=" + msg.webpage.webpageUrl
						+ " thumb=" + (msg.thumbData == null ? 0 : msg.thumbData.length) + " transaction=" + req.transaction);
				return true;
			}
		};
	}
}
