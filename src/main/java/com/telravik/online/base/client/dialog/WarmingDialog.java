/*
 * Shows a modal notice built from the caller's strings. The constructor keeps the texts and sets
 * the content, onCreate copies the texts into the views, and onClick closes the dialog.
 */
package com.telravik.online.base.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.client.impl.OnClickLisetener;
import com.common.client.model.BaseBean;
import com.telravik.online.base.client.R;

/**
 * A notice with a confirm button and, when showCancel is set, a cancel button. Only confirm
 * reports back, with (1, 1, null, true).
 */
public class WarmingDialog extends Dialog implements View.OnClickListener {

    private String title, message, okText, cancelText;
    private boolean showCancel;
    private OnClickLisetener<BaseBean> listener;

    public WarmingDialog(Context context, String title, String message, String okText, String cancelText, boolean showCancel, OnClickLisetener<BaseBean> listener) {
        super(context, R.style.style_dialog);
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.showCancel = showCancel;
        this.listener = listener;
        // Setting the content here lets onCreate find the four views by id.
        setContentView(R.layout.warming_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and touches outside are ignored, so only the visible buttons close the
        // dialog.
        setCancelable(false);
        TextView titleView = findViewById(R.id.title);
        TextView contentView = findViewById(R.id.content);
        TextView btn_ok = findViewById(R.id.ok);
        TextView btn_cancel = findViewById(R.id.cancel);
        titleView.setText(title);
        contentView.setText(message);
        btn_ok.setText(okText);
        btn_cancel.setText(cancelText);
        // With showCancel false the cancel button is GONE, so the ok button is the only way out.
        btn_cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for either button, so the dialog is already closed when the
        // listener runs.
        dismiss();
        if (v.getId() == R.id.ok && listener != null) {
            listener.onClicked(1, 1, null, true);
        }
    }
}
