package com.common.client.okhttp;

/**
 * The answer of a request: the body, and 1 when the server answered 2xx, another value when not.
 */
public interface HttpResultInterface {
	void onHttpSuccess(String result, int status);
}
