package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * A news article; content is its HTML.
 */
public class StoryBean extends BaseBean {

	private String content;

	public String getContent() {
		return content;
	}
}
