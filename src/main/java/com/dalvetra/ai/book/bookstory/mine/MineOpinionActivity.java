/*
 * Feedback screen: the user types text, a counter shows how many of 300 characters remain, and
 * submitting sends the text with the shop's department id, the shop id and the user's id to the
 * server. initData closes the screen when no logged-in user is found, which lets onClick read
 * userBean. A submission goes ahead only for trimmed text longer than ten characters; a loading
 * overlay stays up until the server callback, which on success shows a toast and closes the
 * screen. A banner ad is loaded in initView and destroyed in destroy.
 */
package com.dalvetra.ai.book.bookstory.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.impl.OnClickLisetener;
import com.common.client.response.ModelResponse;
import com.common.client.util.StringUtil;
import com.common.client.util.ToastTool;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StoryBean;
import com.telravik.online.base.client.model.UserBean;
import com.qq.e.ads.banner2.UnifiedBannerView;

public class MineOpinionActivity extends BaseActivity implements View.OnClickListener {
    private EditText mContentEdt;
    private TextView mContentSize;
    private Button bt;
    private LinearLayout loading;
    private Handler handler = null;
    /**
     * Filled in initData only when a user is logged in; the screen closes while it is still null.
     */
    private UserBean userBean = null;
    private ViewGroup bannerContainer;
    private UnifiedBannerView bv;

    public static void startActivity(Context from) {
        from.startActivity(new Intent(from, MineOpinionActivity.class));
    }

    @Override
    public int bindLayout() {
        return R.layout.mine_opinion;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        loading = findViewById(R.id.loading);
        // Hidden at start; onClick shows it for a submission and the server callback hides it.
        loading.setVisibility(View.GONE);
        mContentEdt = $(R.id.memo);
        mContentSize = $(R.id.order_num_text);
        bt = view.findViewById(R.id.bt);

        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();
    }

    private void loadBanner() {
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();

    }

    @Override
    public void initData(Context context) {
        action_title.setText(R.string.opinion);
        bt.setText(R.string.submit);

        if (UserBean.isLogin(getContext())) {
            userBean = UserBean.getUser(getContext());
        }
        //未登录则关闭页面
        if (userBean == null) {
            // Closes the screen and stops initData at once when no user is logged in.
            AppManager.getAppManager().finishActivity();
            return;
        }
    }

    @Override
    public void initListener() {
        bt.setOnClickListener(this);
        action_back.setOnClickListener(this);

        /** 剩余可输入字数 */
        final int maxLength = 300;
        mContentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count is 300 minus the current length, so 12 typed characters show
                // "288字"; the watcher only updates the label and does not cap the text.
                mContentSize.setText((maxLength - s.length()) + "字");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_back) {
            AppManager.getAppManager().finishActivity();
        } else if (view.getId() == R.id.bt) {
            String content = mContentEdt.getText().toString().trim();
            // The trimmed text must be longer than ten characters: ten is rejected with the toast,
            // eleven is sent.
            if (StringUtil.isValid(content) && content.length() > 10) {
                loading.setVisibility(View.VISIBLE);
                submitMemo(userBean.getId(), content, 1);
            } else
                ToastTool.toastMessage(getContext(), "请输入反馈信息,且长度大于10！");
        }
    }

    /**
     * 意见反馈接口
     *
     * @param content
     */
    private void submitMemo(String openId, String content, int attached) {
        HttpUtil.insertOpinion(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), openId, "", content, new OnClickLisetener<ModelResponse<StoryBean>>() {
            @Override
            public void onClicked(int flag, int tag, ModelResponse<StoryBean> formbean, boolean isSuccess) {
                // The overlay is hidden whatever the outcome; on failure the screen stays open
                // with the text kept, so the user can submit again.
                loading.setVisibility(View.GONE);
                if (isSuccess && formbean.isOk()) {
                    ToastTool.toastMessage(getContext(), R.string.submit_success);
                    AppManager.getAppManager().finishActivity();
                    finish();
                }
            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Releases the banner created in loadBanner when the activity is destroyed.
        if (bv != null) {
            bv.destroy();
        }
    }
}
