// Stand-in for the Sina Weibo SDK's AccessTokenKeeper, which keeps the SDK's own copy of the
// signed-in token in a preferences file; clear empties that file.
package com.weibo.net;

import android.content.Context;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
