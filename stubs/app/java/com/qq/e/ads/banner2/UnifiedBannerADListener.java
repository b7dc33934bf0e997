// Stand-in for the ad SDK's banner listener (the SDK cannot be had here).
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
	void onNoAD(AdError adError);

	void onADReceive();

	void onADExposure();

	void onADClosed();

	void onADClicked();

	void onADLeftApplication();
}
