package com.common.client.response;

import java.util.List;

/**
 * An envelope whose data is a list.
 */
public class ListResponse<T> extends BaseResponse {
	private List<T> data;

	public List<T> getData() {
		return data;
	}
}
