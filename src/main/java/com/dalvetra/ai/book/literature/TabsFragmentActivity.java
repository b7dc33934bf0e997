/*
 * Hosts TabsFragment as the main screen and adds app-wide behaviour around it. onCreate registers
 * with EventBus and asks for storage permissions on Android M and later; once they are granted, it
 * checks for a newer app version after a 500 ms delay, while older Android versions check at once.
 * The update check shows a dialog only when the server's version is newer than both the installed
 * one and the stored "update_version" value. Back presses go through exit, which needs two presses
 * within two seconds to leave.
 */
package com.dalvetra.ai.book.literature;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.common.client.impl.OnClickLisetener;
import com.common.client.impl.PermissionInterface;
import com.common.client.util.AppUtils;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.PermissionHelper;
import com.common.client.util.PreferencesTool;
import com.common.client.util.ToastTool;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseFragmentActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.AppCheckBean;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.updater.AppCheckDialog;
import com.telravik.online.base.client.updater.DownloadUtil;
import com.telravik.online.base.client.updater.UpdaterUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabsFragmentActivity extends BaseFragmentActivity {
	private long exitTime;
	private Handler handler;
	private AppCheckDialog appCheckDialog;
	private int index;
	
	/**
	 * The index extra picks the starting tab, which createFragment passes on.
	 */
	public static void startActivity(Context context,int index){
		context.startActivity(new Intent(context,TabsFragmentActivity.class).putExtra("index", index));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarded because EventBus rejects registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);// 注册
		}
		// Created before the permission request, since the success callback posts to it.
		handler=new Handler();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			PermissionHelper permissionHelper = new PermissionHelper(this, new PermissionInterface() {
				@Override
				public String[] getPermissions() {
					return new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE};
				}
				@Override
				public void requestPermissionsSuccess() {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							//版本更新
							updater();
						}
					},500);
				}

				@Override
				public int getPermissionsRequestCode() {
					return 1000;
				}

				@Override
				public void requestPermissionsFail() {
				}
			});
			permissionHelper.requestPermissions();
		}else {
			//版本更新
			updater();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public Fragment createFragment() {
		// Reads the starting tab from the launching intent, defaulting to 0, the first tab.
		index = getIntent().getIntExtra("index", 0);
		return new TabsFragment(index);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the back key is acted on; it is routed to exit.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return exit();
			}
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the extras of the newest launch.
		this.setIntent(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the registration in onCreate so the bus keeps no reference to a destroyed
		// activity.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);// 反注册
		}
	}
	
	// 连续点击返回按钮退出程序
	private boolean exit() {

		// exitTime starts at 0, so the first press always shows the toast; e.g. a press at t=10000
		// ms stores that time, and a second press at 11500 ms (1500 ≤ 2000) sends the app home.
		if ((System.currentTimeMillis() - exitTime) > 2000) {

			ToastTool.toastMessage(this.getBaseContext(), R.string.exit);// 使用toast提示框提示用户按下BACK按钮退出程序
			exitTime = System.currentTimeMillis();
			// The first press is not consumed.
			return false;
		} else {

			AppManager.getAppManager().gotoHome(this);
			PageAnimationUtil.down(this);
			return true;
		}
	}
	
	  @Subscribe(threadMode = ThreadMode.MAIN)
	  public void onEvent(BookBean bookBean) {
	  }

	/**
	 *版本更新
	 */
	  private void updater(){
		  HttpUtil.appVersion(this, new OnClickLisetener<AppCheckBean>() {
			  @Override
			  public void onClicked(int status, int retCode, final AppCheckBean bean,
									boolean isSuccess) {
				  if(isSuccess && bean!=null){
					  int updateVersion = PreferencesTool.getInt(TabsFragmentActivity.this,"update_version");
					  // Example: server 12, installed 10, stored 12 gives no dialog, since 12 is
					  // not greater than 12; with stored 11 the dialog is shown.
					  if(bean.getVersionCode() > AppUtils.getVersionCode(TabsFragmentActivity.this) && bean.getVersionCode()>updateVersion) {
						  // Posted to the handler, which was created on the main thread, so the
						  // dialog is built and shown there.
						  handler.post(new Runnable() {
							  @Override
							  public void run() {
								  appCheckDialog=new AppCheckDialog(TabsFragmentActivity.this, true, bean,
									  new OnClickLisetener<AppCheckBean>() {
										  @Override
										  public void onClicked(int status, int retCode, AppCheckBean updateBean,
																boolean isCancel) {
											  // A cancel stops any running download and closes the
											  // dialog; otherwise the download starts from
											  // updateBean.getPic() and reports through the same
											  // handler and dialog.
											  if(isCancel){
												  //取消下载
												  DownloadUtil.getInstance().stop();
												  appCheckDialog.dismiss();
											  }else {
												  UpdaterUtil.download(TabsFragmentActivity.this, updateBean.getPic(), updateBean,
													  handler,appCheckDialog);
											  }
										  }
									  });
								  appCheckDialog.show();
							  }
						  });
					  }
				  }
			  }
		  });
	  }
}
