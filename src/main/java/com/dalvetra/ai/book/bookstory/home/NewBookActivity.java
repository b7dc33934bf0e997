/*
 * Shows a paged, pull-to-refresh list of books for the current shop, with a search bar and a
 * banner ad above it. initData starts at page 1, and getData asks HttpUtil for that page. Its
 * callback replaces the shared mData list on page 1 or appends to it on later pages, then hands
 * the list to the adapter and ends the matching refresh or load-more indicator. The refresh and
 * load-more events in initListener move the page counter mPage, and the last successful response
 * decides whether another page may be asked for.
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

/**
 * 新书列表
 */
public class NewBookActivity extends BaseActivity implements View.OnClickListener {
    private EasyRefreshLayout easyRefreshLayout;// 容器
    private RecyclerView recyclerView;
    private BookListRecycleAdapter storyListRecycleAdapter;
    private RecyclerView.LayoutManager layoutManager;//布局
    /**
     * Number of the page last requested, starting at 1. It is raised before a load-more request
     * and lowered again if that request fails, so a failed page is requested again next time.
     */
    private int mPage = 1;
    /**
     * Books from all pages loaded so far. It is created in initData and has to exist before the
     * first callback, which clears and fills it.
     */
    private List<BookBean> mData = null;
    /**
     * Last successful response. While it is null, before the first page arrives, load-more
     * requests nothing.
     */
    private BookListResponse bookListResponse = null;
    private TextView search_bg;
    /**
     * Created and replaced only in loadBanner, and destroyed when the screen is torn down.
     */
    private UnifiedBannerView bv;
    private LinearLayout layout_search;
    private ViewGroup bannerContainer;
    private ImageView noDataView;

    /**
     * No extras are passed, because the list needs only the shop that ShoperBean returns.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, NewBookActivity.class));
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list;
    }

    @Override
    public void initView(View view) {
        action_title.setText(R.string.home_new);
        action_layout.setVisibility(View.VISIBLE);

        noDataView = view.findViewById(R.id.iv_no_data);
        search_bg = view.findViewById(R.id.search_bg);
        layout_search = view.findViewById(R.id.layout_search);
        layout_search.setVisibility(View.VISIBLE);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // A tap opens the book's detail screen with a right-to-left animation. The index, position
        // and flag the adapter passes are ignored.
        storyListRecycleAdapter = new BookListRecycleAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int index, int position, BookBean book, boolean ok) {
                BookActivity.startActivity(getContext(), book);
                PageAnimationUtil.right_left(getContext());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);
        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();
    }

    @Override
    public void initData(Context context) {
        // A fresh list and page 1 make this a full first load.
        mData = new ArrayList<>();
        mPage = 1;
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
                // Nothing is requested before the first successful response or after the server
                // reports no further page. For example, once page 3 reports no next page, further
                // pulls leave mPage at 3.
                if (bookListResponse != null && bookListResponse.isHasNextPage()) {
                    mPage++;

                    getData(mPage);
                }
            }

            @Override
            public void onRefreshing() {
                // Page 1's successful reply clears mData before adding to it, so a refresh
                // replaces the list instead of extending it.
                mPage = 1;

                getData(mPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is handled. Clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.search_bg: {
                SearchBookActivity.startActivity(getContext());
                PageAnimationUtil.right_left(getContext());
            }
            break;
        }
    }

    @Override
    public void destroy() {
        // Releases the banner when the base class's destroy hook runs. onDestroy does the same.
        if (bv != null) {
            bv.destroy();
        }
    }

    /**
     * Requests one page for the current shop's dept id and id. The remaining filter arguments are
     * fixed empty strings and zeros.
     */
    private void getData(final int page) {
        HttpUtil.getBookList(
                getContext(),
                ShoperBean.getShop(getContext()).getDeptId(),
                ShoperBean.getShop(getContext()).getId(),
                "", "", "", 0, 0.0F, "", "", page, new OnClickLisetener<BookListResponse>() {
                    @Override
                    public void onClicked(int index, int position, BookListResponse response, boolean success) {
                        // A failed reply leaves the list and the placeholder unchanged, and ends
                        // its load indicator.
                        if (success) {
                            bookListResponse = response;
                            // On page 1 the old list is dropped, so the reply replaces it rather
                            // than extending it.
                            if (page == 1) {
                                mData.clear();
                            }
                            List<BookBean> stories = response.getList();
                            // A page whose list isValid rejects adds nothing, but it still ends
                            // its indicator and updates the placeholder.
                            if (CollectionUtil.isValid(stories)) {
                                mData.addAll(stories);
                            }
                            // Page 1 comes from initData or a pull-to-refresh, so it ends the
                            // refresh animation. Later pages close the load-more view instead.
                            if (page == 1)
                                easyRefreshLayout.refreshComplete();
                            else {
                                easyRefreshLayout.closeLoadView();
                                recyclerView.scrollToPosition(storyListRecycleAdapter.getData().size());
                            }
                            // Load-more stays enabled only while the server reports another page.
                            if (response.isHasNextPage()) {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            } else {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                            }
                            // The empty-state image shows only when no book is loaded at all, for
                            // example when page 1 returns an empty list.
                            if (mData.size() > 0) noDataView.setVisibility(View.GONE);
                            else noDataView.setVisibility(View.VISIBLE);
                            storyListRecycleAdapter.setData(mData);
                            storyListRecycleAdapter.notifyDataSetChanged();
                        } else {
                            // A failed page ends its indicator and stays the next one to load.
                            if (page == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                // Example: loading page 3 fails, mPage drops back to 2, and the
                                // next load-more asks for page 3 again.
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

    @Override
    public void resume() {
    }

    /**
     * 加载Banner广告条
     */
    private void loadBanner() {
        // 1.先移除当前可能已存在的bv对象
        if (bv != null) {
            // Any earlier banner is taken out of the container and destroyed before a new one is
            // made, so the container holds at most one.
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        // 2.创建广告条对象
        bv = QQ_ADSutil.getBanner(getContext());
        // The banner is placed in the container, which initView has already made visible, before
        // its ad starts loading.
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        // 3.加载广告
        bv.loadAD();
    }

}
