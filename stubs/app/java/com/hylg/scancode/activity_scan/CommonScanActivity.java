// Stand-in for the QR scan module's screen (there is no camera here): it says so, and Back
// closes it without a result.
package com.hylg.scancode.activity_scan;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CommonScanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("此处没有可用的相机，无法扫码");
		setContentView(text);
	}
}
