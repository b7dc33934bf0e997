/*
 * Drives PermissionHelper on a resumed Robolectric activity, with a PermissionInterface whose
 * callbacks record which one fired. It covers three cases: permissions granted beforehand,
 * permissions denied, and permissions granted while the request is pending.
 */
package com.common.client.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.common.client.impl.PermissionInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Granted already: success at once. Otherwise asked for, and the answer read when the activity
 * resumes after the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
	private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};

	/**
	 * setup takes the activity through create, start and resume, so it is in front when the
	 * request is made.
	 */
	private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
	private final Application application = controller.get().getApplication();
	/**
	 * Each callback appends to this string, so a callback that fires twice would leave
	 * "successsuccess" and fail the equality checks.
	 */
	private String outcome = "";

	private void request() {
		new PermissionHelper(controller.get(), new PermissionInterface() {
			@Override
			public String[] getPermissions() {
				return PERMISSIONS;
			}

			@Override
			public int getPermissionsRequestCode() {
				return 1000;
			}

			@Override
			public void requestPermissionsSuccess() {
				outcome += "success";
			}

			@Override
			public void requestPermissionsFail() {
				outcome += "fail";
			}
		}).requestPermissions();
	}

	@Test
	public void grantedIsSuccessAtOnce() {
		shadowOf(application).grantPermissions(PERMISSIONS);
		request();
		assertEquals("success", outcome);
	}

	@Test
	public void deniedIsFailAfterDialog() {
		shadowOf(application).denyPermissions(PERMISSIONS);
		request();
		// The request reached the activity with the code from getPermissionsRequestCode, and no
		// callback has fired yet.
		assertEquals(1000, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
		assertEquals("", outcome);
		// Pausing and resuming plays the dialog's part: the answer is read on resume, and the
		// permissions are still denied, so fail fires.
		controller.pause().resume();
		assertEquals("fail", outcome);
	}

	@Test
	public void grantedInDialogIsSuccess() {
		shadowOf(application).denyPermissions(PERMISSIONS);
		request();
		// Granting between the request and the resume is what a user tapping Allow in the dialog
		// amounts to.
		shadowOf(application).grantPermissions(PERMISSIONS);
		controller.pause().resume();
		assertEquals("success", outcome);
	}
}
