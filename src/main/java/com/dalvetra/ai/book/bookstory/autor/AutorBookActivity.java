/*
 * The author comes in the intent; initData sets the title and asks for page 1. Pull-to-refresh
 * asks for page 1 again, and load-more asks for the next page only when the last answer said one
 * exists. getData merges each answer into mData, sets the load-more mode and the empty view, and
 * hands the list to the adapter. Tapping a book opens BookActivity; a banner is added in initView
 * and released in onDestroy.
 */
package com.dalvetra.ai.book.bookstory.autor;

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
import com.dalvetra.ai.book.bookstory.book.adapter.BookListRecycleAdapter;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.AutorBean;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.response.BookListResponse;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the books of the AutorBean passed in the intent, titled with the author's name.
 */
public class AutorBookActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private EasyRefreshLayout easyRefreshLayout;
    private BookListRecycleAdapter storyListRecycleAdapter;
    private ImageView noDataView;

    /**
     * 1-based number of the last page asked for.
     */
    private int mPage = 1;
    /**
     * Every book loaded so far; the adapter is given this list after each answer.
     */
    private List<BookBean> mData = null;
    /**
     * The last successful answer; while it is null, load-more asks for nothing.
     */
    private BookListResponse bookListResponse = null;
    private AutorBean autorBean;

    /**
     * The author goes in as an extra under "autorBean".
     */
    public static void startActivity(Context context, AutorBean autorBean) {
        context.startActivity(new Intent(context, AutorBookActivity.class).putExtra("autorBean", autorBean));
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public int bindLayout() {
        return R.layout.autor_detail;
    }

    @Override
    public void initView(View view) {
        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // A click opens the book's screen with the right-to-left page animation.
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
    public void initData(Context mContext) {
        // Without an author there is nothing to ask for, so the screen closes.
        autorBean = (AutorBean) getIntent().getSerializableExtra("autorBean");
        if (autorBean == null) {
            AppManager.getAppManager().finishActivity();
            return;
        }
        action_title.setText(autorBean.getName());
        // A new list and page 1 each time initData runs.
        mData = new ArrayList<>();
        mPage = 1;
        getData(mPage);
    }

    @Override
    public void initListener() {
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // The next page is asked for only after an answer says there is one.
                if (bookListResponse != null && bookListResponse.isHasNextPage()) {
                    mPage++;
                    getData(mPage);
                }
            }

            @Override
            public void onRefreshing() {
                // A refresh always starts from page 1, which clears the list when its answer
                // arrives.
                mPage = 1;
                getData(mPage);
            }
        });
    }

    /**
     * Page 1 replaces the list, later pages append to it. A failed request changes nothing but
     * ends the refresh or load indicator.
     */
    private void getData(final int page) {
        // The shop's dept id and id come from ShoperBean, the author's id filters the list, and
        // page selects the page; the other arguments are passed as empty strings and zeros.
        HttpUtil.getBookList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), "", "", "", 0, 0,
                autorBean.getId(), "", page, new OnClickLisetener<BookListResponse>() {
                    @Override
                    public void onClicked(int position, int type, BookListResponse data, boolean success) {
                        if (success) {
                            bookListResponse = data;
                            // Only page 1 replaces the list; for example, page 2 adds its books
                            // after those of page 1.
                            if (page == 1) {
                                mData.clear();
                            }
                            List<BookBean> list = data.getList();
                            // Books are added only when CollectionUtil.isValid accepts the list;
                            // the rest of the answer is still applied.
                            if (CollectionUtil.isValid(list)) {
                                mData.addAll(list);
                            }
                            // The indicator closed matches the request: refresh for page 1 and
                            // load-more for later pages.
                            if (page == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                easyRefreshLayout.closeLoadView();
                                recyclerView.scrollToPosition(storyListRecycleAdapter.getData().size());
                            }
                            // With no next page, load-more is turned off, so onLoadMore is not
                            // reached again until a refresh turns it back on.
                            if (data.isHasNextPage()) {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            } else {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                            }
                            // The empty image is shown only when no book has loaded at all.
                            if (mData.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            storyListRecycleAdapter.setData(mData);
                            storyListRecycleAdapter.notifyDataSetChanged();
                        } else {
                            // The failing request is not tracked as a refresh or a load-more, so
                            // both indicators are closed.
                            easyRefreshLayout.refreshComplete();
                            easyRefreshLayout.closeLoadView();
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
        // Null when initView has not run.
        if (bv != null) {
            bv.destroy();
        }
    }

    private void loadBanner() {
        // Removes and destroys any earlier banner, so the container holds only one.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();
    }
}
