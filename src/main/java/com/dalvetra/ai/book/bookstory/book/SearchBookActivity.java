/*
 * A search screen that lists books matching a typed keyword and shows a banner ad below them. The
 * list area stays hidden until the search button is pressed with a keyword that differs from the
 * last one. That press resets to page 1 and calls getData, which reveals the list and asks
 * HttpUtil.getBookList for the keyword and page. The callback rebuilds or extends mData and
 * updates the indicators, load-more mode and no-data image. Refresh and load-more then page
 * through results for the current keyword. loadBanner keeps one banner in bannerContainer, and
 * onDestroy releases it.
 */
package com.dalvetra.ai.book.bookstory.book;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.response.BookListResponse;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.List;

public class SearchBookActivity extends BaseActivity implements View.OnClickListener {

    private ImageView noDataView;

    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView recyclerView;
    private BookListRecycleAdapter storyListRecycleAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * The page the latest request asked for. It is reset to 1 on each new keyword or refresh, and
     * given back by one when a later page fails.
     */
    private int mPage = 1;
    private List<BookBean> mData = null;
    /**
     * The last successful response, which onLoadMore reads for hasNextPage. It is null before any
     * search succeeds.
     */
    private BookListResponse bookListResponse = null;
    private TextView search_bg;
    private EditText search_edit;
    private ImageView search_button;
    private LinearLayout layout_search;
    /**
     * Starts empty, so pressing search with an empty box sends no request.
     */
    private String keyword = "";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchBookActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list;
    }

    @Override
    public void initView(View view) {
        // Shows the action bar area held by the base activity, whose title initData sets.
        action_layout.setVisibility(View.VISIBLE);

        noDataView = view.findViewById(R.id.iv_no_data);
        search_bg = view.findViewById(R.id.search_bg);
        search_edit = view.findViewById(R.id.search_edit);
        search_button = view.findViewById(R.id.search_button);
        layout_search = view.findViewById(R.id.layout_search);
        // Shows the editable search box and button and hides search_bg.
        layout_search.setVisibility(View.VISIBLE);
        search_edit.setVisibility(View.VISIBLE);
        search_button.setVisibility(View.VISIBLE);
        search_bg.setVisibility(View.GONE);

        easyRefreshLayout = view.findViewById(R.id.easylayout);
        // The list area stays hidden until the first search; getData shows it.
        easyRefreshLayout.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // A tap opens BookActivity with that book and plays the right_left transition.
        storyListRecycleAdapter = new BookListRecycleAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int position, int childposition, BookBean bookBean, boolean isCollection) {
                BookActivity.startActivity(getContext(), bookBean);
                PageAnimationUtil.right_left(getContext());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);
        // The banner is shown and loaded once, when the view is set up.
        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();
    }

    @Override
    public void initData(Context context) {
        action_title.setText(R.string.search_title);
        // Only creates the list; unlike the label fragment, no request runs until a search.
        mData = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initListener() {
        // Button presses go to onClick, which decides whether to search.
        search_button.setOnClickListener(this);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                if (bookListResponse != null && bookListResponse.isHasNextPage()) {
                    mPage++;
                    getData(mPage);
                }
            }

            @Override
            public void onRefreshing() {
                mPage = 1;
                getData(mPage);
            }
        });
    }

    private void getData(final int page) {
        // Shows the list area on every request, including refresh and load-more.
        easyRefreshLayout.setVisibility(View.VISIBLE);
        HttpUtil.getBookList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(),
                "", "", keyword, 0, 0.0F, "","", page, new OnClickLisetener<BookListResponse>() {
                    @Override
                    public void onClicked(int position, int childposition, BookListResponse bookListResponse, boolean isSuccess) {
                        if (isSuccess) {
                            SearchBookActivity.this.bookListResponse = bookListResponse;
                            // Page 1 replaces the list and later pages append, so a new keyword's
                            // results never mix with the old ones.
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
                                recyclerView.scrollToPosition(storyListRecycleAdapter.getData().size());
                            }
                            // Load-more stays on only while the server reports another page.
                            if (bookListResponse.isHasNextPage()) {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            } else {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                            }
                            // The no-data image reflects the whole accumulated list, which after a
                            // new search means that keyword's results.
                            if (mData.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            storyListRecycleAdapter.setData(mData);
                            storyListRecycleAdapter.notifyDataSetChanged();
                        } else {
                            // A failed page ends its indicator and stays the next one to load.
                            if (page == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                // For example, load-more raises mPage from 2 to 3. If page 3
                                // fails, mPage goes back to 2 and the next load-more retries page
                                // 3.
                                mPage--;
                                easyRefreshLayout.closeLoadView();
                            }
                        }
                    }
                });
    }
    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.search_button){
            // Trimmed, so "  cat " and "cat" count as the same keyword.
            String newKeyword = search_edit.getText().toString().trim();
            // only search again when the keyword has changed
            if(newKeyword!=null&&keyword!=null){
                // With keyword "cat", pressing search again with "cat" does nothing. "dog" stores
                // the new keyword and loads page 1.
                if(!newKeyword.equals(keyword)){
                    keyword = newKeyword;
                    mPage = 1;
                    getData(mPage);
                }
            }
        }
    }

    /**
     * The current banner, destroyed before loadBanner replaces it and again in onDestroy.
     */
    private UnifiedBannerView bv;

    private ViewGroup bannerContainer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when no banner was ever created.
        if (bv != null) {
            bv.destroy();
        }
    }


    private void loadBanner() {
        // An existing banner is removed from the container and destroyed first, so repeated calls
        // leave only the new one.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        // Loads the ad only after the view is in the container.
        bv.loadAD();
    }
}
