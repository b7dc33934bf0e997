/*
 * Runs the profile tab: it shows the logged-in user's name, phone and avatar, or a guest state,
 * and routes taps on its rows to the login, feedback, about, agreement, scan and update screens.
 * Views are bound in initView, data in initData and click handlers in initListener, so onClick
 * relies on all three having run. Each resume redraws the user block. Once both storage
 * permissions are held, it also asks the server for the latest version, keeping the answer in
 * appCheckBean, which both the new-version badge and the update tap read. UserBean events posted
 * on EventBus redraw the user block on the main thread.
 */
package com.dalvetra.ai.book.literature.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvetra.ai.book.literature.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.impl.PermissionInterface;
import com.common.client.model.BaseBean;
import com.common.client.util.AppUtils;
import com.common.client.util.ImageLoderUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.PermissionHelper;
import com.common.client.util.PermissionUtil;
import com.common.client.util.StringUtil;
import com.common.client.util.ToastTool;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.agreement.UserAgreeMentActivity;
import com.telravik.online.base.client.dialog.WarmingDialog;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.AppCheckBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.UserBean;
import com.telravik.online.base.client.ui.LoginActivity;
import com.telravik.online.base.client.updater.AppCheckDialog;
import com.telravik.online.base.client.updater.DownloadUtil;
import com.telravik.online.base.client.updater.UpdaterUtil;
import com.hylg.scancode.activity_scan.CommonScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout userLayout;
    private RoundImageView roundImage;
    private TableRow qrcodeTableRow, gouwucheTableRow, sharefriendTableRow;
    protected TableRow aboutTableRow, opinionTableRow, serviceTableRow, addressTableRow;
    private LinearLayout jifenTableRow, updateTableRow;
    private TextView versionNewTextView, versionTextView, jifenTextView;
    private TextView nameTextView, numberTextView, loginTextView;
    /**
     * Created in initView. updater posts its badge change through it, and it is handed to the
     * download step together with the update dialog.
     */
    private Handler handler = null;
    /**
     * Last version info returned by the server. It stays null until updater succeeds, and while it
     * is null a version tap only shows the up-to-date toast.
     */
    private AppCheckBean appCheckBean = null;
    /**
     * Kept as a field so the anonymous callback can dismiss the same dialog it was built with;
     * each update tap builds a new one and overwrites it.
     */
    private AppCheckDialog appCheckDialog = null;
    private ShoperBean shoperBean = null;

    @Override
    public int bindLayout() {
        return R.layout.fragment_mines;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(View view) {
        // initView can run again when the view is recreated, so the check avoids a second
        // registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            //加入EventBus监听
            EventBus.getDefault().register(this);
        }
        action_title.setText(R.string.tab_05_title);
        // A Handler made with no arguments binds to the looper of the thread running initView, so
        // runnables posted to it later change views on that thread.
        this.handler = new Handler();
        action_back.setVisibility(View.INVISIBLE);
        userLayout = $(R.id.userLayout);
        roundImage = $(R.id.roundImage);
        nameTextView = $(R.id.name);
        numberTextView = $(R.id.number);
        loginTextView = $(R.id.exit);
        qrcodeTableRow = $(R.id.qrcode);
        jifenTableRow = $(R.id.jifenLayout);
        gouwucheTableRow = $(R.id.gouwucheLayout);
        updateTableRow = $(R.id.update);
        versionTextView = $(R.id.version);
        versionNewTextView = $(R.id.version_new);
        jifenTextView = $(R.id.jifen);
        sharefriendTableRow = $(R.id.sharefriend);
        opinionTableRow = $(R.id.opinion);
        aboutTableRow = $(R.id.about);
        addressTableRow = $(R.id.addressLayout);
        serviceTableRow = $(R.id.serviceLayout);
    }

    @Override
    public void initData(Context ctx) {
        // Joins the localized label and the installed versionName with a full-width colon.
        versionTextView.setText(res.getString(R.string.version_now) + "：" + AppUtils.getVersionName(getContext()));
        this.shoperBean = ShoperBean.getShop(getContext());

    }

    @Override
    public void initListener() {
        userLayout.setOnClickListener(this);
        roundImage.setOnClickListener(this);
        qrcodeTableRow.setOnClickListener(this);
        gouwucheTableRow.setOnClickListener(this);
        updateTableRow.setOnClickListener(this);
        versionTextView.setOnClickListener(this);
        sharefriendTableRow.setOnClickListener(this);
        aboutTableRow.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        opinionTableRow.setOnClickListener(this);
        addressTableRow.setOnClickListener(this);
        jifenTableRow.setOnClickListener(this);
        serviceTableRow.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // Runs on every return to the tab, so the user block and the version check refresh after
        // the login screen or other pages close.
        super.onResume();
        //初始化用户信息
        resumeUserInfo();
        //检测读写权限
        if (PermissionUtil.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                PermissionUtil.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            updater();
        } else {
            WarmingDialog alert = new WarmingDialog(getContext(),
                    res.getString(R.string.warming), "小说阅读需要访问下载小说缓存文件到手机存储，并从手机存储读取小说内容", res.getString(R.string.aggrement_ok),
                    res.getString(R.string.cancel), true, new OnClickLisetener<BaseBean>() {
                @Override
                public void onClicked(int code, int index, BaseBean baseBean, boolean isTrue) {
                    // Only the confirm button goes on; cancel does nothing, and the next resume
                    // without permission shows the dialog again.
                    if (isTrue) {
                        requestStoragePermission(new OnClickLisetener<BaseBean>() {
                            @Override
                            public void onClicked(int code, int index, BaseBean bean, boolean ok) {
                                // The permission helper calls this only from its success path, or
                                // at once on versions before M, so updater does not run when the
                                // user denies.
                                updater();
                            }
                        });
                    }
                }
            });
            alert.show();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in initView, so the bus stops delivering
        // events to this fragment.
        super.onDestroy();
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because resumeUserInfo writes to views; a null event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserBean bean) {
        if (bean != null) {
            resumeUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userLayout || v.getId() == R.id.roundImage) {//个人中心
            if (UserBean.isLogin(mApplication)) {
                PageAnimationUtil.right_left(getContext());
            } else {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
            }
        } else if (v.getId() == R.id.exit) {
            if (UserBean.isLogin(getContext())) {
                // The logout callback redraws the user block whatever result flags it receives.
                UserBean.logout(getContext(), new OnClickLisetener<BaseBean>() {
                    @Override
                    public void onClicked(int code, int index, BaseBean baseBean, boolean isTrue) {
                        resumeUserInfo();
                    }
                });
            } else {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
            }
        } else if (v.getId() == R.id.qrcode) {//二维码
            // Starts the scanner with the mode and type extras it reads. Request code 456 ties its
            // answer to the check in onActivityResult.
            Intent intent = new Intent(getContext(),
                    CommonScanActivity.class);
            // Mode类型
            intent.putExtra("ScanCreatMode", 768);
            // 扫描类型
            intent.putExtra("ScanType", 0);
            getContext().startActivityForResult(intent, 456);
        } else if (v.getId() == R.id.update || v.getId() == R.id.version) {//版本
            if (appCheckBean != null) {
                // The update is offered only when the server's versionCode is higher than the
                // installed one. An equal code, such as 12 against 12, or a lower one gives the
                // up-to-date toast instead.
                if (appCheckBean.getVersionCode() > AppUtils.getVersionCode(getContext())) {
                    appCheckDialog = new AppCheckDialog(getContext(), false, appCheckBean, new OnClickLisetener<AppCheckBean>() {
                        @Override
                        public void onClicked(int code, int index, AppCheckBean bean, boolean isCancel) {
                            // isCancel true dismisses the dialog and stops any running download.
                            // false starts the download, which reports through the same dialog and
                            // handler.
                            if (isCancel) {
                                DownloadUtil.getInstance().stop();
                                appCheckDialog.dismiss();
                            } else {//更新
                                UpdaterUtil.download(getContext(), bean.getPic(), bean, handler, appCheckDialog);
                            }
                        }
                    });
                    appCheckDialog.show();
                } else {//版本一致
                    ToastTool.toastMessage(getContext(), R.string.version_msg);
                }
            } else {//版本一致
                // Reached when no version check has succeeded yet, for example while storage
                // permission is missing, so the same toast is shown.
                ToastTool.toastMessage(getContext(), R.string.version_msg);
            }
        } else if (v.getId() == R.id.sharefriend) {//推荐
        } else if (v.getId() == R.id.about) {//关于
            AboutActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        } else if (v.getId() == R.id.opinion) {//反馈意见
            // Feedback needs a logged-in user, because MineOpinionActivity submits with the user's
            // id. The early return keeps the feedback page from opening without one.
            if (!UserBean.isLogin(getContext())) {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
                return;
            }
            MineOpinionActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        } else if (v.getId() == R.id.gouwucheLayout) {
        } else if (v.getId() == R.id.addressLayout) {
            if (UserBean.isLogin(getContext())) {
                PageAnimationUtil.right_left(getContext());
            } else {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
            }
        } else if (v.getId() == R.id.serviceLayout) {
            UserAgreeMentActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        }
    }

    /**
     * Calls listener with (1, 1, null, false) once storage access is available. On Android 6.0 and
     * above this happens after the runtime grant. Below that, permissions are granted at install
     * time, so it calls at once.
     */
    private void requestStoragePermission(final OnClickLisetener<BaseBean> listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 运行时申请存储读写权限
            final PermissionHelper permissionHelper = new PermissionHelper(getContext(), new PermissionInterface() {
                @Override
                public String[] getPermissions() {
                    return new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                }

                @Override
                public void requestPermissionsSuccess() {
                    if (listener != null) {
                        listener.onClicked(1, 1, null, false);
                    }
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
        } else {
            // 低版本安装时已授权，直接回调
            if (listener != null) {
                listener.onClicked(1, 1, null, false);
            }
        }
    }

    /**
     * Asks the server for the latest version. On a reply with ok true and a non-null bean, it
     * stores the bean and updates the badge; a failed or empty reply leaves both the field and the
     * badge as they were.
     */
    private void updater() {
        HttpUtil.appVersion(getContext(), new OnClickLisetener<AppCheckBean>() {
            @Override
            public void onClicked(int code, int index, AppCheckBean bean, boolean ok) {
                if (ok && bean != null) {
                    appCheckBean = bean;
                    // Posting through the handler runs the view change on the handler's thread,
                    // whichever thread the network callback arrives on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The badge is shown only when the stored versionCode is higher than
                            // the installed one, and hidden otherwise.
                            if (appCheckBean != null && appCheckBean.getVersionCode() > AppUtils.getVersionCode(getContext())) {
                                versionNewTextView.setVisibility(View.VISIBLE);
                            } else {
                                versionNewTextView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Redraws the user block from the stored login state. When logged in, it shows the name,
     * avatar and phone, and puts the logout label on the exit text. When logged out, it shows the
     * default avatar and the guest name, hides the phone with GONE so it takes no space, and shows
     * the login label. It is called on resume, on UserBean events and after logout.
     */
    protected void resumeUserInfo() {
        if (UserBean.isLogin(getContext())) {
            UserBean userBean = UserBean.getUser(mApplication);
            // Falls back to the generic nickname string when StringUtil.isValid rejects the worker
            // name.
            if (StringUtil.isValid(userBean.getWorkerName())) {
                nameTextView.setText(userBean.getWorkerName());
            } else {
                nameTextView.setText(R.string.nickname);
            }
            jifenTextView.setText("");
            ImageLoderUtil.getInstance().load(roundImage, userBean.getHeadImage(), R.mipmap.touxiang);
            numberTextView.setText(userBean.getCellPhone());
            numberTextView.setVisibility(View.VISIBLE);
            loginTextView.setText(R.string.zhuxiao);
        } else {
            ImageLoderUtil.getInstance().loadImage(roundImage, R.mipmap.touxiang);
            nameTextView.setText(R.string.customer);
            numberTextView.setText("");
            numberTextView.setVisibility(View.GONE);
            loginTextView.setText(R.string.login);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456 && resultCode == 280) {
            data.getExtras().getString("ScanCreatMode");
        }
    }
}
