package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * A book label; display and torder tell where it is shown.
 */
public class BookLable extends BaseBean {

	private String id;

	private String name;

	private int display;

	private int torder;

	private String createTime;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDisplay() {
		return display;
	}

	public int getTorder() {
		return torder;
	}

	public String getCreateTime() {
		return createTime;
	}
}
