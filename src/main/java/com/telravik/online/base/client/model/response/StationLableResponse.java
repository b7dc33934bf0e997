/*
 * Extends PageInfoBean with one list of StationLableModel items, which stays null until setList is
 * called.
 */
package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.StationLableModel;

import java.util.List;

public class StationLableResponse extends PageInfoBean {
	private List<StationLableModel> list;

	public List<StationLableModel> getList() {
		return list;
	}

	public void setList(List<StationLableModel> list) {
		this.list = list;
	}
}
