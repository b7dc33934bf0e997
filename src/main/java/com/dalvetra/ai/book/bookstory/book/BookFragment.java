/*
 * Shows a paged list of books for one book type, with pull-to-refresh and load-more. initData
 * starts at page 1, and pull refresh goes back to page 1. Load-more asks for the next page only
 * when the last successful response says there is one. getData merges each page into mData,
 * clearing it for page 1 and appending otherwise, then gives the whole list to the adapter and
 * sets the footer mode and the no-data image from the result. Tapping a book opens BookActivity
 * with a right-to-left animation.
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
import com.telravik.online.base.client.model.BookType;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.response.BookListResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BookFragment extends BaseFragment {
    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private BookListRecycleAdapter storyListRecycleAdapter;
    private ImageView noDataView;
    /**
     * The page last asked for. It starts at 1, load-more increments it, and a failed later page
     * decrements it again.
     */
    private int mPage = 1;
    /**
     * Every book loaded so far across pages; initData creates it before the first request.
     */
    private List<BookBean> mData = null;
    /**
     * The last successful response. It is null until one arrives, and while it is null load-more
     * does nothing.
     */
    private BookListResponse bookListResponse = null;
    private BookType bookType;

    /**
     * The system uses this when it recreates the fragment; bookType then comes from the arguments.
     */
    public BookFragment() {
    }

    /**
     * initView reads the type back from the arguments, and getData sends its id with every page
     * request.
     */
    public BookFragment(BookType bookType) {
        this.bookType = bookType;
        // Also in the arguments, which the system hands to a fragment it recreates.
        Bundle args = new Bundle();
        args.putSerializable("bookType", bookType);
        setArguments(args);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list;
    }

    @Override
    public void initView(View view) {
        // getArguments() must be non-null here, which holds when the fragment was made with the
        // one-argument constructor.
        bookType = (BookType) getArguments().getSerializable("bookType");
        // action_back and action_title belong to BaseFragment. INVISIBLE hides the back button but
        // keeps its space.
        action_back.setVisibility(View.INVISIBLE);
        action_title.setText(R.string.tab_04_title);
        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);//easyrefreshlayout控件
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        storyListRecycleAdapter = new BookListRecycleAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int position, int resultId, BookBean bookBean, boolean success) {
                BookActivity.startActivity(getContext(),bookBean);
                PageAnimationUtil.right_left(getContext());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);
    }

    @Override
    public void initData(Context context) {
        mData = new ArrayList<BookBean>();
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
                // For example, after page 2 loads with hasNextPage true, the next load-more asks
                // for page 3; with false, nothing is requested.
                if (bookListResponse != null) {
                    if (bookListResponse.isHasNextPage()) {
                        mPage = mPage + 1;
                        getData(mPage);
                    }
                }
            }

            @Override
            public void onRefreshing() {
                // Page 1 makes getData clear mData, so a refresh replaces the list instead of
                // adding to it.
                mPage = 1;
                getData(mPage);
            }
        });
    }


    private void getData(final int pageNumber) {
        // The empty strings and zeros are fixed arguments sent with every request; only pageNumber
        // changes between calls.
        HttpUtil.getBookList(getContext(),ShoperBean.getShop(getContext()).getDeptId(),ShoperBean.getShop(getContext()).getId(), "", bookType.getId(), "", 0,0.0F,"","", pageNumber, new OnClickLisetener<BookListResponse>() {
            @Override
            public void onClicked(int position, int resultId, BookListResponse response, boolean success) {
                // On failure only the indicator ends and the page is given back; the list stays.
                if (success) {
                    bookListResponse = response;

                    // Page 1 replaces the list and later pages append to it. For example, 10 books
                    // on page 1 plus 10 on page 2 give 20 rows.
                    if (pageNumber == 1) {
                        mData.clear();
                    }

                    List<BookBean> list = response.getList();

                    if (CollectionUtil.isValid(list)) {
                        mData.addAll(list);
                    }
                    // Page 1 comes from initData or a pull refresh, so the pull indicator is
                    // closed; later pages close the load-more footer instead.
                    if (pageNumber == 1) {
                        easyRefreshLayout.refreshComplete();
                    } else {
                        easyRefreshLayout.closeLoadView();
                        recyclerView.scrollToPosition(storyListRecycleAdapter.getData().size());
                    }

                    // The footer stays usable only while the response reports another page.
                    if (response.isHasNextPage()) {
                        easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                    } else {
                        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                    // Checks the merged list rather than this page, so an empty later page keeps
                    // the image hidden.
                    if (mData.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    storyListRecycleAdapter.setData(mData);
                    storyListRecycleAdapter.notifyDataSetChanged();
                } else {
                    // A failed page ends its indicator and stays the next one to load.
                    if (pageNumber == 1) {
                        easyRefreshLayout.refreshComplete();
                    } else {
                        mPage--;
                        easyRefreshLayout.closeLoadView();
                    }
                }
            }
        });
    }
}
