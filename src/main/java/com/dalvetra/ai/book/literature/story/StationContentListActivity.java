/*
 * Shows a paged list of station contents for one station type passed in the launching intent, and
 * opens a search screen or a detail screen from it. initData reads the type, picks one of four
 * prebuilt adapters by comparing the type id against fixed ids, and starts a refresh. The
 * pull-to-refresh listener then calls getData for page 1, and load-more calls it for the following
 * pages. getData's callback writes into the shared mData list and the mPage counter, then pushes
 * the whole list into the adapter picked by the same id comparison. Tapping a row in three of the
 * adapters opens StoryDetailActivity.
 */
package com.dalvetra.ai.book.literature.story;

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
import com.dalvetra.ai.book.literature.story.adapter.IdIomRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.PoetryRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.ProseRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.XiehouRecycleAdapter;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationContentModel;
import com.telravik.online.base.client.model.StationTypeModel;
import com.telravik.online.base.client.model.response.StationContentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 故事馆的列表界面,搜索故事
 */
public class StationContentListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout_search;
    private TextView search_bg;

    /**
     * Page last requested, counted from 1. onRefreshing resets it to 1, onLoadMore raises it
     * before the call, and a failed later page lowers it back.
     */
    private int mPage = 1;
    /**
     * All rows loaded so far across pages. It is created in initData and handed whole to the
     * active adapter after each successful page, so it must exist before any getData callback
     * runs.
     */
    private List<StationContentModel> mData = null;
    /**
     * Last successful page response. It stays null until the first success, and onLoadMore checks
     * its hasNextPage flag before asking for more.
     */
    private StationContentResponse bookListResponse = null;

    private ImageView noDataView;
    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * All four adapters are built in initView, but initData attaches only one of them to the list,
     * and getData feeds only that one.
     */
    private PoetryRecycleAdapter poetryRecycleAdapter;
    private ProseRecycleAdapter proseRecycleAdapter;
    private IdIomRecycleAdapter idIomRecycleAdapter;
    private XiehouRecycleAdapter xiehouRecycleAdapter;

    /**
     * Station type from the intent extra; its id picks the adapter and is sent with every content
     * request.
     */
    private StationTypeModel stationTypeModel;

    /**
     * Launch helper; the model goes in as a Serializable extra under the key that initData reads
     * back.
     */
    public static void startActivity(Context context, StationTypeModel stationTypeModel) {
        context.startActivity(new Intent(context, StationContentListActivity.class)
                .putExtra("stationTypeModel", stationTypeModel));
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_lists;
    }

    @Override
    public void initView(View view) {
        action_layout.setVisibility(View.VISIBLE);

        layout_search = view.findViewById(R.id.layout_search);
        layout_search.setVisibility(View.VISIBLE);
        search_bg = view.findViewById(R.id.search_bg);
        search_bg.setHint(R.string.search_hits);

        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);

        //列表
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // relaying out itself when items change.
        recyclerView.setHasFixedSize(true);
        // Each click callback ignores the two ints and the success flag, opens the detail screen
        // for the tapped model and plays the right-to-left page transition.
        idIomRecycleAdapter = new IdIomRecycleAdapter(getContext(), new OnClickLisetener<StationContentModel>() {
            @Override
            public void onClicked(int i, int j, StationContentModel model, boolean success) {
                StoryDetailActivity.startActivity(getContext(), model);
                PageAnimationUtil.right_left(getContext());
            }
        });
        poetryRecycleAdapter = new PoetryRecycleAdapter(getContext(), new OnClickLisetener<StationContentModel>() {
            @Override
            public void onClicked(int i, int j, StationContentModel model, boolean success) {
                StoryDetailActivity.startActivity(getContext(), model);
                PageAnimationUtil.right_left(getContext());
                // Only clicks in PoetryRecycleAdapter also make this HttpUtil.appSwitch call, and
                // that adapter is also the fallback for unknown type ids.
                HttpUtil.appSwitch(getContext(), null);
            }
        });
        // Built without a click callback, unlike the other three adapters.
        xiehouRecycleAdapter = new XiehouRecycleAdapter(getContext());
        proseRecycleAdapter = new ProseRecycleAdapter(getContext(), new OnClickLisetener<StationContentModel>() {
            @Override
            public void onClicked(int i, int j, StationContentModel model, boolean success) {
                StoryDetailActivity.startActivity(getContext(), model);
                PageAnimationUtil.right_left(getContext());
            }
        });
    }

    @Override
    public void initData(Context context) {
        // Reads back the extra written by startActivity. A missing extra finishes the activity and
        // returns before the refresh, so getData never runs with a null type.
        stationTypeModel = (StationTypeModel) getIntent().getSerializableExtra("stationTypeModel");
        if (stationTypeModel == null) {
            AppManager.getAppManager().finishActivity();
            return;
        }
        // Unknown ids fall through to PoetryRecycleAdapter. The same branches are repeated in
        // getData and must stay in step with these, because data set on an adapter that is not
        // attached would not appear.
        if ("91BEEC41B9D34918A0BE6EC27855B3DF".equals(stationTypeModel.getId())) { //诗词
            recyclerView.setAdapter(poetryRecycleAdapter);
        } else if ("B6E01CFD856947F99AB93A963E7E3612".equals(stationTypeModel.getId())) { //散文
            recyclerView.setAdapter(proseRecycleAdapter);
        } else if ("473C305A818343568494B96D1A7BAC64".equals(stationTypeModel.getId())) { //成语
            recyclerView.setAdapter(idIomRecycleAdapter);
        } else if ("12F683E5DB07461689D017916CEB2ACD".equals(stationTypeModel.getId())) { //歇后语
            recyclerView.setAdapter(xiehouRecycleAdapter);
        } else {
            recyclerView.setAdapter(poetryRecycleAdapter);
        }
        action_title.setText(stationTypeModel.getName());

        // The list is created before the refresh starts because getData's callback clears it and
        // appends to it.
        mData = new ArrayList<>();
        // Starts the refresh state; the onRefreshing handler registered in initListener is what
        // loads page 1.
        easyRefreshLayout.autoRefresh();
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
                // Nothing is requested before the first successful response, or once the server
                // reports no next page. Example: after page 2 returns hasNextPage true, mPage
                // becomes 3 and page 3 is fetched.
                if (bookListResponse != null && bookListResponse.isHasNextPage()) {
                    mPage++;
                    getData(mPage);

                }
            }

            @Override
            public void onRefreshing() {
                // A refresh restarts at page 1, which tells getData to clear mData before adding
                // the new rows.
                mPage = 1;
                getData(mPage);
            }
        });

    }

    /**
     * Fetches one page of 10 items for this station type. Page 1 replaces mData and later pages
     * append, so after pages 1 and 2 mData holds up to 20 items. A failed page only ends its
     * indicator and stays the next one to load.
     */
    private void getData(final int page) {
        // The shop's dept id and id come from ShoperBean, and the page size is fixed at 10.
        HttpUtils.getStationContentList(getContext(),
                ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(),
                stationTypeModel.getId(),
                "", "", 0, "", "", page, 10,
                new OnClickLisetener<StationContentResponse>() {
                    @Override
                    public void onClicked(int i, int j, StationContentResponse bookListResponse, boolean success) {
                        if (success) {
                            // Stored only on success, so after a failed request the previous
                            // response still decides whether load-more may run.
                            StationContentListActivity.this.bookListResponse = bookListResponse;
                            if (page == 1) {
                                mData.clear();
                            }
                            List<StationContentModel> data = bookListResponse.getList();
                            // Rows are appended only when CollectionUtil.isValid accepts the list.
                            // Otherwise mData keeps its rows, which after a page-1 clear means
                            // none.
                            if (CollectionUtil.isValid(data)) {
                                mData.addAll(data);
                            }

                            //刷新结束
                            if (page == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                easyRefreshLayout.closeLoadView();
                            }
                            // COMMON_MODEL keeps load-more available; once the server reports no
                            // next page it is switched to NONE.
                            if (bookListResponse.isHasNextPage()) {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            } else {
                                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                            }
                            // The empty-state image follows the total row count, not this page
                            // alone: a page 2 with no rows still hides it if page 1 had any.
                            if (mData.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }

                            // The whole accumulated list is set again and fully redrawn after
                            // every page.
                            if ("91BEEC41B9D34918A0BE6EC27855B3DF".equals(stationTypeModel.getId())) { //诗词
                                poetryRecycleAdapter.setData(mData);
                                poetryRecycleAdapter.notifyDataSetChanged();
                            } else if ("B6E01CFD856947F99AB93A963E7E3612".equals(stationTypeModel.getId())) { //散文
                                proseRecycleAdapter.setData(mData);
                                proseRecycleAdapter.notifyDataSetChanged();
                            } else if ("473C305A818343568494B96D1A7BAC64".equals(stationTypeModel.getId())) { //成语
                                idIomRecycleAdapter.setData(mData);
                                idIomRecycleAdapter.notifyDataSetChanged();
                            } else if ("12F683E5DB07461689D017916CEB2ACD".equals(stationTypeModel.getId())) { //歇后语
                                xiehouRecycleAdapter.setData(mData);
                                xiehouRecycleAdapter.notifyDataSetChanged();
                            } else {
                                poetryRecycleAdapter.setData(mData);
                                poetryRecycleAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A failed page ends its indicator and stays the next one to load.
                            if (page == 1) {
                                easyRefreshLayout.refreshComplete();
                            } else {
                                // Undoes the increment from onLoadMore. Example: page 3 fails,
                                // mPage drops from 3 to 2, and the next load-more raises it back
                                // to 3.
                                mPage--;
                                easyRefreshLayout.closeLoadView();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_bg) {
            // The search screen is given the same station type model this list was opened with.
            SearchContentActivity.startActivity(getContext(), stationTypeModel);
            PageAnimationUtil.right_left(getContext());
        }
    }

    /**
     * Empty hook required by BaseActivity; nothing is released when the activity is destroyed.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }
}
