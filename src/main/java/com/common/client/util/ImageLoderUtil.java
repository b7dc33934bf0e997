package com.common.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images into views: the placeholder first, then the picture fetched off the main thread.
 */
public class ImageLoderUtil {
	private static ImageLoderUtil instance;

	private final OkHttpClient client = new OkHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// The URL each view waits for, so a recycled view does not get an older picture; main thread only.
	private final Map<ImageView, String> wanted = new WeakHashMap<>();

	public static synchronized ImageLoderUtil getInstance() {
		if (instance == null) {
			instance = new ImageLoderUtil();
		}
		return instance;
	}

	/**
	 * Shows placeholderRes, then the picture at url once loaded; a failed load keeps the placeholder.
	 */
	public void load(final ImageView imageView, final String url, int placeholderRes) {
		imageView.setImageResource(placeholderRes);
		wanted.put(imageView, url);
		if (!StringUtil.isValid(url)) {
			return;
		}
		Request request;
		try {
			request = new Request.Builder().url(url).build();
		} catch (IllegalArgumentException e) {
			return;
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.log("ImageLoderUtil", url + ": " + e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final Bitmap bitmap;
				try {
					if (!response.isSuccessful()) {
						return;
					}
					byte[] bytes = response.body().bytes();
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} finally {
					response.close();
				}
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public void loadImage(ImageView imageView, int res) {
		wanted.remove(imageView);
		imageView.setImageResource(res);
	}
}
