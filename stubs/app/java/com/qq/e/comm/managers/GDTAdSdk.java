// Stand-in for the ad SDK's entry point (the SDK cannot be had here): it serves no ad, so start
// always reports a failed start, on the main thread.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTAdSdk {

	public interface OnStartListener {
		void onStartSuccess();

		void onStartFailed(Exception e);
	}

	public static void initWithoutStart(Context context, String appId) {
	}

	public static void start(final OnStartListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStartFailed(new Exception("no ad SDK here (stand-in)"));
			}
		});
	}
}
