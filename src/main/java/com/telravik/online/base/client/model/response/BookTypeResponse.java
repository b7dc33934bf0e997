package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.BookType;

import java.util.List;

/**
 * Holds one page of BookType results; the list stays null until set.
 */
public class BookTypeResponse extends PageInfoBean {
	private List<BookType> list;

	public List<BookType> getList() {
		return list;
	}

	public void setList(List<BookType> list) {
		this.list = list;
	}

}
