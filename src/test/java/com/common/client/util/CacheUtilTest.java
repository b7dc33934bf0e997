/*
 * Under Robolectric, checks that CacheUtil stores an object under a key in the app's context and
 * reads it back, and that isReadDataCache tells whether a key holds data.
 */
package com.common.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedObjectReadsBack() {
		assertFalse(CacheUtil.isReadDataCache(context, "key"));
		CacheUtil.saveObject(context, new ArrayList<>(Arrays.asList("a", "b")), "key");
		assertTrue(CacheUtil.isReadDataCache(context, "key"));
		assertEquals(Arrays.asList("a", "b"), CacheUtil.readObject(context, "key"));
	}

	@Test
	public void nullOrMissingIsNotHeld() {
		CacheUtil.saveObject(context, "x", "key");
		// Saving null over a key that held a value leaves the key reported as holding nothing.
		CacheUtil.saveObject(context, null, "key");
		assertFalse(CacheUtil.isReadDataCache(context, "key"));
		// A key that was never written reads back as null.
		assertNull(CacheUtil.readObject(context, "other"));
	}
}
