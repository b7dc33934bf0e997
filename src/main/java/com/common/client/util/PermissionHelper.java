package com.common.client.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.common.client.impl.PermissionInterface;

/**
 * Asks for the permissions that the PermissionInterface names and tells it the outcome. No caller
 * forwards onRequestPermissionsResult, so the answer is read when the activity comes back from
 * the permission dialog (paused, then resumed).
 */
public class PermissionHelper {
	private Activity activity;
	private PermissionInterface permissionInterface;

	public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
		this.activity = activity;
		this.permissionInterface = permissionInterface;
	}

	/**
	 * Success at once when all are granted already; else asks for them and reports success or
	 * failure when the activity resumes after the dialog.
	 */
	public void requestPermissions() {
		if (hasAll()) {
			permissionInterface.requestPermissionsSuccess();
			return;
		}
		final Application application = activity.getApplication();
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			private boolean paused;

			@Override
			public void onActivityPaused(Activity a) {
				if (a == activity) {
					paused = true;
				}
			}

			@Override
			public void onActivityResumed(Activity a) {
				// A resume before any pause is the activity's own start, not the dialog's end.
				if (a == activity && paused) {
					application.unregisterActivityLifecycleCallbacks(this);
					if (hasAll()) {
						permissionInterface.requestPermissionsSuccess();
					} else {
						permissionInterface.requestPermissionsFail();
					}
				}
			}

			@Override
			public void onActivityDestroyed(Activity a) {
				if (a == activity) {
					application.unregisterActivityLifecycleCallbacks(this);
				}
			}

			@Override
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}
		});
		ActivityCompat.requestPermissions(activity, permissionInterface.getPermissions(),
				permissionInterface.getPermissionsRequestCode());
	}

	private boolean hasAll() {
		for (String permission : permissionInterface.getPermissions()) {
			if (!PermissionUtil.hasPermission(activity, permission)) {
				return false;
			}
		}
		return true;
	}
}
