/*
 * Hosts TabFragment and handles app-wide work for it. createFragment picks the starting tab from
 * the "index" intent extra. onCreate registers with EventBus and asks the server for the latest
 * app version. If that version is newer than both the installed one and the stored
 * "update_version", an update dialog is shown; confirming it requests storage permission and then
 * starts the download, and cancelling it stops any download. The back key needs two presses within
 * two seconds to send the app to the home screen. onDestroy unregisters from EventBus and closes
 * any open dialog.
 */
package com.dalvetra.ai.book.bookstory;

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
import com.common.client.model.BaseBean;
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

public class TabFragmentActivity extends BaseFragmentActivity {
    private long exitTime;
    private Handler handler;
    private AppCheckDialog appCheckDialog;
    private int index;
    /**
     * The index extra picks the starting tab and is read back in createFragment.
     */
    public static void startActivity(Context context, int index) {
        context.startActivity(new Intent(context, TabFragmentActivity.class).putExtra("index",index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check prevents a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler = new Handler();
        // This listener is only called when updater finds a qualifying newer version.
        updater(new OnClickLisetener<AppCheckBean>() {
            @Override
            public void onClicked(int what, int position, AppCheckBean bean, boolean ok) {
                // 更新软件
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A screen the user has left or rotated away shows no dialog.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        appCheckDialog = new AppCheckDialog(TabFragmentActivity.this, true, bean, new OnClickLisetener<AppCheckBean>() {
                            @Override
                            public void onClicked(int what, int position, final AppCheckBean bean, boolean isCancel) {

                                // isCancel (the dialog's cancel button) stops any download and
                                // closes the dialog. Otherwise storage permission is requested
                                // before the download starts.
                                if (isCancel) {
                                    DownloadUtil.getInstance().stop();
                                    appCheckDialog.dismiss();
                                } else {
                                    // The download starts only once permission is granted.
                                    // requestPermissionsFail does nothing, so a denial starts no
                                    // download and does not dismiss the dialog.
                                    requestStoragePermission(new OnClickLisetener<BaseBean>() {
                                        @Override
                                        public void onClicked(int what, int position, BaseBean baseBean, boolean ok) {
                                            UpdaterUtil.download(TabFragmentActivity.this, bean.getPic(), bean, handler, appCheckDialog);
                                        }
                                    });

                                }
                            }
                        });
                        appCheckDialog.show();
                    }
                });
            }
        });
    }
    private void requestStoragePermission(final OnClickLisetener<BaseBean> listener) {
        // Below API 23 storage permissions are granted at install, so the listener is called
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//版本判断
             new PermissionHelper(this, new PermissionInterface() {
                @Override
                public String[] getPermissions() {
                    return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                }

                @Override
                public void requestPermissionsSuccess() {
                    if (listener != null) {
                        // The arguments are placeholders; the download callback above ignores
                        // them.
                        listener.onClicked(1, 1, null, false);
                    }
                }

                @Override
                public void requestPermissionsFail() {

                }

                @Override
                public int getPermissionsRequestCode() {
                    return 1000;
                }

            }).requestPermissions();
        }else{
            if (listener != null) {
                listener.onClicked(1, 1, null, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Fragment createFragment() {
        // Defaults to 0, the first tab, when the extra is missing.
        index=getIntent().getIntExtra("index",0);
        return new TabFragment(index);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled by exit. Any other key returns false without reaching the superclass
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return exit();
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the newest extras instead of the intent that first started the
        // activity.
        setIntent(intent);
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // An open update dialog goes with its screen.
        if (appCheckDialog != null && appCheckDialog.isShowing()) {
            appCheckDialog.dismiss();
        }
    }



    private boolean exit() {
        // exitTime starts at 0, so the first press always shows the toast. For example, a press at
        // time t records t and returns false; a second press at t + 1500 is within 2000 ms and
        // leaves the app; a press at t + 2500 shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastTool.toastMessage(getBaseContext(), R.string.exit);
            exitTime = System.currentTimeMillis();
            return false;
        } else {
            AppManager.getAppManager().gotoHome(this);
            PageAnimationUtil.down(this);
            return true;
        }
    }

    private void updater(final OnClickLisetener<AppCheckBean> listener) {
        HttpUtil.appVersion(this, new OnClickLisetener<AppCheckBean>() {
            @Override
            public void onClicked(int what, int position, AppCheckBean bean, boolean success) {
                // A failed request or an empty result shows nothing.
                if (success && bean != null) {
                    int updateVersion = PreferencesTool.getInt(TabFragmentActivity.this, "update_version");
                    // Both checks must pass. For example, with the installed version at 10, a
                    // stored update_version of 12 and a server version of 12, the second check
                    // fails, so no prompt appears.
                    if (bean.getVersionCode() > AppUtils.getVersionCode(TabFragmentActivity.this) && bean.getVersionCode() > updateVersion) {
                        if (listener != null) {
                            listener.onClicked(1, 1, bean, false);
                        }
                    }

                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookBean bookBean) {
    }





}
