package com.common.client.response;

/**
 * An envelope whose data is one object.
 */
public class ModelResponse<T> extends BaseResponse {
	private T data;

	public T getData() {
		return data;
	}
}
