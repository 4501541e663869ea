// Stand-in for the Umeng analytics SDK's MobclickAgent: it sends nothing and logs each call under
// the tag "MobclickAgent" with the screen it came from.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	/**
	 * Only logs; Umeng's onError sets up crash reporting for the app.
	 */
	public static void onError(Context context) {
		Log.i("MobclickAgent", "onError " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "onPause " + context.getClass().getSimpleName());
	}
}
