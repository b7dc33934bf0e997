/*
 * Extends PageInfoBean with one list of AutorBean items, which stays null until setList is called.
 */
package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.AutorBean;

import java.util.List;

public class AutorResponse extends PageInfoBean {
	private List<AutorBean> list;

	public List<AutorBean> getList() {
		return list;
	}

	public void setList(List<AutorBean> list) {
		this.list = list;
	}
}
