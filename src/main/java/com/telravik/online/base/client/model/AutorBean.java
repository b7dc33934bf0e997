/*
 * Holds an author's id and name as plain Strings; both start null and change only through the
 * setters.
 */
package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * A book author.
 */
public class AutorBean extends BaseBean {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
