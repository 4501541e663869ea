// Stand-in for the AdMarvel ad SDK's banner view. No ad network is reached: the view stays empty
// and shows no ad; the calls the app makes are accepted and do nothing.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Map;

public class AdMarvelView extends LinearLayout {

	public interface AdMarvelViewListener {
		void onClickAd(AdMarvelView adMarvelView, String clickUrl);

		void onClose();

		void onExpand();

		void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, Utils.ErrorReason errorReason);

		void onReceiveAd(AdMarvelView adMarvelView);

		void onRequestAd(AdMarvelView adMarvelView);
	}

	public AdMarvelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableClickRedirect(boolean enable) {
	}

	public void setDisableAnimation(boolean disable) {
	}

	/**
	 * No listener is kept, so onRequestAd, onReceiveAd and onFailedToReceiveAd never fire; the SDK
	 * calls them as each request goes.
	 */
	public void setListener(AdMarvelViewListener listener) {
	}

	public void setEnableInAppBrowser(boolean enable) {
	}

	public void requestNewAd(Map<String, String> targetParams, String partnerId, String siteId) {
	}

	public void flush() {
	}

	public static void pause(Activity activity, Map<SDKAdNetwork, String> publisherIds) {
	}

	public static void resume(Activity activity, Map<SDKAdNetwork, String> publisherIds) {
	}

	public static void uninitialize(Activity activity, Map<SDKAdNetwork, String> publisherIds) {
	}
}
