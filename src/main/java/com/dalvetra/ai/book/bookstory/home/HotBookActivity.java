/*
 * Shows a paged vertical list of books under the hot title, with a search bar and a banner ad.
 * Pages are fetched with the same getBookList arguments the home screen uses for its hot grid,
 * except that the page number varies. mPage, mData and bookListResponse are shared between the
 * refresh listener, the load-more listener and the request callback. A refresh restarts at page 1
 * and replaces the list. Load-more advances one page only when the last successful answer reported
 * a next page, and each answer appends to mData before the adapter is reset to it.
 */
package com.dalvetra.ai.book.bookstory.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.BookActivity;
import com.dalvetra.ai.book.bookstory.book.SearchBookActivity;
import com.dalvetra.ai.book.bookstory.book.adapter.BookListRecycleAdapter;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.response.BookListResponse;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.List;

public class HotBookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the page most recently requested, starting at 1. Load-more raises it before a request,
     * and a failed later page lowers it back.
     */
    private int mPage = 1;
    /**
     * Every book loaded so far across pages. It is created in initData, which must run before any
     * request answer because the callback clears and appends to it.
     */
    private List<BookBean> mData = null;//数据
    /**
     * The last successful answer; its next-page flag is what allows load-more. It stays null until
     * a page succeeds.
     */
    private BookListResponse bookListResponse = null;

    private RecyclerView recyclerView;

    private ImageView noDataView;

    private BookListRecycleAdapter storyListRecycleAdapter;

    private EasyRefreshLayout easyRefreshLayout;//刷新控件

    private TextView search_bg;
    private LinearLayout layout_search;//搜索布局

    private ViewGroup bannerContainer;
    private UnifiedBannerView bv;
    private RecyclerView.LayoutManager layoutManager;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HotBookActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list;
    }

    @Override
    public void initView(View view) {
        action_layout.setVisibility(View.VISIBLE);
        noDataView = view.findViewById(R.id.iv_no_data);
        search_bg = view.findViewById(R.id.search_bg);
        layout_search = view.findViewById(R.id.layout_search);
        layout_search.setVisibility(View.VISIBLE);

        easyRefreshLayout = view.findViewById(R.id.easylayout);


        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //数据适配器
        storyListRecycleAdapter = new BookListRecycleAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int action, int position, BookBean data, boolean success) {
                //打开详情
                BookActivity.startActivity(getContext(), data);
                PageAnimationUtil.right_left(getContext());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);

        //banner广告
        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();

    }

    @Override
    public void initData(Context context) {
        action_title.setText(R.string.home_hot);
        mData = new ArrayList<>();
        mPage = 1;
        // The first page is loaded directly here, without starting the refresh animation.
        getData(mPage);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void initListener() {
        search_bg.setOnClickListener(this);

        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // With no successful answer yet, or no next page, a load-more does nothing.
                if (bookListResponse != null) {
                    if (bookListResponse.isHasNextPage()) {
                        mPage++;
                        getData(mPage);
                    }
                }
            }

            @Override
            public void onRefreshing() {
                // A refresh always restarts at page 1, and its answer replaces the list instead of
                // extending it.
                mPage = 1;
                getData(mPage);
            }
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }


    @Override
    public void onClick(View v) {
        // Only the search field is handled here, since it is the only view initListener registers
        // with this listener.
        if (v.getId() == R.id.search_bg) {
            SearchBookActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        }
    }


    /**
     * Handles both the first page and later pages. The callback decides by page, the value
     * captured at call time, and not by mPage.
     */
    private void getData(final int page) {
        //获取故事列表
        HttpUtil.getBookList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId()
                , "", "", "", 1, 0, "", "", page, new OnClickLisetener<BookListResponse>() {
                    @Override
                    public void onClicked(int action, int position, BookListResponse data, boolean success) {
                        if (success) {
                            bookListResponse = data;
                            // Clearing on page 1 is what makes a refresh replace the list; page 2
                            // or higher keeps earlier books and appends.
                            if (page == 1) {
                                mData.clear();
                            }
                            List<BookBean> temp = data.getList();
                            if (CollectionUtil.isValid(temp)) {
                                mData.addAll(temp);
                            }

                            if (page == 1) {
                                // A page-1 answer ends the pull-to-refresh indicator. Later pages
                                // end the load-more indicator and scroll to the position equal to
                                // the adapter's current list size.
                                easyRefreshLayout.refreshComplete();
                            } else {
                                easyRefreshLayout.closeLoadView();
                                recyclerView.scrollToPosition(storyListRecycleAdapter.getData().size());
                            }

                            // Load-more stays enabled only while the answer reports another page,
                            // and it is switched off once the last page arrives.
                            if (data.isHasNextPage()) {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            } else {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                            }

                            // The empty-state image shows only when no book at all has been
                            // loaded, for example after a first page with an empty list.
                            if (mData.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            // The adapter is handed the whole accumulated list each time and fully
                            // redrawn.
                            storyListRecycleAdapter.setData(mData);
                            storyListRecycleAdapter.notifyDataSetChanged();
                        } else {
                            // A failed page ends its indicator and stays the next one to load.
                            if (page == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                // Undoing the increment from onLoadMore makes the next load-more
                                // ask for the same page again; for example, a failed page 3 leaves
                                // mPage at 2.
                                mPage--;
                                easyRefreshLayout.closeLoadView();
                            }
                        }

                    }
                });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bv != null) {
            bv.destroy();
        }
    }


    /**
     * 加载banner广告
     */
    private void loadBanner() {
        // Same teardown as on the home screen: a banner from an earlier call is removed and
        // destroyed before a new one is added and loaded.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();
    }


}
