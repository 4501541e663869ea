// Stand-in for the comScore analytics SDK: it sends nothing and logs each call under the tag
// "comScore", so a run can read what the app reported.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public class comScore {
	private static Context appContext;

	public static void setAppContext(Context context) {
		appContext = context;
		Log.i("comScore", "setAppContext " + context.getPackageName());
	}

	/**
	 * Only logs; comScore's SDK starts timing the app's foreground use here.
	 */
	public static void onEnterForeground() {
		Log.i("comScore", "onEnterForeground " + (appContext != null));
	}

	public static void onExitForeground() {
		Log.i("comScore", "onExitForeground");
	}
}
