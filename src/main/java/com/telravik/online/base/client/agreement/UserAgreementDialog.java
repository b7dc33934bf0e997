/*
 * Shows the agreement prompt and records the user's answer. The constructor sets the content,
 * onCreate wires up the three views, and onClick stores the answer, closes the dialog and reports
 * to the listener.
 */
package com.telravik.online.base.client.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.model.BaseBean;
import com.common.client.util.PreferencesTool;
import com.telravik.online.base.client.R;

/**
 * Asks for the user agreement on the first start. Agreeing stores true under
 * DataConst.UserAgreement and calls back (1, 1, null, true); declining calls back
 * (1, 1, null, false). The link opens the agreement itself.
 */
public class UserAgreementDialog extends Dialog implements View.OnClickListener {

    private TextView btn_ok, btn_cancel, linkView;
    private OnClickLisetener<BaseBean> listener;
    private Context context;

    public UserAgreementDialog(Context context, OnClickLisetener<BaseBean> listener) {
        super(context, R.style.style_dialog);
        this.context = context;
        this.listener = listener;
        // The content is set here, before onCreate, so the findViewById calls in onCreate find the
        // views.
        setContentView(R.layout.user_aggrement_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the two buttons close it.
        setCancelable(false);
        btn_ok = findViewById(R.id.aggrement_ok);
        btn_cancel = findViewById(R.id.aggrement_cancel);
        linkView = findViewById(R.id.text);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        linkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aggrement_ok) {
            // The flag is stored before dismiss and the callback, so a listener that checks
            // DataConst.UserAgreement already sees true.
            PreferencesTool.putBoolean(context, DataConst.UserAgreement, true);
            dismiss();
            if (listener != null)
                listener.onClicked(1, 1, null, true);
        } else if (v.getId() == R.id.aggrement_cancel) {
            // Declining stores nothing, so the saved flag keeps whatever value it had.
            dismiss();
            if (listener != null)
                listener.onClicked(1, 1, null, false);
        } else if (v.getId() == R.id.text) {
            // The dialog is not dismissed here, so it is still showing when the user returns from
            // the agreement screen.
            UserAgreeMentActivity.startActivity(context);
        }
    }
}
