/*
 * Extends PageInfoBean with one list of StationContentTypeModel items, which stays null until
 * setList is called.
 */
package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.StationContentTypeModel;

import java.util.List;

public class StationContentTypeResponse extends PageInfoBean {
	private List<StationContentTypeModel> list;

	public List<StationContentTypeModel> getList() {
		return list;
	}

	public void setList(List<StationContentTypeModel> list) {
		this.list = list;
	}

}
