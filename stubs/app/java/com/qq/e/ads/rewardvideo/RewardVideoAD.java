// Stand-in for the ad SDK's reward video (the SDK cannot be had here): loading reports an error on
// the main thread, and there is never a valid ad to show.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
	private final RewardVideoADListener listener;

	public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new AdError("no ad (stand-in)"));
			}
		});
	}

	public boolean isValid() {
		return false;
	}

	public void showAD() {
	}

	public String getECPMLevel() {
		return "";
	}

	public int getECPM() {
		return -1;
	}
}
