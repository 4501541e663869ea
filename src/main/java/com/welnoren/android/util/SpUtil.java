/*
 * Static wrappers over private SharedPreferences files. setting holds the font size, flags, the
 * update number and arbitrary strings, and cache holds cached strings by key. sina, sohu and qq
 * each hold a pair under the keys token and srcect. Every write commits synchronously, and each
 * read supplies its own default when the key is missing.
 */
package com.welnoren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.net.AccessTokenKeeper;

public class SpUtil {

	/**
	 * fontSize lives in the setting file, so saveString with the key fontSize writes the same
	 * value.
	 */
	public static void saveFontSize(Context context, String st) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// The font size is stored as a string, and readFontSize() returns "3" when it was never saved.
		sp.edit().putString("fontSize", st).commit();
	}

	/**
	 * Cached strings go to their own file, so a cache key never collides with a key of the same
	 * name in setting.
	 */
	public static void saveCache(Context context, String key, String cache) {
		SharedPreferences sp = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		sp.edit().putString(key, cache).commit();
	}

	public static String readCache(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		// Gives null, not an empty string, when the key was never cached, unlike readString.
		return sp.getString(key, null);
	}

	public static void saveString(Context context, String key, String st) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		sp.edit().putString(key, st).commit();
	}

	public static String readString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// Gives an empty string when the key is missing, so a username that was never saved
		// reaches getEvent as an empty string.
		return sp.getString(key, "");
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean readBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// Defaults to false when the key was never saved.
		return sp.getBoolean(key, false);
	}

	/**
	 * Same file and same put as saveBoolean, so the two methods share one key space and can read
	 * each other's values.
	 */
	public static void saveDownload(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean readDownload(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	public static void saveUpdate(Context context, int value) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		sp.edit().putInt("update", value).commit();
	}

	public static int readUpdate(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// Defaults to 1 when no update value was saved.
		return sp.getInt("update", 1);

	}

	public static String readFontSize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		String st = sp.getString("fontSize", null);
		if (st == null)
			st = "3";
		return st;
	}

	/**
	 * The username argument is stored under token and pwd under srcect; readSinaToken returns them
	 * in that order.
	 */
	public static void saveSinaToken(Context context, String username,
			String pwd) {
		SharedPreferences sp = context.getSharedPreferences("sina",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("token", username);
		editor.putString("srcect", pwd);
		editor.commit();
	}

	public static void savesohuToken(Context context, String username,
			String pwd) {
		SharedPreferences sp = context.getSharedPreferences("sohu",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("token", username);
		editor.putString("srcect", pwd);
		editor.commit();
	}

	public static String[] readSinaToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sina",
				Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		String srcect = sp.getString("srcect", null);
		// A missing or empty value in either key yields null, so callers get both or nothing; for
		// example, token a with srcect empty gives null.
		return (token == null || token.length() == 0 || srcect == null || srcect
				.length() == 0) ? null : new String[] { token, srcect };
	}
	
	public static String readsohuToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sohu",
				Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		// Only the token is returned, not the srcect written by savesohuToken; null means none was
		// saved.
		return token;
	}

	public static void clearSinaToken(Context context) {
		// Clears the token held by AccessTokenKeeper first, then the whole sina file.
		AccessTokenKeeper.clear(context);
		SharedPreferences sp = context.getSharedPreferences("sina",
				Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	public static void clearQQToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("qq",
				Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	public static void clearsohuToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sohu",
				Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	public static String[] readQQToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("qq",
				Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		String srcect = sp.getString("srcect", null);
		// Unlike the Sina read, empty strings are accepted here; only a missing key gives null.
		return (token == null || srcect == null) ? null : new String[] { token,
				srcect };
	}

	public static void saveQQToken(Context context, String oauth_token,
			String oauth_token_secret) {
		SharedPreferences sp = context.getSharedPreferences("qq",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("token", oauth_token);
		editor.putString("srcect", oauth_token_secret);
		editor.commit();
	}
}
