package com.common.client.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The path shared by the GET and POST helpers: the request runs on OkHttp's threads and the
 * answer comes back on the main thread, with status 1 when the server answered 2xx, 0 when not.
 */
public abstract class OkHttpMethod {
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Builds the request for the full url and the params; values that are null are left out.
	 */
	protected abstract Request buildRequest(String url, TreeMap<String, Object> params);

	/**
	 * The two flags are kept for the callers' signature; they do not change the request. When the
	 * JVM property api.base is set, it replaces url.
	 */
	public void getData(Context context, String url, String path, TreeMap<String, Object> params,
			boolean flag, boolean flag2, final HttpResultInterface resultInterface) {
		String base = System.getProperty("api.base");
		if (base != null && base.length() > 0) {
			url = base;
		}
		Request request = buildRequest(url + path, params == null ? new TreeMap<String, Object>() : params);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				post(resultInterface, null, 0);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					post(resultInterface, response.body().string(), response.isSuccessful() ? 1 : 0);
				} catch (IOException e) {
					// A body that breaks off is no answer.
					post(resultInterface, null, 0);
				} finally {
					response.close();
				}
			}
		});
	}

	private static void post(final HttpResultInterface resultInterface, final String body, final int status) {
		if (resultInterface == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				resultInterface.onHttpSuccess(body, status);
			}
		});
	}
}
