/*
 * Builds GET requests for the shared OkHttpMethod path: getData chooses the full url and passes
 * the params here, and each non-null value becomes a query parameter.
 */
package com.common.client.okhttp;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET: the params go in the query string.
 */
public class OkHttpGetMethod extends OkHttpMethod {
	private static OkHttpGetMethod instance;

	/**
	 * The context is unused; synchronized makes sure only one instance is ever created.
	 */
	public static synchronized OkHttpGetMethod getInstance(Context context) {
		if (instance == null) {
			instance = new OkHttpGetMethod();
		}
		return instance;
	}

	@Override
	protected Request buildRequest(String url, TreeMap<String, Object> params) {
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				// The TreeMap yields keys in sorted order; String.valueOf turns, for example,
				// Integer 3 into "3".
				builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return new Request.Builder().url(builder.build()).get().build();
	}
}
