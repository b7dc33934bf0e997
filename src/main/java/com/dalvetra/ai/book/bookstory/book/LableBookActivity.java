/*
 * Full-screen, paged list of the books that carry one label, opened through startActivity with the
 * label as an intent extra; the title bar shows the label's name, the search box opens
 * SearchBookActivity and a banner ad sits in its container. mPage, mData and bookListResponse are
 * shared between the pull-to-refresh and load-more handlers and getData's callback: refresh starts
 * again at page 1, load-more moves to the next page only while the last response reported one. If
 * the extra is missing, initData finishes the activity before any request is made.
 */
package com.dalvetra.ai.book.bookstory.book;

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
import com.dalvetra.ai.book.bookstory.book.adapter.BookListRecycleAdapter;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookLable;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.response.BookListResponse;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.List;

public class LableBookActivity extends BaseActivity implements View.OnClickListener {
    private TextView search_bg;

    private RecyclerView recyclerView;
    private EasyRefreshLayout easyRefreshLayout;
    private BookListRecycleAdapter storyListRecycleAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView noDataView;
    private LinearLayout layout_search;

    /**
     * Page of the latest request; load-more raises it before the request and getData's callback
     * lowers it again when that page fails.
     */
    private int mPage = 1;
    /**
     * Allocated in initData; page 1 clears it and later pages append to it, and the adapter is
     * given this same list each time.
     */
    private List<BookBean> mData = null;
    /**
     * Latest successful response; onLoadMore reads its next-page flag, and while it is null no
     * further page is requested.
     */
    private BookListResponse bookListResponse = null;
    private BookLable bookLable;


    public static void startActivity(Context context, BookLable bookLable) {
        // The label travels as a Serializable extra under "bookLable", the key initData reads it
        // back with.
        context.startActivity(new Intent(context, LableBookActivity.class).putExtra("bookLable", bookLable));

    }


    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }


    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list;
    }

    @Override
    public void initView(View view) {
        // action_layout and action_title belong to BaseActivity; the bar is shown here so initData
        // can put the label's name in it.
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

        storyListRecycleAdapter = new BookListRecycleAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int position, int i1, BookBean data, boolean b) {
                BookActivity.startActivity(getContext(), data);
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
        // The label is read here rather than in initView; initView does not use it.
        bookLable = (BookLable) getIntent().getSerializableExtra("bookLable");
        if (bookLable == null) {
            // Returns before getData, which dereferences bookLable, so a missing extra never leads
            // to a request.
            AppManager.getAppManager().finishActivity();
            return;
        }
        action_title.setText(bookLable.getName());
        // mData must exist before the first callback, which clears it or appends to it.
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
                // With no response yet, or a last response without a next page, load-more does
                // nothing and mPage stays as it is.
                if (bookListResponse != null && bookListResponse.isHasNextPage()) {
                    // Example: after page 2 loads, load-more sets mPage to 3; if page 3 fails the
                    // callback puts mPage back to 2, so the next load-more asks for page 3 again.
                    mPage++;
                    getData(mPage);
                }
            }

            @Override
            public void onRefreshing() {
                // Going back to page 1 makes the callback clear mData before adding the new rows.
                mPage = 1;
                getData(mPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // search_bg is the only view registered with this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.search_bg:
                SearchBookActivity.startActivity(getContext());
                PageAnimationUtil.right_left(getContext());
                break;
        }
    }


    /**
     * Page 1 replaces the list, later pages append to it. A failed request only ends its indicator
     * and gives the page back.
     */
    private void getData(final int p) {
        // This getBookList overload takes no page size, so how many books a page holds is up to
        // HttpUtil.
        HttpUtil.getBookList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), "", "", "", 0, 0,
                "", bookLable.getId(), p, new OnClickLisetener<BookListResponse>() {
                    @Override
                    public void onClicked(int position, int type, BookListResponse data, boolean success) {
                        if (success) {
                            // Saved before anything else so onLoadMore sees this page's next-page
                            // flag.
                            bookListResponse = data;
                            if (p == 1) {
                                mData.clear();
                            }
                            List<BookBean> list = data.getList();
                            if (CollectionUtil.isValid(list)) {
                                mData.addAll(list);
                            }
                            // Page 1 came from a refresh, so the refresh indicator is ended; later
                            // pages came from load-more, so its view is closed instead.
                            if (p == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                easyRefreshLayout.closeLoadView();
                                recyclerView.scrollToPosition(storyListRecycleAdapter.getData().size());
                            }
                            // Load-more is switched on only while the server reports another page,
                            // so the last page hides it.
                            if (data.isHasNextPage()) {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            } else {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                            }


                            // The no-data image follows the whole accumulated list, not just this
                            // page.
                            if (mData.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            storyListRecycleAdapter.setData(mData);
                            storyListRecycleAdapter.notifyDataSetChanged();
                        } else {
                            // A failed page ends its indicator and stays the next one to load.
                            if (p == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                mPage--;
                                easyRefreshLayout.closeLoadView();
                            }
                        }
                    }
                });
    }

    //---------------------------广点通横幅条管理---------------------
    private UnifiedBannerView bv;
    private ViewGroup bannerContainer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner when the activity is destroyed; nothing is done when none was
        // created.
        if (bv != null) {
            bv.destroy();
        }
    }

    /**
     * Any earlier banner is taken out of the container and destroyed before a new one is created,
     * added with QQ_ADSutil's layout params and asked to load its ad.
     */
    private void loadBanner() {
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();
    }
}
