package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * A literature station (a collection of contents).
 */
public class StationModel extends BaseBean {

	private String id;

	private String name;

	private String pic;

	private String simple;

	private String createTime;

	private String typeId;

	private String path;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getSimple() {
		return simple;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getPath() {
		return path;
	}
}
