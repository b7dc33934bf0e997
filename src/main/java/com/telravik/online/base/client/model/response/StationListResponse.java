/*
 * Extends PageInfoBean with one list of StationModel items, which stays null until setList is
 * called.
 */
package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.StationModel;

import java.util.List;

public class StationListResponse extends PageInfoBean {
	private List<StationModel> list;

	public List<StationModel> getList() {
		return list;
	}

	public void setList(List<StationModel> list) {
		this.list = list;
	}
}
