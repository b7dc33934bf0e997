/*
 * Extends PageInfoBean with one list of StationTypeModel items, which stays null until setList is
 * called.
 */
package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.StationTypeModel;

import java.util.List;

public class StationTypeResponse extends PageInfoBean {
	private List<StationTypeModel> list;

	public List<StationTypeModel> getList() {
		return list;
	}

	public void setList(List<StationTypeModel> list) {
		this.list = list;
	}

}
