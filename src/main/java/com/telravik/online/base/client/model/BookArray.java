/*
 * Pairs one BookLable with a list of BookBean items. Both fields are set by the two-argument
 * constructor or by the setters, and stay null after the no-argument constructor.
 */
package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

import java.util.List;

public class BookArray extends BaseBean {

	public BookArray(BookLable lable, List<BookBean> list) {
		super();
		this.lable = lable;
		this.list = list;
	}

	public BookArray() {
		super();
	}

	private BookLable lable;

	private List<BookBean> list;

	public BookLable getLable() {
		return lable;
	}

	public void setLable(BookLable lable) {
		this.lable = lable;
	}

	public List<BookBean> getList() {
		return list;
	}

	public void setList(List<BookBean>   list) {
		this.list = list;
	}

}
