/*
 * Shows a splash ad and then opens one of two tab screens. appSwitch starts from the cached
 * "update_appSwitch" preference (default 0). It is overwritten by getForces() when the
 * HttpUtil.appSwitch callback reports success with data. fetchSplashAD's callback decides when to
 * leave: on success startMain runs at once, on failure after 1.5 s. startMain reads appSwitch at
 * that moment, so a network result arriving earlier changes which screen opens.
 */
package com.dalvetra.ai.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalvetra.ai.book.bookstory.TabFragmentActivity;
import com.dalvetra.ai.book.literature.TabsFragmentActivity;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ActionBarUtil;
import com.common.client.util.LogUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.PreferencesTool;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.AppCheckBean;
import com.qq.e.ads.splash.SplashAD;

public class SpalashActivity extends BaseActivity {
    private SplashAD splashAD;
    private ViewGroup container;
    private int appSwitch = 0;
    private Handler handler = null;

    /**
     * Static entry point, used by LauncherActivity, that starts this screen from the given
     * activity.
     */
    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, SpalashActivity.class));
    }

    @Override
    public int bindLayout() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_spalsh;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        container = this.findViewById(R.id.splash_container);
    }

    @Override
    public void initData(Context context) {
        ActionBarUtil.initSystemBar(this, R.color.white);
        appSwitch = PreferencesTool.getInt(this, "update_appSwitch", 0);
        HttpUtil.appSwitch(this, new OnClickLisetener<AppCheckBean>() {
            @Override
            public void onClicked(int type, int tag, AppCheckBean data, boolean ok) {
                if (ok && data != null) {
                    appSwitch = data.getForces();
                }
            }
        });
        // Logs appSwitch as it stands at this point, which is still the cached value if the
        // network callback has not yet run.
        LogUtil.logs("appSwitch-------------" + appSwitch);
        // The ad helper is initialised with the application context before any ad is requested
        // below.
        QQ_ADSutil.init(getApplicationContext());
        fetchSplashAD();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void resume() {
    }

    private void fetchSplashAD() {
        LogUtil.logs("SplashAD");
        // ok is the ad outcome reported by QQ_ADSutil; either branch ends in startMain, so this
        // screen is left even when the ad fails.
        SplashAD mSplash = QQ_ADSutil.getSplashAD(this, new OnClickLisetener() {
            @Override
            public void onClicked(int type, int tag, Object data, boolean ok) {
                if (ok) {
                    startMain();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startMain();
                        }
                    }, 1500);
                }
            }
        });
        // The ad is preloaded, fetched and then shown in the splash container; completion is
        // reported through the callback above.
        mSplash.preLoad();
        mSplash.fetchAdOnly();
        mSplash.showAd(container);
    }

    public void startMain() {
        // A value of 2 (for example from getForces()) opens TabsFragmentActivity; 0, 1 or any
        // other value opens TabFragmentActivity.
        if (appSwitch == 2) {
            TabsFragmentActivity.startActivity(this, 0);
        } else {
            TabFragmentActivity.startActivity(this, 0);
        }
        finish();
        // The page transition is applied after finish(), as this screen leaves for the tab screen.
        PageAnimationUtil.right_left(this);
    }
}
