package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * A literature type; memo names its icon.
 */
public class StationTypeModel extends BaseBean {

	private String id;

	private String name;

	private String deptId;

	private String memo;

	private int torder;

	public StationTypeModel(String id, String name, String deptId) {
		this.id = id;
		this.name = name;
		this.deptId = deptId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMemo() {
		return memo;
	}

	public int getTorder() {
		return torder;
	}
}
