package com.telravik.online.base.client;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A screen that shows the fragment from createFragment() as its whole content. createFragment()
 * runs in onCreate, when the intent is already set.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    public abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, createFragment())
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
