/*
 * Shows the books of one BookLable in a four-column grid, paged the same way as the label
 * activity: pull-to-refresh reloads page 1 and load-more appends the next page while the last
 * response reports one. mPage, mData and bookListResponse carry that paging state between the
 * refresh handlers and getData's callback. The label comes from the fragment arguments in
 * initView, and tapping a book opens BookActivity with a right-to-left animation.
 */
package com.dalvetra.ai.book.bookstory.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.home.adapter.BookGridRecycleAdapter;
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

public class LableBookFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private EasyRefreshLayout easyRefreshLayout;
    private BookGridRecycleAdapter bookGridAdapter;
    private GridLayoutManager gridLayoutManager;
    private ImageView noDataView;

    /**
     * Page of the latest request; raised by load-more before it asks, and lowered again by the
     * callback when that page fails.
     */
    private int mPage = 1;
    /**
     * Created in initData; page 1 clears it, later pages append, and the grid adapter is given
     * this same list.
     */
    private List<BookBean> mData = null;
    /**
     * Latest successful response; its next-page flag decides whether load-more requests anything.
     */
    private BookListResponse bookListResponse = null;
    private BookLable bookLable;


    public LableBookFragment() {
    }

    /**
     * getData calls bookLable.getId(). This constructor also puts bookLable in the arguments,
     * which initView reads it back from, so a fragment the system recreates has it too.
     */
    @SuppressLint("ValidFragment")
    public LableBookFragment(BookLable bookLable) {
        this.bookLable = bookLable;
        // Also in the arguments, which the system hands to a fragment it recreates.
        Bundle args = new Bundle();
        args.putSerializable("bookLable", bookLable);
        setArguments(args);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list_hot;
    }

    @Override
    public void initView(View view) {
        // Replaces the field with the copy in the arguments, which is the only copy a recreated
        // fragment has.
        bookLable = (BookLable) getArguments().getSerializable("bookLable");
        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Four columns per row; GridLayoutManager fills each row left to right before starting the
        // next.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        bookGridAdapter = new BookGridRecycleAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int position, int i1, BookBean data, boolean b) {
                BookActivity.startActivity(getContext(), data);
                PageAnimationUtil.right_left(getContext());
            }
        });
        recyclerView.setAdapter(bookGridAdapter);
    }

    @Override
    public void initData(Context context) {
        // mData must exist before the first callback, which either clears it or appends to it.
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
                // With no response yet, or a last page without a next one, load-more makes no
                // request and mPage stays unchanged.
                if (bookListResponse != null && bookListResponse.isHasNextPage()) {
                    // Example: with page 1 shown, load-more sets mPage to 2; if page 2 fails the
                    // callback sets it back to 1, so the next load-more asks for page 2 again.
                    mPage++;
                    getData(mPage);
                }
            }

            @Override
            public void onRefreshing() {
                // Back to page 1, so the callback clears mData before the new rows go in.
                mPage = 1;
                getData(mPage);
            }
        });
    }


    /**
     * The page size is left to this getBookList overload. Page 1 replaces the data, later pages
     * append, and a failure only ends its indicator and gives the page back.
     */
    private void getData(final int p) {
        HttpUtil.getBookList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), "", "", "", 0, 0,
                "", bookLable.getId(), p, new OnClickLisetener<BookListResponse>() {
                    @Override
                    public void onClicked(int position, int type, BookListResponse data, boolean success) {
                        if (success) {
                            // Kept before anything else so onLoadMore reads this page's next-page
                            // flag.
                            bookListResponse = data;
                            if (p == 1) {
                                mData.clear();
                            }
                            List<BookBean> list = data.getList();
                            if (CollectionUtil.isValid(list)) {
                                mData.addAll(list);
                            }
                            // A page-1 result ends the refresh indicator; a later page closes the
                            // load-more view instead.
                            if (p == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                easyRefreshLayout.closeLoadView();
                            }
                            // Load-more stays on only while the server reports another page.
                            if (data.isHasNextPage()) {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            } else {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                            }


                            // The no-data image depends on the whole accumulated list, so an empty
                            // later page does not bring it back.
                            if (mData.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            bookGridAdapter.setData(mData);
                            bookGridAdapter.notifyDataSetChanged();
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
}
