/*
 * Colours an activity's status bar with a colour resource.
 */
package com.common.client.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Tints the status bar.
 */
public class ActionBarUtil {

	public static void initSystemBar(Activity activity, int colorRes) {
		Window window = activity.getWindow();
		// Without this flag the window does not draw the status bar background, so the colour set
		// next would not show.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
	}
}
