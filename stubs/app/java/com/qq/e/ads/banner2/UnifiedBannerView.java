// Stand-in for the ad SDK's banner (the SDK cannot be had here): an empty view that reports no ad
// on the main thread when asked to load.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
	private final UnifiedBannerADListener listener;

	public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
		super(activity);
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError("no ad (stand-in)"));
			}
		});
	}

	public void setRefresh(int seconds) {
	}

	public void destroy() {
	}

	public String getECPMLevel() {
		return "";
	}

	public int getECPM() {
		return -1;
	}
}
