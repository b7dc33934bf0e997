package com.telravik.online.base.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravik.online.base.client.R;

/**
 * A value between minus and plus buttons, from 1 up to the limit set by setGoods_storage. Each
 * change made with the buttons goes to the OnAmountChangeListener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    private int amount = 1;
    private int goods_storage = 1;
    private OnAmountChangeListener mListener;
    private TextView etAmount;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = findViewById(R.id.etAmount);
        findViewById(R.id.btnDecrease).setOnClickListener(this);
        findViewById(R.id.btnIncrease).setOnClickListener(this);
        etAmount.setText(String.valueOf(amount));
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    /**
     * The largest value the plus button reaches.
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    /**
     * Shows amount without telling the listener.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        etAmount.setText(String.valueOf(amount));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDecrease && amount > 1) {
            amount--;
        } else if (v.getId() == R.id.btnIncrease && amount < goods_storage) {
            amount++;
        } else {
            return;
        }
        etAmount.setText(String.valueOf(amount));
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
