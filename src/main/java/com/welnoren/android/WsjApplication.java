/*
 * At startup, gives comScore the application context and creates the WeChat API handle, registers
 * APP_ID with it, and keeps it in the static api field for other code.
 */
package com.welnoren.android;

import android.app.Application;

import com.comscore.analytics.comScore;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WsjApplication extends Application {
	public static IWXAPI api;
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	@Override
	public void onCreate() {
		super.onCreate();

		comScore.setAppContext(this.getApplicationContext());

		registerWeixin();
	}

	private void registerWeixin() {
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// 将应用的appId注册到微信
		api.registerApp(APP_ID);
	}

}
