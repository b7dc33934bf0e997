package com.common.client.util;

import java.util.Collection;

public class CollectionUtil {

	/**
	 * True when the collection is there and not empty.
	 */
	public static boolean isValid(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}
}
