package com.common.client.response;

import com.common.client.model.BaseBean;

/**
 * One page of a list; the subclasses hold the list itself.
 */
public class PageInfoBean extends BaseBean {
	private boolean hasNextPage;

	public boolean isHasNextPage() {
		return hasNextPage;
	}
}
