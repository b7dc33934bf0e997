/*
 * Builds POST requests for the shared OkHttpMethod path: getData chooses the full url and passes
 * the params here, and each non-null value becomes a form field.
 */
package com.common.client.okhttp;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST: the params go in a form body.
 */
public class OkHttpPostMethod extends OkHttpMethod {
	private static OkHttpPostMethod instance;

	/**
	 * The context is unused; synchronized makes sure only one instance is ever created.
	 */
	public static synchronized OkHttpPostMethod getInstance(Context context) {
		if (instance == null) {
			instance = new OkHttpPostMethod();
		}
		return instance;
	}

	@Override
	protected Request buildRequest(String url, TreeMap<String, Object> params) {
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				// Null values are left out; FormBody encodes each field, in the TreeMap's sorted
				// key order.
				builder.add(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return new Request.Builder().url(url).post(builder.build()).build();
	}
}
