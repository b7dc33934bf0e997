package com.common.client.util;

public class StringUtil {

	/**
	 * True when the string is there and not empty.
	 */
	public static boolean isValid(String value) {
		return value != null && value.length() > 0;
	}
}
