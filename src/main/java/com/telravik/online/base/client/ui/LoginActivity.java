/*
 * Screen for signing in with a phone number and a verification code. initView starts with the send
 * button disabled. Two text watchers then enable sending for an eleven-character phone and logging
 * in for a code longer than three characters. Clicking send requests a code through
 * HttpUtil.sendCode and stores the number in mPhone. Clicking login first checks the code with
 * HttpUtil.sendSms_auth and then calls HttpUtil.login; on success it finishes through AppManager
 * and posts the returned UserBean on EventBus.
 */
package com.telravik.online.base.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.StringUtil;
import com.common.client.widget.CountdownTextView;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.R;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.UserBean;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button bt;
	private AutoCompleteTextView phoneView, codeView;
	/**
	 * Holds the phone number captured at the last send click; the login click checks and submits
	 * this value, not the field's current text.
	 */
	private String mPhone = "";
	private CountdownTextView sendBtn;

	/**
	 * Starts this screen from the given activity and applies the right-to-left page transition
	 * right after.
	 */
	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		PageAnimationUtil.right_left(activity);
	}

	@Override
	public int bindLayout() {
		return R.layout.login;
	}

	@Override
	public void initView(View view) {
		action_title.setText(R.string.login_register);
		phoneView = view.findViewById(R.id.phone);
		codeView = view.findViewById(R.id.code);

		sendBtn = view.findViewById(R.id.send_btn);

		bt = view.findViewById(R.id.bt);

		// Sending stays disabled until the phone watcher sees an eleven-character number.
		sendBtn.setEnabled(false);
		sendBtn.setBackgroundResource(R.drawable.btn_cancel);
	}

	@Override
	public void initData(Context context) {
	}

	@Override
	public void initListener() {
		sendBtn.setOnClickListener(this);
		bt.setOnClickListener(this);
		phoneView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = s.toString().trim();
				// Exactly eleven trimmed characters enable sending, as onClick requires.
				if (StringUtil.isValid(phone) && phone.length() == 11) {
					sendBtn.setEnabled(true);
					sendBtn.setBackgroundResource(R.drawable.auto_code_bt);
				} else {
					// Any other phone text disables both buttons and clears the code, so a new
					// code must be entered after the number changes.
					sendBtn.setEnabled(false);
					bt.setEnabled(false);
					codeView.getText().clear();
					bt.setBackgroundResource(R.drawable.item_bt_bg_cancel);
					sendBtn.setBackgroundResource(R.drawable.btn_cancel);
				}

			}
		});

		codeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String code = s.toString().trim();
				// More than three trimmed characters enable login: "123" keeps it disabled, "1234"
				// enables it.
				if (StringUtil.isValid(code) && code.length() > 3) {
					bt.setEnabled(true);
					bt.setBackgroundResource(R.drawable.item_bt_bg_ok);
				} else {
					bt.setEnabled(false);
					bt.setBackgroundResource(R.drawable.item_bt_bg_cancel);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.send_btn) {
			mPhone = phoneView.getText().toString().trim();
			if (StringUtil.isValid(mPhone) && mPhone.length() == 11) {
				HttpUtil.sendCode(getContext(), DataConst.deptId, mPhone, new OnClickLisetener<Boolean>() {

					// The callback ignores the result, so a failed send leaves the screen
					// unchanged.
					@Override
					public void onClicked(int what, int process, Boolean result, boolean isOK) {

					}
				});
			}
		} else if (v.getId() == R.id.bt) {
			String code = codeView.getText().toString().trim();
			// Login needs a valid stored phone and a non-empty code; otherwise the click does
			// nothing.
			if (StringUtil.isValid(mPhone) && mPhone.length() == 11) {
				if (StringUtil.isValid(code)) {
					HttpUtil.sendSms_auth(getContext(), DataConst.deptId, mPhone, code,
							new OnClickLisetener<Boolean>() {

								@Override
								public void onClicked(int what, int process, Boolean result, boolean isOK) {
									// Login runs only after the code check reports success; a
									// failed check or a failed login leaves the user on this
									// screen with no message.
									if (isOK) {
										HttpUtil.login(getContext(), mApplication, mPhone, DataConst.deptId,
												new OnClickLisetener<UserBean>() {

													@Override
													public void onClicked(int what, int process, UserBean result,
															boolean isOK) {
														if (isOK) {
															// On success the activity is finished, the UserBean
															// is posted on EventBus for subscribers, and the
															// downward page animation runs.
															AppManager.getAppManager().finishActivity();
															EventBus.getDefault().post(result);
															PageAnimationUtil.down(getContext());
														}

													}
												});
									}

								}
							});
				}

			}
		}

	}

	@Override
	public void destroy() {
	}

	@Override
	public void resume() {
	}
}
