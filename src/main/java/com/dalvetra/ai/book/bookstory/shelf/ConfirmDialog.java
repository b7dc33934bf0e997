/*
 * Confirmation dialog for deleting one shelf entry. It shows the shelf_del_dialog layout with OK
 * and cancel buttons and keeps the BookShelfBean it was built for. Either button closes it, and
 * only OK then passes that bean to the listener with true as the last argument.
 */
package com.dalvetra.ai.book.bookstory.shelf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetra.ai.book.bookstory.R;
import com.common.client.impl.OnClickLisetener;
import com.telravik.online.base.client.model.BookShelfBean;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout layout;
    private TextView btn_ok, btn_cancel;
    private OnClickLisetener<BookShelfBean> listener;
    private BookShelfBean bookBean;
    private Context context;

    public ConfirmDialog(Context context, BookShelfBean bookBean, OnClickLisetener<BookShelfBean> listener) {
        // The content view is set here, before onCreate, so the findViewById calls in onCreate can
        // find the layout's buttons.
        super(context, R.style.style_dialog);
        this.listener = listener;
        this.context = context;
        this.bookBean = bookBean;
        setContentView(R.layout.shelf_del_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside do not close the dialog, so only its two buttons do.
        setCancelable(false);
        layout = findViewById(R.id.layout);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // The dialog is dismissed before the listener runs. The two 1 arguments are fixed and
            // carry no row position.
            dismiss();
            if (listener != null)
                listener.onClicked(1, 1, bookBean, true);
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }
}
