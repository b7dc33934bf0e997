/*
 * Shows a paged, pull-to-refresh list of stations for one station type and opens a station when it
 * is tapped. The type comes in through the constructor's arguments and is read back in initView.
 * initData clears the list and requests page 1, and the refresh and load-more events request page
 * 1 again or the next page. Each response callback merges its page into mData, updates the refresh
 * and load-more indicators and the empty view, and hands mData to the adapter.
 */
package com.dalvetra.ai.book.literature.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.literature.R;
import com.dalvetra.ai.book.literature.station.StationActivity;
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

public class StationTypeFragment extends BaseFragment {


    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView noDataView;
    private StationListRecycleAdapter storyListRecycleAdapter;
    /**
     * The page last requested, counting from 1. It is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int mPage = 1;
    private StationTypeModel bookType;
    /**
     * Accumulates every loaded page in order. It is created in initData, so initData must run
     * before any response arrives.
     */
    private List<StationModel> mData = null;
    /**
     * The last successful page response. Its hasNextPage decides whether load more fires at all,
     * and while it is null, before any success, pulling up loads nothing.
     */
    private StationListResponse bookListResponse = null;

    /**
     * The system recreates the fragment through this constructor; initView then reads bookType
     * back from the arguments that the constructor taking a type set.
     */
    public StationTypeFragment() {
    }

    @SuppressLint("ValidFragment")
    public StationTypeFragment(StationTypeModel bookType) {
        this.bookType = bookType;
        // Also in the arguments, which the system hands to a fragment it recreates.
        Bundle args = new Bundle();
        args.putSerializable("bookType", bookType);
        setArguments(args);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_lists;
    }

    @Override
    public void initView(final View view) {
        // getData reads bookType.getId(), so this value must be restored before the first request.
        bookType = (StationTypeModel) getArguments().getSerializable("bookType");
        action_back.setVisibility(View.INVISIBLE);
        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        storyListRecycleAdapter = new StationListRecycleAdapter(getContext(), new OnClickLisetener<StationModel>() {
            @Override
            public void onClicked(int type, int position, StationModel station, boolean flag) {
                StationActivity.startActivity(getContext(), station);
                PageAnimationUtil.right_left(getContext());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);
    }

    @Override
    public void initData(Context mContext) {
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
                // For example, after page 2 reports a next page, a pull-up requests page 3. If
                // page 2 reported none, the pull-up does nothing.
                if (bookListResponse != null && bookListResponse.isHasNextPage()) {
                    mPage++;
                    getData(mPage);
                }
            }

            @Override
            public void onRefreshing() {
                // Refresh always restarts at page 1, and the page-1 response below clears mData
                // before adding the new items.
                mPage = 1;
                getData(mPage);
            }
        });
    }

    private void getData(final int page) {
        // Asks for 10 items per page for this shop, dept and type. The remaining filter arguments
        // are fixed at empty strings and 0.
        HttpUtils.getStationList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(), bookType.getId(), "", "", 0, "", page, 10, new OnClickLisetener<StationListResponse>() {
            @Override
            public void onClicked(int type, int position, StationListResponse response, boolean flag) {
                // When flag is false, the list and the views are left as they were; only the
                // indicator ends.
                if (flag) {
                    bookListResponse = response;
                    // Only page 1 clears the list, so later pages append after the items already
                    // held.
                    if (page == 1) {
                        mData.clear();
                    }
                    List<StationModel> list = response.getList();
                    if (CollectionUtil.isValid(list)) {
                        mData.addAll(list);
                    }
                    if (page == 1) {
                        easyRefreshLayout.refreshComplete();
                    } else {
                        easyRefreshLayout.closeLoadView();
                        // Scrolls to the size of the adapter's list as it stands at this point,
                        // before the adapter is given mData again below.
                        recyclerView.scrollToPosition(storyListRecycleAdapter.getData().size());
                    }
                    // The load-more footer is kept only while the server reports a next page.
                    // Otherwise it is turned off.
                    if (response.isHasNextPage()) {
                        easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                    } else {
                        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                    // The placeholder depends on the total loaded so far, not on this page, so an
                    // empty later page keeps it hidden.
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
                        // For example, from page 2 a pull-up sets mPage to 3. If page 3 fails,
                        // mPage returns to 2, and the next pull-up asks for page 3 again.
                        mPage--;
                        easyRefreshLayout.closeLoadView();
                    }
                }
            }
        });
    }
}
