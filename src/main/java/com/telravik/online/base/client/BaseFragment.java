/*
 * Does the same setup as BaseActivity but inside onCreateView, and gives initData the host
 * Activity saved in onAttach as its context.
 */
package com.telravik.online.base.client;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: the view comes from bindLayout(), then initView(root),
 * initData(context) and initListener() run in that order. getContext() is the Activity the
 * fragment was last attached to.
 */
public abstract class BaseFragment extends Fragment {
    protected Resources res;
    protected TokenApplication mApplication;
    protected View action_layout;
    protected TextView action_title;
    protected View action_back;
    protected ImageView action_search;
    private Activity mActivity;
    private View mView;

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void initData(Context context);

    public abstract void initListener();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other Context fails here with
        // ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating against container with attachToRoot false gives the root the container's
        // layout params but leaves attaching it to the fragment manager.
        mView = inflater.inflate(bindLayout(), container, false);
        res = getResources();
        mApplication = (TokenApplication) mActivity.getApplication();
        // Unlike BaseActivity, no click listener is set on action_back here, and each action_*
        // field is null when the layout lacks that id.
        action_layout = mView.findViewById(R.id.layout_action);
        action_title = mView.findViewById(R.id.action_title);
        action_back = mView.findViewById(R.id.action_back);
        action_search = mView.findViewById(R.id.action_search);
        // All three hooks run before the view is returned, so it is not yet attached when they
        // run.
        initView(mView);
        initData(mActivity);
        initListener();
        return mView;
    }

    @Override
    public Activity getContext() {
        return mActivity;
    }

    /**
     * Reads from mView, so calling it before onCreateView has run throws NullPointerException.
     */
    public <T extends View> T $(int id) {
        return mView.findViewById(id);
    }
}
