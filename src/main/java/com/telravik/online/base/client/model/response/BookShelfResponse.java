/*
 * Extends PageInfoBean with one list of BookShelfBean items, which stays null until setList is
 * called.
 */
package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.BookShelfBean;

import java.util.List;

public class BookShelfResponse extends PageInfoBean {

	private List<BookShelfBean> list;

	public List<BookShelfBean> getList() {
		return list;
	}

	public void setList(List<BookShelfBean> list) {
		this.list = list;
	}
}
