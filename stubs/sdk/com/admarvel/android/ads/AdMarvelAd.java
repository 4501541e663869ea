// Stand-in for the AdMarvel ad SDK's AdMarvelAd type, named in the app's listener callbacks only.
package com.admarvel.android.ads;

public class AdMarvelAd {
}
