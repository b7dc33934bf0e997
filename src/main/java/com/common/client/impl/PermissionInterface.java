package com.common.client.impl;

/**
 * What PermissionHelper asks for, and where it reports the answer.
 */
public interface PermissionInterface {
	String[] getPermissions();

	int getPermissionsRequestCode();

	void requestPermissionsSuccess();

	void requestPermissionsFail();
}
