/*
 * Shows a paged, vertical list of books for one label inside a fragment. initData starts at page
 * 1, and getData asks HttpUtil.getBookList for that label and page. Its callback replaces or
 * extends mData and passes it to the adapter. The callback also ends the refresh or load-more
 * indicator, switches load-more on or off, and shows the no-data image. Pull-to-refresh reloads
 * page 1. Load-more asks for the next page only while the last successful response reported one.
 * Tapping a row opens BookActivity for that book.
 */
package com.dalvetra.ai.book.bookstory.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.adapter.BookListRecycleAdapter;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookLable;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.response.BookListResponse;

import java.util.ArrayList;
import java.util.List;

public class LableBookListFragment extends BaseFragment {

    private ImageView noDataView;

    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView recyclerView;
    private BookListRecycleAdapter storyListRecycleAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * The page the latest request asked for. It starts at 1, rises on load-more, and drops back by
     * one when a later page fails.
     */
    private int mPage = 1;
    /**
     * Books gathered across all loaded pages. It is null until initData creates it, and a
     * successful page-1 load empties it before filling.
     */
    private List<BookBean> mData = null;
    /**
     * The last successful response, which onLoadMore reads for hasNextPage. While it is null,
     * load-more requests nothing.
     */
    private BookListResponse bookListResponse = null;
    private BookLable bookLable;

    /**
     * Leaves bookLable unset here; initView reads it from the arguments.
     */
    public LableBookListFragment() {
    }

    /**
     * getData reads bookLable.getId(), so the fragment needs a label from this constructor before
     * initData runs. It also goes in the arguments, which initView reads it back from.
     */
    @SuppressLint("ValidFragment")
    public LableBookListFragment(BookLable bookLable) {
        this.bookLable = bookLable;
        // Also in the arguments, which the system hands to a fragment it recreates.
        Bundle args = new Bundle();
        // The key must match the one read in initView.
        args.putSerializable("bookLable", bookLable);
        setArguments(args);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list_hot;
    }

    @Override
    public void initView(View view) {
        // Replaces the field with the arguments copy, so a recreated fragment still has a label
        // for getData.
        bookLable = (BookLable) getArguments().getSerializable("bookLable");
        noDataView = view.findViewById(R.id.iv_no_data);

        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // A tap opens BookActivity with the tapped book and plays the right_left page transition.
        storyListRecycleAdapter = new BookListRecycleAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int position, int childposition, BookBean bookBean, boolean isCollection) {
                BookActivity.startActivity(getContext(), bookBean);
                PageAnimationUtil.right_left(getContext());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);
    }

    @Override
    public void initData(Context context) {
        // A fresh list and page 1, so a repeated initData starts over instead of appending.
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
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Without a successful response that reports more pages, the gesture triggers no
                // request.
                if (bookListResponse != null && bookListResponse.isHasNextPage()) {
                    mPage++;
                    getData(mPage);
                }
            }

            @Override
            public void onRefreshing() {
                // A refresh restarts at page 1, which clears mData once the response arrives.
                mPage = 1;
                getData(mPage);
            }
        });
    }


    private void getData(final int page) {
        // Sends the shop's dept id and id, the label id and the page; the other filters are passed
        // empty or zero.
        HttpUtil.getBookList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(),
                "", "", "", 0, 0.0F, "",bookLable.getId(), page, new OnClickLisetener<BookListResponse>() {
                    @Override
                    public void onClicked(int position, int childposition, BookListResponse bookListResponse, boolean isSuccess) {
                        // When isSuccess is false only the indicator ends and the page is given back.
                        if (isSuccess) {
                            LableBookListFragment.this.bookListResponse = bookListResponse;
                            // Page 1 replaces the list and later pages append to it. For example,
                            // 10 books on page 1 give 10 items, and 10 more on page 2 give 20.
                            if (page == 1) {
                                mData.clear();
                            }
                            List<BookBean> list = bookListResponse.getList();
                            if (CollectionUtil.isValid(list)) {
                                mData.addAll(list);
                            }
                            if (page == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                easyRefreshLayout.closeLoadView();
                                // Runs before setData, using the adapter's data size at that
                                // moment as the target position.
                                recyclerView.scrollToPosition(storyListRecycleAdapter.getData().size());
                            }
                            // The load-more footer stays on only while the server reports another
                            // page. NONE stops further onLoadMore calls.
                            if (bookListResponse.isHasNextPage()) {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            } else {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                            }
                            // The no-data image depends on the whole accumulated list, not only
                            // this page.
                            if (mData.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            // Hands over the full list and redraws every row.
                            storyListRecycleAdapter.setData(mData);
                            storyListRecycleAdapter.notifyDataSetChanged();
                        } else {
                            // A failed page ends its indicator and stays the next one to load.
                            if (page == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                // For example, load-more raises mPage from 2 to 3. If page 3
                                // fails, mPage returns to 2, so the next load-more asks for 3
                                // again.
                                mPage--;
                                easyRefreshLayout.closeLoadView();
                            }
                        }
                    }
                });
    }

}
