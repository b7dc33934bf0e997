/*
 * Shows one chapter of a book and lets the reader switch chapters, add the book to the shelf and
 * change reading settings. The activity is opened with a book and a chapter, then fetches the
 * chapter text. Each pull or automatic refresh of the refresh layout reloads the chapter named by
 * contentBean. The book's catalog is shown first from a local cache, then replaced by a fresh list
 * from the server that is cached again. Picking a catalog entry swaps contentBean and triggers a
 * refresh. The drawer holds either the catalog or the settings panel, and the settings are applied
 * through the inherited setters.
 */
package com.dalvetra.ai.book.bookstory.read;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.adapter.BookCatalogAdapter;
import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CacheUtil;
import com.common.client.util.LogUtil;
import com.common.client.util.PreferencesTool;
import com.common.client.util.ToastTool;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.ContentBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.UserBean;
import com.telravik.online.base.client.model.response.ContentListResponse;
import com.telravik.online.base.client.ui.LoginActivity;
import com.telravik.online.base.client.widget.AmountView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 读书界面
 */
public class ChapterReadActivity extends ChapterReadSettingActivity implements
        View.OnClickListener {

    private Handler handler = null;
    /**
     * The book being read. Its id keys the shelf check, the catalog cache and every server
     * request.
     */
    private BookBean bookBean = null;//书籍bean
    /**
     * The chapter currently shown. It is replaced when a catalog entry is clicked, and getData
     * always loads the chapter held here.
     */
    private ContentBean contentBean = null;//章节bean

    private TextView bookTextView;
    private TextView titleTextView;
    private ImageView favImageview;
    private ImageView catalogImageView;
    private ImageView setImageView;
    private EasyRefreshLayout easyRefreshLayout;
    private ListView book_catalog_listView = null;
    private BookCatalogAdapter adapter = null;

    private LinearLayout book_catalog_layout;
    private LinearLayout book_setting_layout;
    private DrawerLayout mDrawerLayout;

    /**
     * Both beans travel as Serializable extras under the keys that initData reads back. If either
     * one is missing, the activity finishes right away.
     */
    public static void startActivity(Context context, BookBean bookBean, ContentBean contentBean) {
        context.startActivity(new Intent(context, ChapterReadActivity.class).putExtra("bookBean", bookBean).putExtra("contentBean", contentBean));
    }

    @Override
    public void initView(View view) {
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        // Registration is undone in destroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler = new Handler();
        // This is the page under the drawer, whose background setBook_model and setBook_background
        // paint. It must be found before initView() below calls them.
        pageLayout = findViewById(R.id.layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        // Load-more is switched off, so the layout is used only to refresh and reload the current
        // chapter.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
        easyRefreshLayout.closeLoadView();
        bookTextView = view.findViewById(R.id.book);
        titleTextView = view.findViewById(R.id.title);
        favImageview = view.findViewById(R.id.fav);
        catalogImageView = view.findViewById(R.id.catalog);
        setImageView = view.findViewById(R.id.setting);
        contentTextView = view.findViewById(R.id.content);

        book_catalog_layout = view.findViewById(R.id.book_catalog_layout);
        book_catalog_listView = view.findViewById(R.id.book_catalog);
        // A catalog click makes the clicked chapter current, marks it in the list and loads it.
        adapter = new BookCatalogAdapter(getContext(), new OnClickLisetener<ContentBean>() {
            @Override
            public void onClicked(int position, int kind, ContentBean obj, boolean flag) {
                contentBean = obj;
                titleTextView.setText(contentBean.getName());
                adapter.setContentBean(contentBean);
                adapter.notifyDataSetChanged();
                // The old text is cleared first so the previous chapter is not shown while the new
                // one loads. autoRefresh reaches getData through the onRefreshing listener set in
                // initListener.
                contentTextView.setText("");
                easyRefreshLayout.autoRefresh();

                mDrawerLayout.closeDrawers();
            }
        });
        book_catalog_listView.setAdapter(adapter);
        book_setting_layout = view.findViewById(R.id.book_setting_layout);
        book_model_day = view.findViewById(R.id.book_model_day);
        book_model_night = view.findViewById(R.id.book_model_night);
        fontSizeView = view.findViewById(R.id.book_fontsize);
        bookLightView = view.findViewById(R.id.book_light);
        book_linesize_one = view.findViewById(R.id.book_linesize_one);
        book_linesize_two = view.findViewById(R.id.book_linesize_two);
        book_linesize_three = view.findViewById(R.id.book_linesize_three);
        book_bg_one = view.findViewById(R.id.book_bg_one);
        book_bg_two = view.findViewById(R.id.book_bg_two);
        book_bg_three = view.findViewById(R.id.book_bg_three);
        book_bg_four = view.findViewById(R.id.book_bg_four);
        book_bg_five = view.findViewById(R.id.book_bg_five);
        book_pager_left = view.findViewById(R.id.book_pager_left);
        book_pager_up = view.findViewById(R.id.book_pager_up);

        fontSizeView.setGoods_storage(10);
        // The chosen size is stored and applied at once. The text size is amount * 2 + 10, so an
        // amount of 5 gives 20.
        fontSizeView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                LogUtil.log("URL", amount + "");
                PreferencesTool.putInt(getContext(), DataConst.book_fontsize, amount);
                contentTextView.setTextSize(amount * 2 + 10);//文字大小
            }
        });
        // Stored settings can only be applied now, after every view the setters touch has been
        // found.
        initView();
    }

    /**
     * Loads each reading setting from preferences and pushes it to the views. The defaults are day
     * mode, size 5, background 1, vertical paging, brightness 30 and line spacing 1.
     */
    private void initView() {

        book_model = PreferencesTool.getInt(getContext(), DataConst.book_model, 1);
        book_fontsize = PreferencesTool.getInt(getContext(), DataConst.book_fontsize, 5);
        book_background = PreferencesTool.getInt(getContext(), DataConst.book_background, 1);
        book_pager = PreferencesTool.getInt(getContext(), DataConst.book_pager, 1);
        book_light = PreferencesTool.getInt(getContext(), DataConst.book_light, 30);
        book_linesize = PreferencesTool.getInt(getContext(), DataConst.book_linesize, 1);
        LogUtil.log("URL", "" + (book_model + "--" + book_fontsize + "--" + book_background + "--" + book_pager + "--" + book_light + "--" + book_linesize));
        fontSizeView.setAmount(book_fontsize);//初始化
        contentTextView.setTextSize(book_fontsize * 2 + 10);//文字大小

        // The background is applied before the mode. setBook_background paints only in day mode,
        // and setBook_model then sets the final page and bar colours for whichever mode was
        // stored. Each setter also writes its value back to preferences.
        setBook_background(book_background);
        setBook_model(book_model);
        setBook_linesize(book_linesize);
        setBook_pager(book_pager);
        // The seek bar listener reacts only to user drags, so the stored brightness must be set on
        // the bar and on the window separately.
        bookLightView.setProgress(book_light);
        setBook_light(getContext(), book_light);
    }

    @Override
    public void initData(Context mContext) {
        // Without both beans there is nothing to read, so the activity is finished and no request
        // is sent.
        bookBean = (BookBean) getIntent().getSerializableExtra("bookBean");
        contentBean = (ContentBean) getIntent().getSerializableExtra("contentBean");
        if (bookBean == null || contentBean == null) {
            AppManager.getAppManager().finishActivity();
            return;
        }
        adapter.setContentBean(contentBean);
        adapter.notifyDataSetChanged();
        // The follow icon reflects whether the book id is already in the application's shelf set.
        if (mApplication.getShelfSet().contains(bookBean.getId())) {
            favImageview.setImageResource(R.mipmap.follow);
        } else {
            favImageview.setImageResource(R.mipmap.follow_cancel);
        }
        bookTextView.setText(bookBean.getName() + "   ");
        titleTextView.setText(contentBean.getName());
        // A catalog cached by an earlier getCatalog is shown first, so the list is filled before
        // the network reply arrives.
        if (CacheUtil.isReadDataCache(getContext(), DataConst.catalog_cache + bookBean.getId())) {
            ContentListResponse response = (ContentListResponse) CacheUtil.readObject(getContext(), DataConst.catalog_cache + bookBean.getId());
            if (response != null && response.getList() != null) {
                adapter.setData(response.getList());
                adapter.notifyDataSetChanged();
            }
        }
        // The chapter load and the catalog request run side by side. getCatalog overwrites the
        // cached list once it succeeds.
        easyRefreshLayout.autoRefresh();
        getCatalog();
    }

    @Override
    public void initListener() {
        favImageview.setOnClickListener(this);
        setImageView.setOnClickListener(this);
        catalogImageView.setOnClickListener(this);
        book_model_day.setOnClickListener(this);
        book_model_night.setOnClickListener(this);
        book_linesize_one.setOnClickListener(this);
        book_linesize_two.setOnClickListener(this);
        book_linesize_three.setOnClickListener(this);
        book_bg_one.setOnClickListener(this);
        book_bg_two.setOnClickListener(this);
        book_bg_three.setOnClickListener(this);
        book_bg_four.setOnClickListener(this);
        book_bg_five.setOnClickListener(this);
        book_pager_left.setOnClickListener(this);
        book_pager_up.setOnClickListener(this);
        // Every refresh, whether pulled by the user or started by autoRefresh, reloads the current
        // chapter.
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                getData();
            }

        });
        bookLightView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Programmatic setProgress calls are ignored here, so restoring the saved value
                // does not write it back.
                if (fromUser) {
                    PreferencesTool.putInt(getContext(), DataConst.book_light, progress);
                    setBook_light(getContext(), progress);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // This mirrors the guarded register in initView(View), so the subscriber is not left
        // registered after the activity is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * When a UserBean event arrives on the main thread and the user is logged in, the book is
     * added to the shelf unless it is already there. This completes a favourite attempt that sent
     * the user to log in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserBean obj) {
        if (obj != null) {
            if (UserBean.isLogin(getContext())) {
                if (!mApplication.getShelfSet().contains(bookBean.getId())) {
                    shelfAdd();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A book already on the shelf is left as it is, so the button only ever adds. A logged-out
        // user is prompted and sent to the login screen instead.
        if (v.getId() == R.id.fav) {
            if (UserBean.isLogin(getContext())) {
                if (mApplication.getShelfSet().contains(bookBean.getId())) {
                } else {
                    shelfAdd();
                }
            } else {
                ToastTool.toastMessage(getContext(), R.string.login_please);
                LoginActivity.startActivity(getContext());
            }

        } else if (v.getId() == R.id.setting) {
            // Both panels share one drawer. Only the panel that was asked for is made visible
            // before the drawer opens.
            book_catalog_layout.setVisibility(View.GONE);
            book_setting_layout.setVisibility(View.VISIBLE);
            mDrawerLayout.openDrawer(Gravity.START);

        } else if (v.getId() == R.id.catalog) {
            book_catalog_layout.setVisibility(View.VISIBLE);
            book_setting_layout.setVisibility(View.GONE);
            mDrawerLayout.openDrawer(Gravity.START);

        } else if (v.getId() == R.id.book_model_day) {
            // Each settings click assigns the field before calling the setter. The setters read
            // the other fields (book_model, book_background) to pick colours, so these fields must
            // stay current.
            book_model = 1;
            setBook_model(book_model);
        } else if (v.getId() == R.id.book_model_night) {
            book_model = 2;
            setBook_model(book_model);
        } else if (v.getId() == R.id.book_linesize_one) {
            book_linesize = 1;
            setBook_linesize(book_linesize);
        } else if (v.getId() == R.id.book_linesize_two) {
            book_linesize = 2;
            setBook_linesize(book_linesize);
        } else if (v.getId() == R.id.book_linesize_three) {
            book_linesize = 3;
            setBook_linesize(book_linesize);
        } else if (v.getId() == R.id.book_bg_one) {
            book_background = 1;
            setBook_background(book_background);
        } else if (v.getId() == R.id.book_bg_two) {
            book_background = 2;
            setBook_background(book_background);
        } else if (v.getId() == R.id.book_bg_three) {
            book_background = 3;
            setBook_background(book_background);
        } else if (v.getId() == R.id.book_bg_four) {
            book_background = 4;
            setBook_background(book_background);
        } else if (v.getId() == R.id.book_bg_five) {
            book_background = 5;
            setBook_background(book_background);
        } else if (v.getId() == R.id.book_pager_up) {
            book_pager = 1;
            setBook_pager(book_pager);
        } else if (v.getId() == R.id.book_pager_left) {
            book_pager = 2;
            setBook_pager(book_pager);
        }
    }

    /**
     * Sends the add-to-shelf request with the shop's dept id, the shop id, the user id and the
     * book id. The callback does not look at the success flag.
     */
    private void shelfAdd() {
        HttpUtil.shelfAdd(getContext(), mApplication, ShoperBean.getShop(getContext()).getDeptId(),
                ShoperBean.getShop(getContext()).getId(), UserBean.getUser(getContext()).getId(),
                bookBean.getId(),
                new OnClickLisetener<Void>() {
                    @Override
                    public void onClicked(int arg0, int arg1, Void arg2, boolean arg3) {
                        // The icon is chosen from the shelf set after the reply, not from the
                        // request result. So it shows whatever the shared set holds by then.
                        if (mApplication.getShelfSet().contains(bookBean.getId())) {
                            favImageview.setImageResource(R.mipmap.follow);
                            LogUtil.log("URLT", "yes===");
                        } else {
                            LogUtil.log("URLT", "no===");
                            favImageview.setImageResource(R.mipmap.follow_cancel);
                        }
                        // The book is posted on EventBus so other subscribers can refresh their
                        // shelf data.
                        EventBus.getDefault().post(bookBean);//数据刷新
                    }
                });
    }

    @Override
    public void resume() {
    }

    /**
     * Loads the text of contentBean. A user id is sent only when logged in, and an empty string is
     * sent otherwise.
     */
    private void getData() {
        String userId = "";
        if (UserBean.isLogin(getContext())) {
            userId = UserBean.getUser(getContext()).getId();
        }
        HttpUtil.getContentDetail(getContext(), ShoperBean.getShop(getContext()).getDeptId(),
                ShoperBean.getShop(getContext()).getId(), bookBean.getId(), contentBean.getId(), userId,
                new OnClickLisetener<ContentBean>() {
                    @Override
                    public void onClicked(int arg0, int arg1, ContentBean result,
                                          boolean isSuccess) {
                        // On failure the title and text stay as they were, which is empty after a
                        // catalog switch.
                        if (isSuccess) {
                            titleTextView.setText(result.getName());
                            contentTextView.setText(Html.fromHtml(result.getContent()));
                        }
                        // The refresh indicator is closed on both success and failure. Otherwise
                        // it would keep spinning after an error.
                        easyRefreshLayout.refreshComplete();//刷新头文件
                        easyRefreshLayout.closeLoadView();
                    }
                });
    }

    /**
     * Requests the book's whole chapter list and, on success with a non-null list, shows it and
     * stores it in the cache.
     */
    private void getCatalog() {
        HttpUtil.getContentList(getContext(), ShoperBean.getShop(getContext()).getDeptId(),
                ShoperBean.getShop(getContext()).getId(), bookBean.getId(), "", 0, 1, 100000,
                new OnClickLisetener<ContentListResponse>() {
                    @Override
                    public void onClicked(int arg0, int arg1, ContentListResponse result,
                                          boolean isSuccess) {
                        if (isSuccess) {
                            List<ContentBean> list = result.getList();
                            if (list != null) {
                                // The response is saved under the same key that initData reads, so
                                // the next visit shows this list straight away.
                                CacheUtil.saveObject(getApplicationContext(), result, DataConst.catalog_cache + bookBean.getId());
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }
}
