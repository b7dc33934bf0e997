package com.telravik.online.base.client;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: the layout comes from bindLayout(), then initView(root),
 * initData(context) and initListener() run in that order. The action_* fields hold the shared
 * title bar when the layout includes it, null otherwise.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Resources res;
    protected TokenApplication mApplication;
    protected View action_layout;
    protected TextView action_title;
    protected View action_back;
    protected ImageView action_search;

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void initData(Context context);

    public abstract void initListener();

    public abstract void resume();

    public abstract void destroy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        res = getResources();
        mApplication = (TokenApplication) getApplication();
        // bindLayout may request window features, so it runs before the content is set.
        View view = LayoutInflater.from(this).inflate(bindLayout(), null);
        setContentView(view);
        action_layout = view.findViewById(R.id.layout_action);
        action_title = view.findViewById(R.id.action_title);
        action_back = view.findViewById(R.id.action_back);
        action_search = view.findViewById(R.id.action_search);
        if (action_back != null) {
            action_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initView(view);
        initData(this);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
        AppManager.getAppManager().removeActivity(this);
    }

    public Activity getContext() {
        return this;
    }

    public <T extends View> T $(int id) {
        return findViewById(id);
    }
}
