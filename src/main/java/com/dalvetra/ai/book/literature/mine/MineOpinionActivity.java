/*
 * Feedback screen: the user types a message while a counter shows how many of 300 characters
 * remain. Submit sends the message with the stored shop's ids and the user's id, and closes the
 * screen on a successful reply. initData reads the logged-in user and hands the activity to
 * AppManager to finish when there is none, so onClick relies on userBean being set. A loading view
 * is shown while the request runs and hidden when its callback arrives.
 */
package com.dalvetra.ai.book.literature.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.ai.book.literature.R;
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

public class MineOpinionActivity extends BaseActivity implements View.OnClickListener {
    private EditText mContentEdt;
    private TextView mContentSize;
    private Button bt;
    private Handler handler = null;
    private LinearLayout loading;
    private UserBean userBean = null;

    /**
     * Opened from the profile tab, which checks login before calling this.
     */
    public static void startActivity(Context ctx) {
        ctx.startActivity(new Intent(ctx, MineOpinionActivity.class));
    }

    @Override
    public int bindLayout() {
        return R.layout.mine_opinions;
    }

    @Override
    public void initView(View view) {
        this.handler = new Handler();
        this.loading = findViewById(R.id.loading);
        // Starts hidden. onClick shows it before submitting, and submitMemo's callback hides it
        // again.
        this.loading.setVisibility(View.GONE);
        mContentEdt = $(R.id.memo);
        mContentSize = $(R.id.order_num_text);
        bt = view.findViewById(R.id.bt);
    }

    @Override
    public void initData(Context ctx) {
        action_title.setText(R.string.opinion);
        bt.setText(R.string.submit);
        if (UserBean.isLogin(getContext())) {
            userBean = UserBean.getUser(getContext());
        }
        // Without a logged-in user there is no id to submit with, so the activity is handed to
        // AppManager to finish.
        if (userBean == null) {
            AppManager.getAppManager().finishActivity();
        }
    }

    @Override
    public void initListener() {
        bt.setOnClickListener(this);
        action_back.setOnClickListener(this);
        mContentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the count left out of 300; for example, 12 typed characters gives 288字.
                mContentSize.setText(300 - s.length() + "字");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_back) {
            AppManager.getAppManager().finishActivity();
        } else if (v.getId() == R.id.bt) {
            String mContent = mContentEdt.getText().toString().trim();
            // The trimmed text must be longer than 10 characters, so exactly 10 is refused and 11
            // passes.
            if (StringUtil.isValid(mContent) && mContent.length() > 10) {
                loading.setVisibility(View.VISIBLE);
                submitMemo(userBean.getId(), mContent, 1);
            } else {
                ToastTool.toastMessage(getContext(), "请输入反馈信息,且长度大于10！");
            }
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    private void submitMemo(String userId, String memo, int sex) {
        // Sends the stored shop's dept id and id, the user id, an empty string for the field
        // before the memo, and the message itself.
        HttpUtil.insertOpinion(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), userId, "", memo, new OnClickLisetener<ModelResponse<StoryBean>>() {
            @Override
            public void onClicked(int code, int index, ModelResponse<StoryBean> storyBeanModelResponse, boolean isTrue) {
                // The loading view is hidden on every reply. Only a reply with isTrue set and isOk
                // true shows the success toast and leaves the screen.
                loading.setVisibility(View.GONE);
                if (isTrue && storyBeanModelResponse.isOk()) {
                    ToastTool.toastMessage(getContext(), R.string.submit_success);
                    AppManager.getAppManager().finishActivity();
                    finish();
                }
            }
        });
    }
}
