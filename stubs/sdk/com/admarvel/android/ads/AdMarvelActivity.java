// Stand-in for the AdMarvel ad SDK's AdMarvelActivity type, named in the app's listener callbacks only.
package com.admarvel.android.ads;

public class AdMarvelActivity {
}
