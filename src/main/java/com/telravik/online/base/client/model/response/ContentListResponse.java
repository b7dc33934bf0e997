package com.telravik.online.base.client.model.response;

import com.common.client.response.PageInfoBean;
import com.telravik.online.base.client.model.ContentBean;

import java.util.List;

/**
 * Holds one page of ContentBean results; the list stays null until set.
 */
public class ContentListResponse extends PageInfoBean {
	private List<ContentBean> list;

	public List<ContentBean> getList() {
		return list;
	}

	public void setList(List<ContentBean> list) {
		this.list = list;
	}

}
