/*
 * Holds app-wide state in plain static fields, so every reader sees whatever was last written;
 * until something assigns them, the sizes are 0 and the strings null.
 */
package com.welnoren.android.bean;

/**
 * Values shared across the app: the screen size (the ad requests pick their frame by it), the
 * installed version (MainActivity reads it from the manifest) and the folder where
 * AsyncImageLoader keeps the images it fetched (WelcomeActivity sets it at start).
 */
public class APIContants {
	public static int SCREEN_W;
	public static int SCREEN_H;
	public static String CURR_VERSION;
	public static String imageCachePath;
}
