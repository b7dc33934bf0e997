package com.common.client.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps one Serializable object per key, as a file of that name in the app's files dir.
 */
public class CacheUtil {

	/**
	 * Saving null leaves a file that reads back as null, so the key counts as not held.
	 */
	public static void saveObject(Context context, Serializable object, String key) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(context, key)))) {
			out.writeObject(object);
		} catch (Exception e) {
			LogUtil.log("CacheUtil", "save " + key + ": " + e);
		}
	}

	/**
	 * The object saved under key, or null when there is none or it cannot be read.
	 */
	public static Object readObject(Context context, String key) {
		File file = getFile(context, key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			LogUtil.log("CacheUtil", "read " + key + ": " + e);
			return null;
		}
	}

	public static boolean isReadDataCache(Context context, String key) {
		return readObject(context, key) != null;
	}

	private static File getFile(Context context, String key) {
		return new File(context.getFilesDir(), key);
	}
}
