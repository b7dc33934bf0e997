/*
 * Shows a grid of up to 20 books for one BookLable and opens BookActivity with a right-to-left
 * animation when one is tapped. initView sets up the grid and adapter, and initData makes a single
 * page-1 request; there is no refresh or paging.
 */
package com.dalvetra.ai.book.bookstory.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.home.adapter.BookHotAdapter;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.widget.CustomGridView;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookLable;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.response.BookListResponse;

import java.util.List;

public class HomeBookFragment extends BaseFragment {
    private CustomGridView gridView;
    private BookHotAdapter bookHotAdapter;
    /**
     * Set only by the one-argument constructor; while it is null getData makes no request and the
     * grid stays empty.
     */
    private BookLable bookLable;


    public HomeBookFragment() {
    }

    @SuppressLint("ValidFragment")
    public HomeBookFragment(BookLable bookLable) {
        this.bookLable = bookLable;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list_home;
    }

    @Override
    public void initView(View view) {
        gridView = view.findViewById(R.id.listview);
        bookHotAdapter = new BookHotAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int position, int type, BookBean data, boolean b) {
                BookActivity.startActivity(getContext(), data);
                PageAnimationUtil.right_left(getContext());
            }
        });
        gridView.setAdapter(bookHotAdapter);

    }

    @Override
    public void initData(Context context) {
        // Only page 1 is ever requested.
        getData(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        gridView.setFocusable(false);
    }

    @Override
    public void initListener() {

    }

    private void getData(final int p) {
        if (bookLable != null) {
            // Sends this label's id with page p and a page size of 20; the other filter arguments
            // are passed as empty strings and zeros.
            HttpUtil.getBookList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), "", "", "", 0, 0,
                    "", bookLable.getId(), p, 20, new OnClickLisetener<BookListResponse>() {
                        @Override
                        public void onClicked(int position, int type, BookListResponse data, boolean success) {
                            if (success) {
                                List<BookBean> list = data.getList();
                                // A failed or empty result keeps whatever the adapter already
                                // shows.
                                if (CollectionUtil.isValid(list)) {
                                    bookHotAdapter.setData(list);
                                    bookHotAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }


}
