/*
 * Shows a paged list of StationModel rows filtered by one StationLableModel passed in the intent,
 * and opens StationActivity when a row is tapped. initData reads the label, closing the screen if
 * it is missing, and then getData asks for page 1. Pull-to-refresh goes back to page 1, and
 * load-more raises mPage as long as the last reply reports a next page. Each reply for page 1
 * replaces the shared mData list and each later page appends to it; the list then goes to the
 * adapter, and the footer and empty-state image are updated. Tapping the search bar opens
 * SearchActivity.
 */
package com.dalvetra.ai.book.literature.station;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.literature.R;
import com.dalvetra.ai.book.literature.station.adapter.StationListRecycleAdapter;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationLableModel;
import com.telravik.online.base.client.model.StationModel;
import com.telravik.online.base.client.model.response.StationListResponse;

import java.util.ArrayList;
import java.util.List;

public class LableStationActivity extends BaseActivity implements View.OnClickListener {
    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LinearLayout layout_search;
    private TextView search_bg;
    private ImageView noDataView;
    private StationListRecycleAdapter storyListRecycleAdapter;
    /**
     * Page number of the current or next request, counted from 1. initData and refresh set it to
     * 1, load-more raises it, and a failed later page lowers it again.
     */
    private int mPage = 1;
    /**
     * Rows gathered across all pages so far. initData creates it, and every successful reply hands
     * it to the adapter.
     */
    private List<StationModel> mData = null;
    private StationLableModel bookLable = null;

    public static void startActivity(Context context, StationLableModel bookLable) {
        // The label travels as a Serializable extra under the key "bookLable", and initData reads
        // it back under the same key.
        context.startActivity(new Intent(context, LableStationActivity.class).putExtra("bookLable", bookLable));
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_lists;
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
        // Tapping a row opens that row's station detail with the right-to-left transition;
        // position, code and requestOK are ignored.
        storyListRecycleAdapter = new StationListRecycleAdapter(getContext(), new OnClickLisetener<StationModel>() {
            @Override
            public void onClicked(int position, int code, StationModel response, boolean requestOK) {
                StationActivity.startActivity(getContext(), response);
                PageAnimationUtil.right_left(getContext());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);
    }

    @Override
    public void initData(Context context) {
        // Without a label there is nothing to filter by, so the screen finishes before any request
        // is made. getData calls bookLable.getId() and depends on this check.
        bookLable = (StationLableModel) getIntent().getSerializableExtra("bookLable");
        if (bookLable == null) {
            AppManager.getAppManager().finishActivity();
            return;
        }
        action_title.setText(bookLable.getName());
        mData = new ArrayList<>();
        mPage = 1;
        getData(mPage);
    }

    @Override
    public void resume() {}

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
                // bookListResponse stays null until the first successful reply, so load-more does
                // nothing before then. It also does nothing once a reply reports no next page.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_bg) {
            SearchActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        }
    }

    @Override
    public void destroy() {}

    /**
     * Last successful reply; onLoadMore reads it to decide whether another page exists.
     */
    private StationListResponse bookListResponse = null;

    private void getData(final int page) {
        // Asks for a page of 10 rows for the current shop's dept id and id, filtered by the label
        // id. The remaining filter arguments are passed as empty strings and 0.
        HttpUtils.getStationList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), "" , "", "",  0, bookLable.getId(), page, 10, new OnClickLisetener<StationListResponse>() {
            @Override
            public void onClicked(int position, int code, StationListResponse response, boolean requestOK) {
                if (requestOK) {
                    bookListResponse = response;
                    // Page 1 replaces the rows and later pages append. A refresh after scrolling
                    // to page 3 therefore starts again from the first 10 rows.
                    if (page == 1) {
                        mData.clear();
                    }
                    List<StationModel> list = bookListResponse.getList();
                    if (CollectionUtil.isValid(list)) {
                        mData.addAll(list);
                    }
                    if (page == 1) {
                        easyRefreshLayout.refreshComplete();
                    } else {
                        easyRefreshLayout.closeLoadView();
                        // Scrolls to the index equal to the adapter's item count, read before the
                        // setData call below.
                        recyclerView.scrollToPosition(storyListRecycleAdapter.getData().size());
                    }
                    // The footer follows the latest reply: COMMON_MODEL keeps load-more available,
                    // and NONE removes it once the last page is in.
                    if (response.isHasNextPage()) {
                        easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                    } else {
                        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                    // The empty image depends on every row gathered so far, not only on this page.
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
                        // Example: page 3 fails, mPage drops back to 2, and the next load-more
                        // raises it to 3 and asks for the same page again.
                        mPage--;
                        easyRefreshLayout.closeLoadView();
                    }
                }
            }
        });
    }
}
