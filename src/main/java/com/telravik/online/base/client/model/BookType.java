/*
 * Holds a category's id, name and torder with getters only, so nothing in this class changes them.
 */
package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * A book category.
 */
public class BookType extends BaseBean {

	private String id;

	private String name;

	private int torder;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getTorder() {
		return torder;
	}
}
