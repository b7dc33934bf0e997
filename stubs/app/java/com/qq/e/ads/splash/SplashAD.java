// Stand-in for the ad SDK's splash ad (the SDK cannot be had here): fetching or showing it reports
// no ad once, on the main thread.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	private final SplashADListener listener;
	private boolean reported;

	public SplashAD(Context context, String posId, SplashADListener listener) {
		this.listener = listener;
	}

	public void preLoad() {
	}

	public void fetchAdOnly() {
		reportNoAd();
	}

	public void showAd(ViewGroup container) {
		reportNoAd();
	}

	private void reportNoAd() {
		if (reported) {
			return;
		}
		reported = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError("no ad (stand-in)"));
			}
		});
	}

	public String getECPMLevel() {
		return "";
	}

	public int getECPM() {
		return -1;
	}
}
