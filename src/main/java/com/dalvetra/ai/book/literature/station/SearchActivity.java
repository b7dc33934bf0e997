/*
 * Searches stations by a typed keyword and shows the matches as a paged list, opening
 * StationActivity when a row is tapped. The keyword field holds the last search run. onClick
 * starts a new page-1 query only when the trimmed text differs from that keyword, and refresh and
 * load-more reuse it. getData records the keyword at request time and drops replies meant for an
 * older keyword. Otherwise it handles replies as LableStationActivity does: page 1 replaces mData,
 * later pages append, and the footer and empty image follow the result.
 */
package com.dalvetra.ai.book.literature.station;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationModel;
import com.telravik.online.base.client.model.response.StationListResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LinearLayout layout_search;
    private EditText search_edit;
    private ImageView search_button;
    private TextView search_bg;
    private ImageView noDataView;
    private StationListRecycleAdapter storyListRecycleAdapter;
    /**
     * Page number of the current or next request, counted from 1. A new search or a refresh sets
     * it to 1, load-more raises it, and a failed later page lowers it.
     */
    private int mPage = 1;
    /**
     * Rows gathered across the pages of the current keyword. A page-1 reply clears it before
     * filling it.
     */
    private List<StationModel> mData = null;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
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
        search_edit = view.findViewById(R.id.search_edit);
        search_edit.setHint(R.string.search_hits);
        search_button = view.findViewById(R.id.search_button);
        layout_search = view.findViewById(R.id.layout_search);
        layout_search.setVisibility(View.VISIBLE);
        // The shared layout becomes an editable search bar: the text field and button are shown
        // and the tap-only search_bg is hidden.
        search_edit.setVisibility(View.VISIBLE);
        search_button.setVisibility(View.VISIBLE);
        search_bg.setVisibility(View.GONE);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Tapping a result opens its station detail with the right-to-left transition.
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
        action_title.setText(R.string.search_titles);
        mData = new ArrayList<>();
        // Unlike LableStationActivity, this method makes no getData call. The first page comes
        // from the refresh that autoRefresh starts, which reaches getData through onRefreshing
        // with the empty starting keyword.
        easyRefreshLayout.autoRefresh();
    }

    @Override
    public void resume() {}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initListener() {
        search_button.setOnClickListener(this);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Load-more does nothing until a reply has arrived, and stops once the last reply
                // reports no next page.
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
    /**
     * Text of the last search run. Because it starts empty, pressing the button on blank text
     * sends no request.
     */
    private String keyword = "";
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_button) {
            String name = search_edit.getText().toString().trim();
            // Only a changed trimmed keyword starts a new search from page 1. Pressing the button
            // again with the same text does nothing; a pull-to-refresh reloads it.
            if (name != null && keyword != null && !name.equals(keyword)) {
                keyword = name;
                mPage = 1;
                getData(mPage);
            }
        }
    }

    @Override
    public void destroy() {}

    /**
     * Last successful reply for the current keyword; onLoadMore reads it to decide whether another
     * page exists.
     */
    private StationListResponse bookListResponse = null;

    /**
     * Loads one page for the current keyword and merges it into mData, using the same reply
     * handling as LableStationActivity plus a stale-keyword check.
     */
    private void getData(final int page) {
        // The keyword goes where LableStationActivity passes an empty string, and the label slot
        // is left empty. Pages hold 10 items.
        // The keyword this page is asked for, so an answer that a new search overtook is known.
        final String word = keyword;
        HttpUtils.getStationList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), "" , keyword, "",  0, "", page, 10, new OnClickLisetener<StationListResponse>() {
            @Override
            public void onClicked(int position, int code, StationListResponse response, boolean requestOK) {
                // word was captured when this request went out. If onClick has changed keyword
                // since then, this reply belongs to an older search. Example: searching "a" and
                // then "b" before the "a" reply arrives causes that reply to be dropped.
                if (!word.equals(keyword)) {
                    // An answer to an earlier search adds none of its rows to the new results; a
                    // later page of it only ends its footer.
                    if (page != 1) {
                        easyRefreshLayout.closeLoadView();
                    }
                    return;
                }
                if (requestOK) {
                    bookListResponse = response;
                    // Page 1 replaces the rows and later pages append to them.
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
                    // and NONE removes it on the last page.
                    if (response.isHasNextPage()) {
                        easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                    } else {
                        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                    // A keyword that matches nothing leaves mData empty after page 1, so the
                    // no-data image is shown.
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
                        // Example: page 2 fails, mPage returns to 1, and the next load-more asks
                        // for page 2 again.
                        mPage--;
                        easyRefreshLayout.closeLoadView();
                    }
                }
            }
        });
    }
}
