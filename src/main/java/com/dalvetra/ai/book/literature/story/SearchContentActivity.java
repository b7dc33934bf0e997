/*
 * Shows a searchable list of content for one station type passed in through the intent. Items load
 * ten per page from the server and are shown through one of four list adapters, picked by the type
 * id. initView builds the views and all four adapters; initData reads the type, picks the adapter
 * and starts a refresh; initListener wires the search button and the pull-to-refresh and load-more
 * events, which all call getData. getData shares mPage, mData, keyword and the last response with
 * those handlers: page 1 replaces mData, later pages append, and answers for an outdated keyword
 * are dropped.
 */
package com.dalvetra.ai.book.literature.story;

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
import com.dalvetra.ai.book.literature.story.adapter.IdIomRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.PoetryRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.ProseRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.XiehouRecycleAdapter;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CollectionUtil;
import com.common.client.util.PageAnimationUtil;
import com.telravik.online.base.client.AppManager;
import com.telravik.online.base.client.BaseActivity;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationContentModel;
import com.telravik.online.base.client.model.StationTypeModel;
import com.telravik.online.base.client.model.response.StationContentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索详情
 */

public class SearchContentActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Number of the page last asked for. A refresh or a new search resets it to 1, load more
     * raises it, and a failed load more lowers it again.
     */
    private int mPage = 1;
    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows shown so far across all loaded pages, handed by reference to the active adapter. It is
     * null until initData creates it, and that must happen before any getData answer arrives,
     * because the callback clears it or appends to it.
     */
    private List<StationContentModel> mData = null;
    private ImageView noDataView;

    private IdIomRecycleAdapter idIomRecycleAdapter;
    private PoetryRecycleAdapter poetryRecycleAdapter;
    private XiehouRecycleAdapter xiehouRecycleAdapter;
    private ProseRecycleAdapter proseRecycleAdapter;
    private StationTypeModel stationTypeModel;
    /**
     * Last successful response. Its has-next-page flag gates load more, and it stays null until
     * the first page succeeds, so no load more is sent before then.
     */
    private StationContentResponse bookListResponse = null;
    private TextView search_bg;
    private ImageView search_button;
    private EditText search_edit;
    /**
     * Keyword sent with every request. It starts empty, so the first load is unfiltered, and it
     * changes only when the search button is pressed with different text.
     */
    private String keyword = "";
    private LinearLayout layout_search;

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_lists;
    }

    /**
     * Opens the screen for the given type. The model travels as a Serializable extra under the key
     * that initData reads back.
     */
    public static void startActivity(Context context, StationTypeModel stationTypeModel){
        context.startActivity(new Intent(context, SearchContentActivity.class)
                .putExtra("stationTypeModel",stationTypeModel));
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

        // The station list uses this same layout but shows search_bg instead, so here the editable
        // box and the button are shown and search_bg is hidden.
        search_edit.setVisibility(View.VISIBLE);
        search_button.setVisibility(View.VISIBLE);
        search_bg.setVisibility(View.GONE);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Three of the adapters open the story detail page with a right-to-left transition when a
        // row is clicked; the fourth is built without a click listener.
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
    }

    @Override
    public void initData(Context context) {

        // Without a type there is nothing to query, so the screen closes at once and no adapter or
        // refresh is set up.
        stationTypeModel = (StationTypeModel)getIntent().getSerializableExtra("stationTypeModel");

        if(stationTypeModel == null){
            AppManager.getAppManager().finishActivity();
            return;
        }

        action_title.setText(res.getString(R.string.search_titles)+stationTypeModel.getName());
        action_title.setText(stationTypeModel.getName());
        // The type id picks which adapter renders the rows, and any other id falls back to the
        // poetry adapter. getData repeats the same choice when it hands over new data, so the two
        // chains must stay in step.
        if("91BEEC41B9D34918A0BE6EC27855B3DF".equals(stationTypeModel.getId())){
            recyclerView.setAdapter(poetryRecycleAdapter);

        }else if("B6E01CFD856947F99AB93A963E7E3612".equals(stationTypeModel.getId())){
            recyclerView.setAdapter(proseRecycleAdapter);

        }else if( "473C305A818343568494B96D1A7BAC64".equals(stationTypeModel.getId()) ){
            recyclerView.setAdapter(idIomRecycleAdapter);

        }else if("12F683E5DB07461689D017916CEB2ACD".equals(stationTypeModel.getId())){
            recyclerView.setAdapter(xiehouRecycleAdapter);

        }else{
            recyclerView.setAdapter(poetryRecycleAdapter);
        }

        // mData must exist before autoRefresh, whose refresh event calls getData for page 1; that
        // answer clears this list and fills it.
        mData = new ArrayList<>();
        easyRefreshLayout.autoRefresh();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initListener() {
        search_button.setOnClickListener(this);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent(){

            @Override
            public void onLoadMore() {
                // Asks for a next page only when the last successful answer said one exists. For
                // example, after page 2 succeeds with more to come, mPage becomes 3 and page 3 is
                // requested.
                if(bookListResponse != null && bookListResponse.isHasNextPage()){
                    mPage++;
                    getData(mPage);
                }
            }

            @Override
            public void onRefreshing() {
                // A pull to refresh starts over from page 1 with the current keyword, so the
                // answer replaces the whole list.
                mPage = 1;
                getData(mPage);
            }

        });

    }

    /**
     * Requests one page of 10 items for this station type, filtered by the current keyword. Page 1
     * replaces the list and later pages append to it. A failed page only ends its indicator and
     * stays the next one to load.
     */
    private void  getData( final int page ){
        // The keyword this page is asked for, so an answer that a new search overtook is known.
        final String word = keyword;
        HttpUtils.getStationContentList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(),
                stationTypeModel.getId(), "", keyword, 0, "", "", page, 10, new OnClickLisetener<StationContentResponse>(){

                    @Override
                    public void onClicked(int position, int id, StationContentResponse response, boolean success) {

                        if(!word.equals(keyword)){
                            // An answer to an earlier search adds none of its rows to the new
                            // results; a later page of it only ends its footer.
                            if(page != 1){
                                easyRefreshLayout.closeLoadView();
                            }
                            return;
                        }
                        if(success){

                            // Kept so that onLoadMore can check whether another page exists.
                            bookListResponse = response;
                            if(page == 1){
                                mData.clear();
                            }
                            List<StationContentModel> list = response.getList();
                            if(CollectionUtil.isValid(list)){
                                mData.addAll(list);
                            }

                            // Ends the indicator that matches the request: the refresh header for
                            // page 1, the load more footer for later pages.
                            if(page == 1){
                                easyRefreshLayout.refreshComplete();

                            }else{
                                easyRefreshLayout.closeLoadView();
                            }

                            // Load more is offered only while the server reports another page; at
                            // the last page the footer is switched off.
                            if(response.isHasNextPage()){
                                easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            }else{
                                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                            }

                            // The empty-state image follows the whole accumulated list, not just
                            // this page, so an empty later page keeps it hidden.
                            if( mData.size() > 0){
                                noDataView.setVisibility(View.GONE);

                            }else{
                                noDataView.setVisibility(View.VISIBLE);
                            }

                            // Same id choice as initData, so the rows go to the adapter already
                            // attached to the RecyclerView. The adapter gets mData itself and is
                            // told that everything changed.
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

                            }else{
                                poetryRecycleAdapter.setData(mData);
                                poetryRecycleAdapter.notifyDataSetChanged();
                            }

                        }else{
                            // A failed page ends its indicator and stays the next one to load.
                            if(page == 1){
                                easyRefreshLayout.refreshComplete();
                            }else{
                                mPage--;
                                easyRefreshLayout.closeLoadView();
                            }
                        }

                    }

                });

    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onClick(View v) {

        // A search runs only when the trimmed text differs from the current keyword. For example,
        // pressing the button twice with the same text sends one request, while clearing the box
        // after a search reloads the unfiltered list.
        if( v.getId() == R.id.search_button){
            String search = search_edit.getText().toString().trim();
            if(search != null && keyword != null && search.equals(keyword) == false){
                // keyword is set before getData so that the new request captures the new word.
                // Answers still in flight for the old word are then ignored.
                keyword = search;

                // Starts over at page 1, which clears mData when its answer arrives.
                mPage = 1;
                getData(mPage);
            }
        }

    }

}
