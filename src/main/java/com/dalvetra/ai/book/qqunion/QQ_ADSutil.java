/*
 * Wraps the GDT ad SDK: a stored preference decides whether ads are on, init starts the SDK, and
 * factory methods build banner, splash and rewarded-video ad objects. Each factory attaches an
 * anonymous listener that logs every SDK callback. The splash and reward listeners also forward
 * some outcomes to the caller's OnClickLisetener as onClicked calls, where the second and fourth
 * arguments tell the events apart. No factory loads or shows its ad, so those steps, and placing a
 * banner with getLayoutParams, are left to the caller.
 */
package com.dalvetra.ai.book.qqunion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.widget.FrameLayout;

import com.common.client.impl.OnClickLisetener;
import com.common.client.util.LogUtil;
import com.common.client.util.PreferencesTool;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Only static methods and no fields, so nothing is shared between calls except the SDK's own
 * state.
 */
public class QQ_ADSutil {
    /**
     * Ads count as enabled only when the stored int equals exactly 2; a missing key reads as 0 and
     * any other value turns ads off.
     */
    public static boolean isAds(Context context) {
        return PreferencesTool.getInt(context, "update_appSwitch", 0) == 2;
    }

    public static void init(Context context) {
        LogUtil.logs("QQ_ADSutil.init");
        GDTAdSdk.initWithoutStart(context, "YOUR_GDT_APP_ID"); // SDK 初始化调用，在调用该接口初始化之后，请务必调用 start() 方法，否则会影响 sdk 的广告请求。
        // The start outcome is only logged, so callers of init cannot tell whether startup failed.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                LogUtil.logs("QQ_ADSutil.init-------onStartSuccess");
            }

            @Override
            public void onStartFailed(Exception e) {
                Log.e("gdt onStartFailed:", e.toString());
                LogUtil.logs("QQ_ADSutil.init-------onStartFailed");
            }
        });
    }


    /**
     * Builds a banner whose listener only logs, so load failures and clicks never reach the
     * caller.
     */
    public static UnifiedBannerView getBanner(final Activity activity) {
        UnifiedBannerView bv = new UnifiedBannerView(activity, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtil.logs("UnifiedBannerView-----------AdError==" + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                LogUtil.logs("UnifiedBannerView-----------onADReceive");
            }

            @Override
            public void onADLeftApplication() {
                LogUtil.logs("UnifiedBannerView-----------onADLeftApplication");
            }

            @Override
            public void onADExposure() {
                LogUtil.logs("UnifiedBannerView-----------onADExposure");
            }

            @Override
            public void onADClosed() {
                LogUtil.logs("UnifiedBannerView-----------onADClosed");
            }

            @Override
            public void onADClicked() {
                LogUtil.logs("UnifiedBannerView-----------onADClicked");
            }
        });
        // Sets the banner to refresh itself every 30 seconds instead of showing a single creative.
        bv.setRefresh(30);
        // The price level and value are read as they stand right after construction.
        LogUtil.logs("UnifiedBannerView-----------" + bv.getECPMLevel() + "-----" + bv.getECPM());
        return bv;
    }

    /**
     * Sizes a full-width banner at a 6.4:1 width-to-height ratio, measured from the default
     * display in pixels.
     */
    public static FrameLayout.LayoutParams getLayoutParams(Activity activity) {
        Point outPoint = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outPoint);
        // For example, a width of 1080 gives 1080 / 6.4 = 168.75, which rounds to a height of 169.
        int height = Math.round(outPoint.x / 6.4f);
        return new FrameLayout.LayoutParams(outPoint.x, height);
    }

    /**
     * The listener may be null, in which case the splash ad only logs.
     */
    public static SplashAD getSplashAD(final Activity activity, final OnClickLisetener listener) {
        SplashAD splashAD = new SplashAD(activity, "YOUR_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtil.logs("SplashAD-----------onADDismissed");
                if (listener != null) {
                    // A dismissed splash reports true, while a failed load reports false, so the
                    // caller can tell a splash that was shown apart from one that never appeared.
                    listener.onClicked(1, 1, null, true);
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.logs("SplashAD----onNoAD==" + adError.getErrorMsg());

                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }

            @Override
            public void onADPresent() {
                LogUtil.logs("SplashAD------------------onADPresent");
            }

            @Override
            public void onADClicked() {
                LogUtil.logs("SplashAD------------onADClicked");
            }

            // The tick argument is ignored here; only the fact that a tick happened is logged.
            @Override
            public void onADTick(long l) {
                LogUtil.logs("SplashAD------------onADTick");

            }

            @Override
            public void onADExposure() {
                LogUtil.logs("SplashAD------------onADExposure");
            }

            @Override
            public void onADLoaded(long l) {
                LogUtil.logs("SplashAD------------onADLoaded");
            }
        });
        LogUtil.logs("SplashAD----------" + splashAD.getECPMLevel() + "-----" + splashAD.getECPM());
        return splashAD;
    }

    /**
     * Reports three outcomes through the listener: a successful load as (1, 1, true), an earned
     * reward as (1, 2, false), and a close as (1, 1, false).
     */
    public static RewardVideoAD getRewardVideoAD(final Activity context, final OnClickLisetener listener) {
        RewardVideoAD rewardVideoAD = new RewardVideoAD(context, "YOUR_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtil.logs("RewardVideoAD------------onADLoad");
                if (listener != null) {
                    listener.onClicked(1, 1, null, true);
                }
            }

            @Override
            public void onVideoCached() {
                LogUtil.logs("RewardVideoAD------------onVideoCached");
            }

            @Override
            public void onADShow() {
                LogUtil.logs("RewardVideoAD------------onADShow");
            }

            @Override
            public void onADExpose() {
                LogUtil.logs("RewardVideoAD------------onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // Assumes the SDK passes a non-null map; a missing transId key prints as null.
                LogUtil.logs("RewardVideoAD------------onReward----" + map.get("transId"));

                if (listener != null) {
                    // The reward is told apart from a close only by the second argument being 2. A
                    // rewarded view can also produce the separate (1, 1, false) close call.
                    listener.onClicked(1, 2, null, false);
                }
            }

            @Override
            public void onADClick() {
                LogUtil.logs("RewardVideoAD------------onADClick");
            }

            @Override
            public void onVideoComplete() {
                LogUtil.logs("RewardVideoAD------------onVideoComplete");
            }

            @Override
            public void onADClose() {
                LogUtil.logs("RewardVideoAD------------onADClose");
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }

            }

            @Override
            public void onError(AdError adError) {
                LogUtil.logs("RewardVideoAD------------onError");
                if (listener != null) {
                    // An ad that fails ends as a closed one does: (1, 1, false).
                    listener.onClicked(1, 1, null, false);
                }
            }
        }, false);
        // The ad is returned unloaded, so the caller must request and show it.
        return rewardVideoAD;
    }


}
