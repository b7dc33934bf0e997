/*
 * Reads and writes int and boolean settings in one private SharedPreferences file; every call
 * opens it through get.
 */
package com.common.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class PreferencesTool {
	/**
	 * Changing this name sends every read to a different file, where earlier settings are not
	 * found.
	 */
	private static final String NAME = "preferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static int getInt(Context context, String key) {
		// A key never written reads as 0.
		return getInt(context, key, 0);
	}

	/**
	 * apply updates the in-memory values at once and writes to disk in the background, so a read
	 * right after sees the new value.
	 */
	public static void putInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).apply();
	}
}
