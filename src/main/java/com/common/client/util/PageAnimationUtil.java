package com.common.client.util;

import android.app.Activity;

import com.telravik.online.base.client.R;

/**
 * Page transitions, run right after startActivity or finish.
 */
public class PageAnimationUtil {

	/**
	 * The new page comes in from the right, the old one leaves to the left.
	 */
	public static void right_left(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Downwards: the page comes in from the top, the old one leaves to the bottom.
	 */
	public static void down(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
	}
}
