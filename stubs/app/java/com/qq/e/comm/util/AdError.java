// Stand-in for the ad SDK's AdError (the SDK cannot be had here): why no ad was served.
package com.qq.e.comm.util;

public class AdError {
	private final String errorMsg;

	public AdError(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
