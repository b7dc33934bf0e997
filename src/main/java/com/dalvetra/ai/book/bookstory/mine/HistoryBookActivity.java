/*
 * Lists the signed-in user's reading history for the current shop, ten records per page, with
 * pull-to-refresh, load-more and an ad banner. initView builds the list, its tap handler and the
 * banner. initData creates the backing list and, when a user is signed in, starts a refresh. The
 * refresh and load-more events set up in initListener both go through getData, which merges each
 * successful page into mData and hands it to the adapter. Tapping a record opens that book's
 * detail screen.
 */
package com.dalvetra.ai.book.bookstory.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.BookActivity;
import com.dalvetra.ai.book.bookstory.shelf.adapter.HistoryBookRecycleAdapter;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.ToastTool;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookRecordBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.UserBean;
import com.telravik.online.base.client.model.response.BookRecordResponse;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.List;

public class HistoryBookActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private EasyRefreshLayout easyRefreshLayout;
    /**
     * Page numbers start at 1. A refresh resets to 1, and load-more increments before requesting
     * (a failed one steps back).
     */
    private int mPage = 1;
    private RecyclerView.LayoutManager layoutManager;
    private HistoryBookRecycleAdapter historyBookRecycleAdapter;
    /**
     * Created in initData. getData's callback clears it for page 1 and appends later pages, so it
     * holds every record loaded so far.
     */
    private List<BookRecordBean> mData = null;
    /**
     * Holds the last successful page response, whose hasNextPage flag gates load-more; until the
     * first success it is null and load-more does nothing.
     */
    private BookRecordResponse bookListResponse = null;
    /**
     * Becomes visible only when a successful response leaves mData empty.
     */
    private ImageView noDataView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HistoryBookActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_shelf;
    }

    @Override
    public void initView(View view) {
        action_title.setText(R.string.scan_history);
        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Builds a BookBean from only the fields the record carries (id, department, shop, name
        // and cover) to open the detail screen, then plays the right-to-left page transition.
        historyBookRecycleAdapter = new HistoryBookRecycleAdapter(getContext(), new OnClickLisetener<BookRecordBean>() {
            @Override
            public void onClicked(int position, int pages, BookRecordBean data, boolean flag) {
                //查看图书详情
                BookBean bookBean = new BookBean();
                bookBean.setId(data.getBookId());
                bookBean.setDeptId(data.getDeptId());
                bookBean.setShopId(data.getShopId());
                bookBean.setName(data.getBookName());
                bookBean.setPic(data.getImg());
                BookActivity.startActivity(getContext(), bookBean);
                PageAnimationUtil.right_left(getContext());
            }
        });
        recyclerView.setAdapter(historyBookRecycleAdapter);
        //展示广告
        bannerContainer = view.findViewById(R.id.bannerContainer);
        // The banner container is shown and a banner ad is requested as soon as the view is built.
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();
    }

    @Override
    public void initData(Context context) {
        // The list has to exist before any request, because getData's callback writes into it.
        mData = new ArrayList<>();
        if (UserBean.isLogin(getContext())) {
            // Signed out, no request is made, the list stays empty and only a toast appears.
            easyRefreshLayout.autoRefresh();
        } else {
            ToastTool.toastMessage(getContext(), R.string.login_please);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initListener() {
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

                // Load-more proceeds only after a successful page that reported a next page;
                // otherwise the event does nothing.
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
                    // Ends the spinner here, since no request will run to end it.
                    easyRefreshLayout.refreshComplete();
                }

            }
        });
    }

    private void getData(final int page) {
        if (UserBean.isLogin(getContext())) {
            // Requests the given page with page size 10, filtered by the stored shop's department
            // and id and by the user's id. The sign-in check is repeated, so nothing happens when
            // signed out.
            HttpUtil.recordList(getContext(), mApplication, ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(),
                    UserBean.getUser(getContext()).getId(), page, 10, new OnClickLisetener<BookRecordResponse>() {
                        @Override
                        public void onClicked(int position, int pages, BookRecordResponse data, boolean flag) {
                            // Only a successful response changes the list, the footer or the empty
                            // view; a failed one ends its indicator.
                            if (flag) {
                                bookListResponse = data;
                                // Page 1 replaces the list: after two pages of 10, a refresh
                                // leaves 10 records, not 30.
                                if (page == 1) {
                                    mData.clear();
                                }
                                List<BookRecordBean> list = data.getList();
                                if (CollectionUtil.isValid(list)) {
                                    mData.addAll(list);
                                }
                                if (page == 1) {
                                    easyRefreshLayout.refreshComplete();
                                } else {
                                    easyRefreshLayout.closeLoadView();
                                    // After a later page, scrolls to the index equal to the
                                    // adapter's current list size.
                                    recyclerView.scrollToPosition(historyBookRecycleAdapter.getData().size());
                                }

                                // The footer follows the server: COMMON_MODEL keeps load-more
                                // available, and NONE hides it after the last page.
                                if (data.isHasNextPage()) {
                                    easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                                } else {
                                    easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                                }
                                if (mData.size() > 0) {
                                    noDataView.setVisibility(View.GONE);
                                } else {
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                                // The adapter receives the whole accumulated list and redraws in
                                // full.
                                historyBookRecycleAdapter.setData(mData);
                                historyBookRecycleAdapter.notifyDataSetChanged();
                            } else {
                                // A failed page ends its indicator and stays the next one to load.
                                if (page == 1) {
                                    easyRefreshLayout.refreshComplete();
                                } else {
                                    // Example: load-more moved mPage from 2 to 3; after a failure
                                    // it returns to 2, so the next load-more asks for page 3
                                    // again.
                                    mPage--;
                                    easyRefreshLayout.closeLoadView();
                                }
                            }

                        }
                    });
        }

    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }

    //广告
    private ViewGroup bannerContainer;
    /**
     * The current banner, replaced in loadBanner and destroyed in onDestroy.
     */
    private UnifiedBannerView bv;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner ad view when the activity ends.
        if (bv != null) {
            bv.destroy();
        }
    }

    private void loadBanner() {
        // Any earlier banner is removed from the container and destroyed before a new one is made,
        // so the container holds one at a time.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        // The banner is added with layout parameters from QQ_ADSutil, and then loadAD requests its
        // ad.
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();
    }

}
