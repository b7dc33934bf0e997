package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * The newest version of the app offered by the server: its code, name and notes, the package URL
 * in pic, and the switch value in forces.
 */
public class AppCheckBean extends BaseBean {

	private int versionCode;

	private String versionName;

	private String memo;

	private int forces;

	private String pic;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getMemo() {
		return memo;
	}

	public int getForces() {
		return forces;
	}

	public String getPic() {
		return pic;
	}
}
