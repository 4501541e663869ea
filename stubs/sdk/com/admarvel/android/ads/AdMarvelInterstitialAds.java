// Stand-in for the AdMarvel ad SDK's interstitial ads. No ad network is reached and no ad is shown.
package com.admarvel.android.ads;

import android.app.Activity;

import java.util.Map;

public class AdMarvelInterstitialAds {

	public interface AdMarvelInterstitialAdListener {
		void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity);

		void onAdmarvelActivityLaunched(AdMarvelActivity activity);

		void onCloseInterstitialAd();

		void onFailedToReceiveInterstitialAd(SDKAdNetwork network, String publisherId, int errorCode, Utils.ErrorReason errorReason);

		void onReceiveInterstitialAd(SDKAdNetwork network, String publisherId, AdMarvelAd ad);

		void onRequestInterstitialAd();
	}

	public AdMarvelInterstitialAds(Activity activity, int textFontColor, int textBorderColor, int textBackgroundColor, int backgroundColor) {
	}

	/**
	 * Keeps no listener, so no callback fires; the SDK reports each request to its listener.
	 */
	public static void setListener(AdMarvelInterstitialAdListener listener) {
	}

	public void requestNewInterstitialAd(Activity activity, Map<String, Object> targetParams, String partnerId, String siteId) {
	}
}
