package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.BookBean;

import java.util.List;

/**
 * Holds one page of BookBean results; the list stays null until set.
 */
public class BookListResponse extends PageInfoBean {
	private List<BookBean> list;

	public List<BookBean> getList() {
		return list;
	}

	public void setList(List<BookBean> list) {
		this.list = list;
	}

}
