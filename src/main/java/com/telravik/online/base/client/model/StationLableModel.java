package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * A literature label.
 */
public class StationLableModel extends BaseBean {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
