/*
 * Shows a paged, vertical list of stations for one station type and opens a station screen when a
 * row is tapped. initView reads the type back from the arguments, sets the title and search box,
 * and wires the list to a StationListRecycleAdapter. initData resets the page and asks for page 1.
 * initListener hooks the search box and the refresh and load-more events. Each request goes
 * through getData, whose callback keeps mData, mPage and bookListResponse in step: page 1 replaces
 * the rows, later pages append, and the response's next-page flag decides whether load-more stays
 * on.
 */
package com.dalvetra.ai.book.literature.station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationModel;
import com.telravik.online.base.client.model.StationTypeModel;
import com.telravik.online.base.client.model.response.StationListResponse;

import java.util.ArrayList;
import java.util.List;

public class StationFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout layout_search;
    private TextView search_bg;

    private ImageView noDataView;
    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView recyclerView;
    private StationListRecycleAdapter storyListRecycleAdapter;
    private RecyclerView.LayoutManager   layoutManager;

    /**
     * One-based page number sent with each request. Load-more raises it before asking, and refresh
     * sets it back to 1.
     */
    private int mPage = 1;
    /**
     * Rows gathered across all loaded pages. It is created in initData, so getData's callback
     * relies on initData having run first. setData hands this same list to the adapter.
     */
    private List<StationModel> mData = null;
    /**
     * Last successful response. It stays null until a page succeeds, and until then load-more does
     * nothing.
     */
    private StationListResponse bookListResponse = null;
    private StationTypeModel stationTypeModel;

    public StationFragment() {
    }
    /**
     * The station type must come through this constructor, because initView reads its name and
     * getData reads its id. It also goes in the arguments, from which initView reads it back.
     */
    @SuppressLint("ValidFragment")
    public StationFragment(StationTypeModel stationTypeModel) {
        this.stationTypeModel=stationTypeModel;
        // Also in the arguments, which the system hands to a fragment it recreates.
        Bundle args = new Bundle();
        args.putSerializable("stationTypeModel", stationTypeModel);
        setArguments(args);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_lists;
    }

    @Override
    public void initView(View v) {
        // Needs arguments holding stationTypeModel. The field set by the constructor is
        // overwritten here, so a fragment rebuilt by the system gets its type from the arguments.
        stationTypeModel = (StationTypeModel) getArguments().getSerializable("stationTypeModel");
        // INVISIBLE keeps the back arrow's space in the header while hiding it. The title is the
        // station type's name.
        action_back.setVisibility(View.INVISIBLE);
        action_title.setText(stationTypeModel.getName());
        action_layout.setVisibility(View.VISIBLE);

        layout_search = v.findViewById(R.id.layout_search);
        layout_search.setVisibility(View.VISIBLE);
        search_bg = v.findViewById(R.id.search_bg);
        search_bg.setHint(R.string.search_hits);

        noDataView = v.findViewById(R.id.iv_no_data);
        easyRefreshLayout = v.findViewById(R.id.easylayout);
        recyclerView = v.findViewById(R.id.recyclerview);

        layoutManager=new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the content do not change the size of the
        // RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        storyListRecycleAdapter =new StationListRecycleAdapter(getContext(), new OnClickLisetener<StationModel>() {
            @Override
            public void onClicked(int index, int count, StationModel bean, boolean flag) {
                // Opens the screen for the tapped station, then plays the right-to-left page
                // transition.
                StationActivity.startActivity(getContext(),bean);
                PageAnimationUtil.right_left(getContext());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);
    }

    @Override
    public void initData(Context context) {
        // Starts from an empty list at page 1. Any rows from before are dropped before the first
        // response arrives.
        mData=new ArrayList<>();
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
                // Load-more fires a request only after a successful response that reported another
                // page. For example, after page 2 succeeds with a next page, mPage becomes 3.
                if (bookListResponse != null && bookListResponse.isHasNextPage()) {
                    mPage++;
                    getData(mPage);
                }
            }

            @Override
            public void onRefreshing() {
                // mData is cleared only when the page-1 response succeeds, so a failed refresh
                // leaves the old rows on screen.
                mPage = 1;
                getData(mPage);
            }
        });
    }

    /**
     * Requests one page of 10 for this shop and station type. When flag is false the callback only
     * ends the refresh or load indicator, and a failed later page stays the next one to load.
     */
    private void getData(int page) {
        // The shop's dept id and id come from ShoperBean. The empty strings and 0 are sent
        // unchanged on every call. Each call asks for ten rows.
        HttpUtils.getStationList(getContext(), ShoperBean.getShop(getContext()).getDeptId(),
                ShoperBean.getShop(getContext()).getId(),stationTypeModel.getId(),"", "", 0, "",
                page, 10,
                new OnClickLisetener<StationListResponse>() {
                    @Override
                    public void onClicked(int index, int count, StationListResponse bean, boolean flag) {
                        if (flag) {
                            bookListResponse = bean;
                            // page is the number this call asked for, captured when the request
                            // was made. It is not the current mPage.
                            if (page == 1) {
                                mData.clear();
                            }
                            List<StationModel> list=bean.getList();
                            if (CollectionUtil.isValid(list)){
                                mData.addAll(list);
                            }

                            if (page == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                easyRefreshLayout.closeLoadView();
                                // After the first setData, the adapter holds mData itself, so this
                                // size already counts the rows just added.
                                recyclerView.scrollToPosition(storyListRecycleAdapter.getData().size());
                            }
                            // The response's flag turns the load-more footer on or off for the
                            // next scroll to the bottom.
                            if (bean.isHasNextPage()) {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            } else {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                            }

                            // The empty-state image shows only when no rows remain after this
                            // response.
                            if (mData.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            // Passes the shared list, then redraws every row.
                            storyListRecycleAdapter.setData(mData);
                            storyListRecycleAdapter.notifyDataSetChanged();
                        } else {
                            // A failed page ends its indicator and stays the next one to load.
                            if (page == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                // Example: load-more raised mPage from 2 to 3. On failure it drops
                                // back to 2, so the next load-more asks for page 3 again.
                                mPage--;
                                easyRefreshLayout.closeLoadView();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the search box is registered with this listener.
        if (view.getId() == R.id.search_bg) {
            SearchActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        }
    }
}
