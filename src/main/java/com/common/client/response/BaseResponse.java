package com.common.client.response;

import java.io.Serializable;

/**
 * The envelope of every answer: {"code":200,"msg":"...","data":...}; 200 means ok.
 */
public class BaseResponse implements Serializable {
	private static final int OK = 200;

	private int code;
	private String msg;

	public boolean isOk() {
		return code == OK;
	}

	public String getMsg() {
		return msg;
	}
}
