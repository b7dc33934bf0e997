/*
 * Writes debug-level logs; a null message is logged as "null", and the one-argument forms use the
 * LogUtil tag.
 */
package com.common.client.util;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void logs(String msg) {
		log(TAG, msg);
	}
}
