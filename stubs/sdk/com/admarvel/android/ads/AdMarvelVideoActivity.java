// Stand-in for the AdMarvel ad SDK's AdMarvelVideoActivity type, named in the app's listener callbacks only.
package com.admarvel.android.ads;

public class AdMarvelVideoActivity {
}
