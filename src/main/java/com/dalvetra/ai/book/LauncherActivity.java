/*
 * A fullscreen launch screen that checks whether the user agreement was accepted before moving on
 * to SpalashActivity. If the stored flag is true, the root layout fades in over 1.5 s and the
 * animation's end callback calls startMain. Otherwise a UserAgreementDialog is shown: accepting
 * calls startMain after a 3 s delay on the handler, and refusing finishes this activity. The
 * handler created in initView is shared with that dialog callback, and startMain finishes the
 * launcher so it does not stay behind the next screen.
 */
package com.dalvetra.ai.book;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.model.BaseBean;
import com.common.client.util.ActionBarUtil;
import com.common.client.util.PreferencesTool;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.agreement.UserAgreementDialog;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.AppCheckBean;

public class LauncherActivity extends BaseActivity {
    private Handler handler = null;
    private LinearLayout layout;

    @Override
    public int bindLayout() {
        // Window features must be requested before content is added, so this is done here, ahead
        // of returning the layout id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_launcher;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        layout = findViewById(R.id.layout);
        HttpUtil.appSwitch(this, new OnClickLisetener<AppCheckBean>() {
            @Override
            public void onClicked(int type, int tag, AppCheckBean data, boolean ok) {

            }
        });
    }

    @Override
    public void initData(Context mContext) {
        ActionBarUtil.initSystemBar(this, R.color.white);
        // Defaults to false, so a first run with no stored value always takes the dialog branch.
        boolean hasAgreed = PreferencesTool.getBoolean(this, DataConst.UserAgreement, false);
        if (hasAgreed) {
            showAnima(layout, 1500);
        } else {
            UserAgreementDialog agreementDialog;
            agreementDialog = new UserAgreementDialog(this, new OnClickLisetener<BaseBean>() {
                @Override
                public void onClicked(int type, int tag, BaseBean data, boolean ok) {
                    // ok true means the agreement was accepted; the handler from initView delays
                    // the move on by 3000 ms.
                    if (ok) {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                startMain();
                            }
                        }, 3000);
                    } else {
                        LauncherActivity.this.finish();
                    }
                }
            });
            agreementDialog.show();
        }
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

    public void showAnima(View layout, long time) {
        // Fades from 30% to full opacity; for example, 1500 ms means the layout reaches full
        // opacity at 1.5 s and onAnimationEnd then calls startMain.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(time);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startMain();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layout.setAnimation(alphaAnimation);
    }

    public void startMain() {
        // finish() right after starting SpalashActivity takes the launcher off the back stack, so
        // Back does not return here.
        SpalashActivity.startActivity(this);
        finish();
    }
}
