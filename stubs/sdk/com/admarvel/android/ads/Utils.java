// Stand-in for the AdMarvel ad SDK's Utils, which holds the reasons an ad request fails.
package com.admarvel.android.ads;

public class Utils {
	public enum ErrorReason {
		NO_AD_FOUND, NETWORK_CONNECTIVITY_ERROR
	}
}
