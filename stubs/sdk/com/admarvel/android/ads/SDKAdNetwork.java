// Stand-in for the AdMarvel ad SDK's list of third-party ad networks.
package com.admarvel.android.ads;

public enum SDKAdNetwork {
	GREYSTRIPE, MEDIALETS
}
