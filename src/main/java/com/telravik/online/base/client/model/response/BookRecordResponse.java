/*
 * Extends PageInfoBean with one list of BookRecordBean items, which stays null until setList is
 * called.
 */
package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.BookRecordBean;

import java.util.List;

public class BookRecordResponse extends PageInfoBean {

	private List<BookRecordBean> list;

	public List<BookRecordBean> getList() {
		return list;
	}

	public void setList(List<BookRecordBean> list) {
		this.list = list;
	}
}
