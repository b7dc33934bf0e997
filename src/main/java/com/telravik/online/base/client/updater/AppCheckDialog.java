package com.telravik.online.base.client.updater;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.client.impl.OnClickLisetener;
import com.common.client.util.PreferencesTool;
import com.telravik.online.base.client.R;
import com.telravik.online.base.client.model.AppCheckBean;

/**
 * Offers a new version with its notes. Update calls back (1, 1, bean, false) and then shows the
 * download's progress; cancel calls back (1, 1, bean, true). The caller dismisses the dialog.
 */
public class AppCheckDialog extends Dialog implements View.OnClickListener {

    private TextView titleView, contentView, progressView, btn_ok, btn_cancel;
    private ProgressBar progressBar;
    private OnClickLisetener<AppCheckBean> listener;
    private AppCheckBean bean;
    private boolean auto;
    private Context context;

    /**
     * auto is true for the check made on entering a main screen: cancelling it stores the offered
     * versionCode under "update_version", so that version is not offered there again.
     */
    public AppCheckDialog(Context context, boolean auto, AppCheckBean bean, OnClickLisetener<AppCheckBean> listener) {
        super(context, R.style.style_dialog);
        this.context = context;
        this.auto = auto;
        this.bean = bean;
        this.listener = listener;
        setContentView(R.layout.app_update_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        progressBar = findViewById(R.id.progressbar);
        progressView = findViewById(R.id.progress);
        btn_ok = findViewById(R.id.ok);
        btn_cancel = findViewById(R.id.cancel);
        titleView.setText(context.getString(R.string.version_new) + " " + bean.getVersionName());
        contentView.setText(bean.getMemo());
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            btn_ok.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            setProgress(0);
            if (listener != null)
                listener.onClicked(1, 1, bean, false);
        } else if (v.getId() == R.id.cancel) {
            if (auto) {
                PreferencesTool.putInt(context, "update_version", bean.getVersionCode());
            }
            if (listener != null)
                listener.onClicked(1, 1, bean, true);
        }
    }

    /**
     * Shows the download's percent.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressView.setText(progress + "%");
    }

    /**
     * Shows that the download failed and offers the update button again.
     */
    public void setFailed() {
        progressView.setText(R.string.update_fail);
        btn_ok.setVisibility(View.VISIBLE);
    }
}
