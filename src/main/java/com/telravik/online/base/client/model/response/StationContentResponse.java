/*
 * Extends PageInfoBean with one list of StationContentModel items, which stays null until setList
 * is called.
 */
package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.StationContentModel;

import java.util.List;

public class StationContentResponse extends PageInfoBean {
	private List<StationContentModel> list;

	public List<StationContentModel> getList() {
		return list;
	}

	public void setList(List<StationContentModel> list) {
		this.list = list;
	}

}
