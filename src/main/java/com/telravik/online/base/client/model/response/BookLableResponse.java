/*
 * Extends PageInfoBean with one list of BookLable items, which stays null until setList is called.
 */
package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.BookLable;

import java.util.List;

public class BookLableResponse extends PageInfoBean {
	private List<BookLable> list;

	public List<BookLable> getList() {
		return list;
	}

	public void setList(List<BookLable> list) {
		this.list = list;
	}

}
