package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * One chapter of a book; content is its HTML text.
 */
public class ContentBean extends BaseBean {

	private String id;

	private String name;

	private int torder;

	private String pic;

	private String content;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getTorder() {
		return torder;
	}

	public String getPic() {
		return pic;
	}

	public String getContent() {
		return content;
	}
}
