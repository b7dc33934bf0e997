/*
 * Shows the signed-in user's bookshelf as a three-column grid. Rows load in pages of 10 through
 * HttpUtil.shelfList, with pull-to-refresh and load-more from EasyRefreshLayout. getData, the
 * refresh and load-more handlers, the EventBus handlers and onResume share mPage, mData and
 * bookListResponse: page 1 replaces the list and later pages append to it. Tapping a row opens
 * BookActivity. Tapping its delete icon opens ConfirmDialog, which leads to HttpUtil.shelfDel and
 * a local removal. A banner ad is loaded into its own container and destroyed with the fragment.
 */
package com.dalvetra.ai.book.bookstory.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.BookActivity;
import com.dalvetra.ai.book.bookstory.book.SearchBookActivity;
import com.dalvetra.ai.book.bookstory.shelf.adapter.ShelfBookRecycleAdapter;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.ToastTool;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookShelfBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.UserBean;
import com.telravik.online.base.client.model.response.BookShelfResponse;
import com.telravik.online.base.client.ui.LoginActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书架
 */
public class ShelfFragment extends BaseFragment implements View.OnClickListener {
    private EasyRefreshLayout easyRefreshLayout;
    private TextView login_please;
    private ImageView noDataView;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ShelfBookRecycleAdapter shelfBookRecycleAdapter;
    /**
     * 1-based page number of the last page requested. Refresh sets it to 1 and load-more
     * increments it.
     */
    private int mPage = 1;
    /**
     * Rows from every page loaded so far. After the first successful load the adapter holds this
     * same list object, so removing from it changes what the grid shows.
     */
    private List<BookShelfBean> mData = null;
    /**
     * Last successful page response. It stays null until one arrives, and until then load-more
     * does nothing.
     */
    private BookShelfResponse bookListResponse = null;
    private ViewGroup bannerContainer;
    /**
     * Current banner view. It is replaced in loadBanner and destroyed in onDestroy.
     */
    private UnifiedBannerView bv;

    @Override
    public int bindLayout() {
        return R.layout.fragment_shelf;
    }

    @Override
    public void initView(View view) {
        // EventBus throws if a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        action_back.setVisibility(View.GONE);
        action_title.setText(R.string.tab_04_title);
        action_search.setVisibility(View.VISIBLE);
        login_please = view.findViewById(R.id.login_please);
        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Three columns laid out vertically, so rows fill left to right, three books per row.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // A single callback covers both taps on a grid item. The boolean decides whether it
        // deletes or opens the book.
        shelfBookRecycleAdapter = new ShelfBookRecycleAdapter(getContext(), new OnClickLisetener<BookShelfBean>() {
            @Override
            public void onClicked(int position, int type, BookShelfBean bean, boolean delete) {
                // delete is true when the delete icon was tapped and false when the item itself was
                // tapped.
                if (delete) {
                    // A new dialog is built for each delete tap. Nothing is sent to the server
                    // unless OK is pressed.
                    new ConfirmDialog(getContext(), bean, new OnClickLisetener<BookShelfBean>() {
                        @Override
                        public void onClicked(int dialogPosition, int dialogType, BookShelfBean delBean, boolean confirmed) {
                            // position is the adapter position captured when the row was bound.
                            // Once the server has deleted the entry, the callback removes that same
                            // index from mData and then updates the empty view.
                            HttpUtil.shelfDel(getContext(), mApplication, delBean.getId(), UserBean.getUser(getContext()).getId(), delBean.getBookId(), new OnClickLisetener<Void>() {
                                @Override
                                public void onClicked(int resultCode, int resultType, Void result, boolean success) {
                                    if (success) {
                                        mData.remove(position);
                                        shelfBookRecycleAdapter.notifyDataSetChanged();
                                        if (mData.size() > 0) {
                                            noDataView.setVisibility(View.GONE);
                                        } else {
                                            noDataView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                        }
                    }).show();
                } else {
                    // Only the book id, dept id, shop id, name and cover are copied from the shelf
                    // row into a new BookBean, which is the type BookActivity.startActivity takes.
                    BookBean bookBean = new BookBean();
                    bookBean.setId(bean.getBookId());
                    bookBean.setDeptId(bean.getDeptId());
                    bookBean.setShopId(bean.getShopId());
                    bookBean.setName(bean.getBookName());
                    bookBean.setPic(bean.getImg());
                    BookActivity.startActivity(getContext(), bookBean);
                    // The page transition animation runs after the activity is started.
                    PageAnimationUtil.right_left(getContext());
                }
            }
        });
        recyclerView.setAdapter(shelfBookRecycleAdapter);
        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        // Adds the banner once the views exist.
        loadBanner();
    }

    @Override
    public void initData(Context context) {
        // Starts with an empty list. getData and the delete callback add to and remove from this
        // list.
        mData = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume while signed in, autoRefresh sets off onRefreshing, which reloads from
        // page 1. When signed out, the grid is hidden and the login prompt shown, but mData is
        // kept.
        if (UserBean.isLogin(getContext())) {
            easyRefreshLayout.autoRefresh();
            login_please.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            login_please.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The search action opens book search, and tapping the login prompt shows a toast and
        // opens login.
        if (v.getId() == R.id.action_search) {
            SearchBookActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        } else if (v.getId() == R.id.login_please) {
            ToastTool.toastMessage(getContext(), R.string.login_please);
            LoginActivity.startActivity(getContext());
        }
    }

    /**
     * Any non-null UserBean event makes the fragment check the login state again. The state is
     * read from UserBean.isLogin, not from the event object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserBean bean) {
        if (bean == null) return;
        if (UserBean.isLogin(getContext())) {
            easyRefreshLayout.autoRefresh();
            login_please.setVisibility(View.GONE);
        } else
            login_please.setVisibility(View.VISIBLE);
    }

    /**
     * Any non-null BookBean event reloads page 1 directly through getData, without the refresh
     * header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookBean bean) {
        if (bean == null) return;
        if (UserBean.isLogin(getContext())) {
            mPage = 1;
            getData(mPage);
            login_please.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            login_please.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        login_please.setOnClickListener(this);
        action_search.setOnClickListener(this);
        // The refresh and load-more callbacks both go through getData, so the page bookkeeping
        // lives in one place.
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page only after a successful response that reported
                // more pages. Otherwise the gesture is ignored.
                if (bookListResponse != null && bookListResponse.isHasNextPage()) {
                    if (UserBean.isLogin(getContext())) {
                        mPage++;
                        getData(mPage);
                    } else {
                        ToastTool.toastMessage(getContext(), R.string.login_please);
                    }
                }

            }

            @Override
            public void onRefreshing() {
                if (UserBean.isLogin(getContext())) {
                    mPage = 1;
                    getData(mPage);
                } else {
                    ToastTool.toastMessage(getContext(), R.string.login_please);
                    // No request is sent here, so the refresh header is closed now.
                    easyRefreshLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Requests one page of 10 rows for the current shop's dept id, shop id and user id, with an
     * empty string as the keyword argument. The page argument decides whether the result replaces
     * mData or is appended to it.
     */
    private void getData(int page) {
        if (UserBean.isLogin(getContext())) {
            HttpUtil.shelfList(getContext(), mApplication, ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), UserBean.getUser(getContext()).getId(), "", page, 10, new OnClickLisetener<BookShelfResponse>() {
                @Override
                public void onClicked(int position, int type, BookShelfResponse response, boolean success) {
                    // Only a successful response changes the list or the empty view; a failed one
                    // ends its loading indicator.
                    if (success) {
                        bookListResponse = response;
                        // Only a first page replaces the list. For example, after pages 1 and 2
                        // have loaded, mData holds 20 rows, and a refresh clears it back to the 10
                        // rows of the new page 1.
                        if (page == 1) {
                            mData.clear();
                        }
                        List<BookShelfBean> datas = bookListResponse.getList();
                        if (CollectionUtil.isValid(datas)) {
                            mData.addAll(datas);
                        }
                        // Page 1 comes from refresh, so the refresh header is closed. Any later
                        // page closes the load-more footer instead.
                        if (page == 1) {
                            easyRefreshLayout.refreshComplete();
                        } else {
                            easyRefreshLayout.closeLoadView();
                        }
                        // When the server reports no further page, NONE turns load-more off, and
                        // COMMON_MODEL turns it back on after a refresh.
                        if (response.isHasNextPage()) {
                            easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                        } else {
                            easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                        }
                        if (mData.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        // The adapter gets mData itself, which lets the delete callback remove
                        // rows by index from the same list.
                        shelfBookRecycleAdapter.setData(mData);
                        shelfBookRecycleAdapter.notifyDataSetChanged();
                    } else {
                        // A failed page ends its indicator and stays the next one to load.
                        if (page == 1) {
                            easyRefreshLayout.refreshComplete();
                        } else {
                            // For example, load-more raised mPage to 3 and that request failed.
                            // mPage goes back to 2, so the next load-more asks for page 3 again.
                            mPage--;
                            easyRefreshLayout.closeLoadView();
                        }
                    }
                }
            });
            // The login prompt is hidden as soon as the request is sent, before any response
            // arrives.
            login_please.setVisibility(View.GONE);
        } else {
            login_please.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the check in initView, so the fragment gets no events after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The banner is released with the fragment.
        if (null != bv) {
            bv.destroy();
        }
    }

    /**
     * Replaces any banner already present. The old view is removed from the container and
     * destroyed before the new one is added and loaded, so the container holds one banner at most.
     */
    private void loadBanner() {
        if (null != bv) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();
    }
}
