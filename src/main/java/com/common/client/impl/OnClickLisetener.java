package com.common.client.impl;

/**
 * The app's one callback: what happened, where, the data it is about (null on failure) and
 * whether it went well.
 */
public interface OnClickLisetener<T> {
	void onClicked(int what, int position, T data, boolean ok);
}
