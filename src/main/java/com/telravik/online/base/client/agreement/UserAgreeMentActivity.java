/*
 * Opens a screen whose only setup is its title; BaseActivity handles the layout and the back
 * button.
 */
package com.telravik.online.base.client.agreement;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.R;

/**
 * Shows the user agreement; the text is in the layout.
 */
public class UserAgreeMentActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserAgreeMentActivity.class));
    }

    @Override
    public int bindLayout() {
        return R.layout.setting_user_agreement;
    }

    @Override
    public void initView(View view) {
        // action_title is looked up by BaseActivity in the inflated layout, so
        // setting_user_agreement must contain the title bar or this throws NullPointerException.
        action_title.setText(R.string.user_agreement);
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
    }
}
