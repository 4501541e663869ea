/*
 * Turns device and settings state into the strings "true" or "false" through String.valueOf, so
 * callers get text rather than booleans.
 */
package com.welnoren.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connection and push state, as the tracking calls report them: "true" or "false".
 */
public class NetworkUtil {

	public static String isWifiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network, when it is not connected, or when it is not
		// Wi-Fi.
		return String.valueOf(info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/** Whether the user turned push on (the "openPush" setting that PushService reads). */
	public static String pushEnabled(Context context) {
		return String.valueOf(SpUtil.readBoolean(context, "openPush"));
	}
}
