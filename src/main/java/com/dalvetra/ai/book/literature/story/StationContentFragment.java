/*
 * Shows the content list for one station type, fetching ten items per page with no keyword and
 * rendering them through the adapter that matches the type id. initView takes the type model from
 * the arguments and builds the views and adapters. initData then resets the list and loads page 1,
 * and the refresh and load-more events wired in initListener call the same getData. Page 1 answers
 * replace mData, while later pages append to it. Tapping the search bar opens
 * SearchContentActivity for the same type.
 */
package com.dalvetra.ai.book.literature.story;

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
import com.dalvetra.ai.book.literature.story.adapter.IdIomRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.PoetryRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.ProseRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.XiehouRecycleAdapter;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationContentModel;
import com.telravik.online.base.client.model.StationTypeModel;
import com.telravik.online.base.client.model.response.StationContentResponse;

import java.util.ArrayList;
import java.util.List;

public class StationContentFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Page last requested. initData and refresh set it to 1, load more raises it, and it is
     * lowered again if that page fails.
     */
    private int mPage = 1;
    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Accumulated rows of all loaded pages, shared by reference with the active adapter. initData
     * creates it before the first request.
     */
    private List<StationContentModel> mData = null;
    private ImageView noDataView;

    private IdIomRecycleAdapter idIomRecycleAdapter;
    private PoetryRecycleAdapter poetryRecycleAdapter;
    private XiehouRecycleAdapter xiehouRecycleAdapter;
    private ProseRecycleAdapter proseRecycleAdapter;
    private StationTypeModel stationTypeModel;
    /**
     * Last successful response, whose has-next-page flag gates load more; it stays null until page
     * 1 first succeeds.
     */
    private StationContentResponse bookListResponse = null;
    private LinearLayout layout_search;
    private TextView search_bg;


    /**
     * The system recreates the fragment through this constructor; initView then reads the type
     * model back from the arguments that the one-argument constructor set.
     */
    public StationContentFragment(){

    }

    /**
     * The type model is passed through the constructor and also kept in the arguments. This lint
     * check is suppressed for that reason.
     */
    @SuppressLint("ValidFragment")
    public StationContentFragment(StationTypeModel stationTypeModel) {
        this.stationTypeModel = stationTypeModel;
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
    public void initView(View view) {
        // The fragment must be created with its arguments holding the model, since the model's
        // name is read on the next lines.
        stationTypeModel = (StationTypeModel) getArguments().getSerializable("stationTypeModel");
        // The back button is made INVISIBLE rather than GONE, so it keeps its space in the bar.
        action_back.setVisibility(View.INVISIBLE);
        action_title.setText(stationTypeModel.getName());
        action_layout.setVisibility(View.VISIBLE);
        layout_search = view.findViewById(R.id.layout_search);
        layout_search.setVisibility(View.VISIBLE);

        search_bg = view.findViewById(R.id.search_bg);
        // search_bg here only shows the hint and opens the search screen when tapped; the real
        // text input is in SearchContentActivity.
        search_bg.setHint(R.string.search_hits);

        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);

        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        idIomRecycleAdapter = new IdIomRecycleAdapter(getContext(), new OnClickLisetener<StationContentModel>(){

            @Override
            public void onClicked(int position, int id, StationContentModel data, boolean ok) {

                StoryDetailActivity.startActivity(getContext(), data);
                PageAnimationUtil.right_left(getContext());

            }

        });
        poetryRecycleAdapter = new PoetryRecycleAdapter(getContext(), new OnClickLisetener<StationContentModel>(){

            @Override
            public void onClicked(int position, int id, StationContentModel data, boolean ok) {
                StoryDetailActivity.startActivity(getContext(), data);
                PageAnimationUtil.right_left(getContext());
                // Besides opening the detail page, a poetry row click also calls
                // HttpUtil.appSwitch with a null listener, which the other adapters' clicks do not
                // do.
                HttpUtil.appSwitch(getContext(), null);
            }

        });

        xiehouRecycleAdapter = new XiehouRecycleAdapter(getContext());
        proseRecycleAdapter = new ProseRecycleAdapter(getContext(), new OnClickLisetener<StationContentModel>(){

            @Override
            public void onClicked(int position, int id, StationContentModel data, boolean ok) {
                StoryDetailActivity.startActivity(getContext(), data);
                PageAnimationUtil.right_left(getContext());
            }

        });

        // The type id picks the adapter. getData makes the same choice when it hands over new
        // rows, so the two chains must stay in step.
        if("91BEEC41B9D34918A0BE6EC27855B3DF".equals(stationTypeModel.getId())){
            recyclerView.setAdapter(poetryRecycleAdapter);

        }else if("B6E01CFD856947F99AB93A963E7E3612".equals(stationTypeModel.getId())){
            recyclerView.setAdapter(proseRecycleAdapter);

        }else if( "473C305A818343568494B96D1A7BAC64".equals(stationTypeModel.getId()) ){
            recyclerView.setAdapter(idIomRecycleAdapter);

        }else if("12F683E5DB07461689D017916CEB2ACD".equals(stationTypeModel.getId())){
            recyclerView.setAdapter(xiehouRecycleAdapter);

        }

    }

    @Override
    public void initData(Context context) {

        // Resets the list and the page before the first load, then calls getData directly rather
        // than starting a pull to refresh.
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
        search_bg.setOnClickListener(this);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent(){

            @Override
            public void onLoadMore() {
                // Load more goes ahead only when the last good answer reported another page. For
                // example, with pages 1 and 2 loaded and more to come, mPage turns to 3 and page 3
                // is asked for.
                if(bookListResponse != null && bookListResponse.isHasNextPage()){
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

    private void  getData( final int page ){
        // Asks for the given page of 10 items of this type with an empty keyword, so this list is
        // never filtered.
        HttpUtils.getStationContentList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(),
                stationTypeModel.getId(), "", "", 0, "", "", page, 10, new OnClickLisetener<StationContentResponse>(){

        @Override
        public void onClicked(int position, int id, StationContentResponse response, boolean success) {

            if(success){

                bookListResponse = response;
                // Page 1 starts the list over, and later pages append to it. For example, after
                // pages 1 and 2 of 10 items each, mData holds 20 rows.
                if(page == 1){
                    mData.clear();
                }
                List<StationContentModel> list = response.getList();
                if(CollectionUtil.isValid(list)){
                    mData.addAll(list);
                }

                // Closes the indicator that started this request: the refresh header for page 1,
                // the load more footer for later pages.
                if(page == 1){
                    easyRefreshLayout.refreshComplete();

                }else{
                    easyRefreshLayout.closeLoadView();
                }

                // The footer stays enabled only while the server says another page exists.
                if(response.isHasNextPage()){
                    easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                }else{
                    easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                }

                // The empty image depends on all rows loaded so far, so it shows only while no
                // rows have been loaded at all.
                if( mData.size() > 0){
                    noDataView.setVisibility(View.GONE);

                }else{
                    noDataView.setVisibility(View.VISIBLE);
                }

                // Hands mData to whichever adapter initView attached for this type and redraws all
                // of it.
                if("91BEEC41B9D34918A0BE6EC27855B3DF".equals(stationTypeModel.getId())){
                    poetryRecycleAdapter.setData(mData);
                    poetryRecycleAdapter.notifyDataSetChanged();

                }else if("B6E01CFD856947F99AB93A963E7E3612".equals(stationTypeModel.getId())){
                    proseRecycleAdapter.setData(mData);
                    proseRecycleAdapter.notifyDataSetChanged();

                }else if( "473C305A818343568494B96D1A7BAC64".equals(stationTypeModel.getId()) ){
                    idIomRecycleAdapter.setData(mData);
                    idIomRecycleAdapter.notifyDataSetChanged();

                }else if("12F683E5DB07461689D017916CEB2ACD".equals(stationTypeModel.getId())){
                    xiehouRecycleAdapter.setData(mData);
                    xiehouRecycleAdapter.notifyDataSetChanged();
                }

            }else{
                // A failed page ends its indicator and stays the next one to load.
                if(page == 1){
                    easyRefreshLayout.refreshComplete();
                }else{
                    // For example, a failed page 3 sets mPage back to 2, so the next load more
                    // asks for page 3 again.
                    mPage--;
                    easyRefreshLayout.closeLoadView();
                }
            }

        }

    });

    }

    @Override
    public void onClick(View v) {
        // Opens the search screen with this same type model, so its results come from the same
        // station type.
        if(v.getId() == R.id.search_bg) {
            SearchContentActivity.startActivity(getContext(), stationTypeModel);
            PageAnimationUtil.right_left(getContext());
        }
    }
}
