package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * One literature item (a poem, an essay, an idiom...) of a station.
 */
public class StationContentModel extends BaseBean {

	private String id;

	private String stationId;

	private String name;

	private String content;

	private String simple;

	private String memo;

	private String typeName;

	private String stationName;

	private String contentypeName;

	private int torder;

	private String pic;

	public String getId() {
		return id;
	}

	public String getStationId() {
		return stationId;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getSimple() {
		return simple;
	}

	public String getMemo() {
		return memo;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getStationName() {
		return stationName;
	}

	public String getContentypeName() {
		return contentypeName;
	}

	public int getTorder() {
		return torder;
	}

	public String getPic() {
		return pic;
	}
}
