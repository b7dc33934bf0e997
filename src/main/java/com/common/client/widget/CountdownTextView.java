package com.common.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "send code" button: after a click it stays disabled and shows the seconds left until the
 * code can be sent again.
 */
public class CountdownTextView extends TextView {
	private static final int SECONDS = 60;

	private int left;
	private boolean wanted = true;
	private CharSequence normalText;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			left--;
			if (left > 0) {
				setText(left + "s");
				postDelayed(this, 1000);
			} else {
				setText(normalText);
				setEnabled(wanted);
			}
		}
	};

	public CountdownTextView(Context context) {
		super(context);
	}

	public CountdownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (left <= 0) {
			normalText = getText();
			left = SECONDS;
			super.setEnabled(false);
			setText(left + "s");
			postDelayed(tick, 1000);
		}
		return handled;
	}

	/**
	 * Stays disabled while counting, whatever the screen asks; the count's end restores what it
	 * asked last.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		wanted = enabled;
		super.setEnabled(enabled && left <= 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(tick);
	}
}
