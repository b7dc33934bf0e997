/*
 * In initView it sets the screen title, shows the banner container, adds a UnifiedBannerView from
 * QQ_ADSutil and starts loading it; destroy() releases that banner if one was created.
 */
package com.dalvetra.ai.book.bookstory.ads;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.telravik.online.base.client.BaseActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * The points screen: its title and a banner.
 */
public class PoemDetailsActivity extends BaseActivity {
    private UnifiedBannerView bv;
    private ViewGroup bannerContainer;

    /**
     * No extras are needed.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PoemDetailsActivity.class));
    }

    @Override
    public int bindLayout() {
        return R.layout.ads;
    }

    @Override
    public void initView(View view) {
        action_title.setText(R.string.jifen);
        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        // Loading starts only after the banner is attached to the container.
        bv.loadAD();
    }

    @Override
    public void initData(Context context) {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // Null when initView has not run.
        if (bv != null) {
            bv.destroy();
        }
    }
}
