/*
 * Builds the "mine" tab: it shows the login state (avatar, name, phone and a login or logout
 * label), the installed version with a new-version badge, and sends taps on each row to other
 * screens, most of them behind a login check. initView binds the views, registers with EventBus
 * and starts a banner ad; initData fills the version text and initListener routes every row to the
 * one onClick dispatcher, which branches on the view id. Each onResume asks the server for the
 * latest version, storing it in appCheckBean, and refreshes the user block; a posted UserBean
 * event refreshes that block again. The update row only offers a download once a version query has
 * succeeded and stored its result.
 */
package com.dalvetra.ai.book.bookstory.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.ads.PoemDetailsActivity;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.impl.OnClickLisetener;
import com.common.client.impl.PermissionInterface;
import com.common.client.model.BaseBean;
import com.common.client.util.AppUtils;
import com.common.client.util.ImageLoderUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.PermissionHelper;
import com.common.client.util.StringUtil;
import com.common.client.util.ToastTool;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.agreement.UserAgreeMentActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.AppCheckBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.UserBean;
import com.telravik.online.base.client.ui.LoginActivity;
import com.telravik.online.base.client.updater.AppCheckDialog;
import com.telravik.online.base.client.updater.DownloadUtil;
import com.telravik.online.base.client.updater.UpdaterUtil;
import com.hylg.scancode.activity_scan.CommonScanActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout userLayout;

    private RoundImageView roundImage;

    private TextView nameTextView, numberTextView;
    private TextView jifenTextView;

    private LinearLayout updateTableRow;
    private TextView versionTextView;
    private TextView versionNewTextView;

    private LinearLayout jifenTableRow; //积分
    private TableRow qrcodeTableRow;  //扫描二维码
    private TableRow sharefriendTableRow; //分享好友
    protected TableRow opinionTableRow; //意见反馈
    protected TableRow aboutTableRow; //关于
    private TextView loginTextView;  //登陆
    private TableRow gouwucheTableRow; //阅读历史
    protected TableRow addressTableRow; //物流信息
    protected TableRow serviceTableRow; //用户服务

    /**
     * Created in initView on the calling thread's looper; updater posts the badge change through
     * it, and the update download is handed it as well.
     */
    private Handler handler = null;
    /**
     * Last successful version response; stays null until updater's callback succeeds, and while
     * null the update row only shows the version_msg toast.
     */
    private AppCheckBean appCheckBean = null;
    /**
     * Held as a field so the dialog's own callback can dismiss it or pass it to
     * UpdaterUtil.download; a new dialog replaces it on each qualifying tap.
     */
    private AppCheckDialog appCheckDialog = null;
    private ShoperBean shoperBean = null;
    private ViewGroup bannerContainer;
    /**
     * Current banner view; loadBanner replaces it and onDestroy destroys it.
     */
    private UnifiedBannerView bv;

    @Override
    public int bindLayout() {
        return R.layout.fragment_mine;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(View view) {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView on this instance from failing; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        action_title.setText(R.string.tab_05_title);
        handler = new Handler();
        // INVISIBLE hides the back arrow but keeps its space in the title bar, unlike GONE.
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

        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();
    }


    @Override
    public void initData(Context context) {
        // Label, a full-width colon, then the installed version name; with version name 1.2.0 the
        // text ends in "：1.2.0".
        versionTextView.setText(res.getString(R.string.version_now) + "：" + AppUtils.getVersionName(getContext()));
        shoperBean = ShoperBean.getShop(getContext());
    }

    @Override
    public void initListener() {
        // Every row shares this fragment as listener; both the update row and the version text
        // lead to the same update branch in onClick.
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
        super.onResume();
        // Running both here keeps the badge current with the server and picks up a login or logout
        // made in LoginActivity once the user returns.
        updater();
        resumeUserInfo();
    }

    /**
     * MAIN mode delivers the event on the main thread so views can be touched; the bean's contents
     * are not read, the user is reloaded from storage instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserBean userBean) {
        if (userBean != null) {
            resumeUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.userLayout || view.getId() == R.id.roundImage) {
            if (UserBean.isLogin(mApplication)) {
                PageAnimationUtil.right_left(getContext());
            } else {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
            }
        } else if (view.getId() == R.id.exit) {
            if (UserBean.isLogin(getContext())) {
                // The logout callback refreshes the user block whatever isSuccess reports, so the
                // labels follow the stored login state.
                UserBean.logout(getContext(), new OnClickLisetener<BaseBean>() {
                    @Override
                    public void onClicked(final int flag, final int tag, final BaseBean formbean, final boolean isSuccess) {
                        resumeUserInfo();
                    }
                });
            } else {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
            }
        } else if (view.getId() == R.id.qrcode) {
            // The scanner is started from the object getContext returns, using request code 0x1c8,
            // the same code onActivityResult checks together with result code 0x118.
            Intent mIntent = new Intent(getContext(), CommonScanActivity.class);
            mIntent.putExtra("ScanCreatMode", 0x300);
            mIntent.putExtra("ScanType", 0);
            getContext().startActivityForResult(mIntent, 0x1c8);
        } else if (view.getId() == R.id.update || view.getId() == R.id.version) {
            if (appCheckBean != null) {
                // A dialog opens only when the server's version code is higher than the installed
                // one: server 12 against installed 11 opens it, while 11 or lower gives the
                // version_msg toast.
                if (appCheckBean.getVersionCode() > AppUtils.getVersionCode(getContext())) {
                    appCheckDialog = new AppCheckDialog(getContext(), false,
                            appCheckBean, new OnClickLisetener<AppCheckBean>() {
                        @Override
                        public void onClicked(int flag, int tag, final AppCheckBean formbean, boolean isCancel) {
                            // isCancel (the cancel button) stops the shared download and dismisses
                            // the dialog. false starts the download after the storage-permission step.
                            if (isCancel) {
                                DownloadUtil.getInstance().stop();
                                appCheckDialog.dismiss();
                            } else {
                                requestStoragePermission(new OnClickLisetener<BaseBean>() {
                                    @Override
                                    public void onClicked(int permissionFlag, int permissionTag, BaseBean permissionBean, boolean granted) {
                                        // requestStoragePermission only calls back on its success path
                                        // and always passes false, so granted is not consulted here.
                                        UpdaterUtil.download(getContext(), formbean.getPic(), formbean, handler, appCheckDialog);
                                    }
                                });
                            }
                        }
                    });
                    appCheckDialog.show();
                } else {
                    ToastTool.toastMessage(getContext(), R.string.version_msg);
                }
            } else {
                ToastTool.toastMessage(getContext(), R.string.version_msg);
            }
        } else if (view.getId() == R.id.sharefriend) {
        } else if (view.getId() == R.id.about) {
            // Each navigation branch starts the target screen first and then plays the
            // right-to-left transition.
            AboutActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        } else if (view.getId() == R.id.opinion) {
            // History and feedback need a login; without one the user gets the login_please toast
            // and the login screen instead.
            if (UserBean.isLogin(getContext())) {
                MineOpinionActivity.startActivity(getContext());
                PageAnimationUtil.right_left(getContext());
            } else {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
            }
        } else if (view.getId() == R.id.gouwucheLayout) {
            if (UserBean.isLogin(getContext())) {
                HistoryBookActivity.startActivity(getContext());
                PageAnimationUtil.right_left(getContext());
            } else {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
            }
        } else if (view.getId() == R.id.addressLayout) {
            if (UserBean.isLogin(getContext())) {
                PageAnimationUtil.right_left(getContext());
            } else {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
            }
        } else if (view.getId() == R.id.serviceLayout) {
            UserAgreeMentActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        } else if (view.getId() == R.id.jifenLayout) {
            PoemDetailsActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        }
    }

    /**
     * On API 23 and later, permission is asked at run time through PermissionHelper with request
     * code 1000 for both storage permissions; a denial invokes nothing, so the dialog stays open
     * without a download. Below API 23 these permissions come with installation, so the listener
     * runs at once.
     */
    private void requestStoragePermission(final OnClickLisetener<BaseBean> listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionHelper(getContext(), new PermissionInterface() {

                @Override
                public int getPermissionsRequestCode() {
                    return 1000;
                }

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
                public void requestPermissionsFail() {
                }
            }).requestPermissions();
        } else {
            if (listener != null) {
                listener.onClicked(1, 1, null, false);
            }
        }
    }


    /**
     * Asynchronous version query; a failed call or a null bean leaves appCheckBean and the badge
     * as they were.
     */
    private void updater() {
        HttpUtil.appVersion(getContext(), new OnClickLisetener<AppCheckBean>() {
            @Override
            public void onClicked(int flag, int tag, AppCheckBean formbean, boolean isSuccess) {
                if (isSuccess && formbean != null) {
                    appCheckBean = formbean;
                    // The change is posted so the view is updated on the handler's thread rather
                    // than whichever thread runs the HTTP callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same comparison as in onClick: server 12 against installed 11 shows
                            // the badge, an equal or lower server code hides it while keeping its
                            // space.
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
     * Redraws the user block from stored login data; called on resume, after logout and on each
     * UserBean event.
     */
    protected void resumeUserInfo() {
        if (UserBean.isLogin(getContext())) {
            UserBean user = UserBean.getUser(mApplication);
            // Falls back to the nickname string when the worker name fails StringUtil.isValid.
            if (StringUtil.isValid(user.getWorkerName())) {
                nameTextView.setText(user.getWorkerName());
            } else {
                nameTextView.setText(R.string.nickname);
            }
            jifenTextView.setText("");
            // touxiang is passed as the fallback image for the user's head image.
            ImageLoderUtil.getInstance().load(roundImage, user.getHeadImage(), R.mipmap.touxiang);
            numberTextView.setText(user.getCellPhone());
            numberTextView.setVisibility(View.VISIBLE);
            loginTextView.setText(R.string.zhuxiao);
        } else {
            // Logged out: default avatar, customer label, and the phone line collapsed with GONE
            // so it takes no space.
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
        if (requestCode == 0x1c8 && resultCode == 0x118) {
            data.getExtras().getString("ScanCreatMode");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initView so the bus no longer holds
        // this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The banner is null only if initView never ran.
        if (bv != null) {
            bv.destroy();
        }
    }


    /**
     * 加载banner广告
     */
    private void loadBanner() {
        // On a repeat call the old banner is removed and destroyed first, so the container holds
        // one banner at a time; loadAD then starts the ad request for the new one.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();

    }
}
