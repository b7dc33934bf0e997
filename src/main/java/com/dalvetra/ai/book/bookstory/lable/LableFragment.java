/*
 * Builds a tab that shows book labels in two flow layouts (a "hot" row and a full list), a grid of
 * station types, and a banner ad. Labels and station types are read from the cache when CacheUtil
 * allows it and the cached object is usable; otherwise they are fetched over HTTP, and both paths
 * end in setData or initViewData(list). Pull-to-refresh fetches both again. Tapping a label starts
 * a reward video ad load and opens LableBookActivity; tapping a grid cell opens
 * StationContentListActivity; both search views open SearchBookActivity. initData and initListener
 * use the views and the adapter that initView assigns.
 */
package com.dalvetra.ai.book.bookstory.lable;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.LableBookActivity;
import com.dalvetra.ai.book.bookstory.book.SearchBookActivity;
import com.dalvetra.ai.book.bookstory.lable.adapter.BookTypeGrideAdapter;
import com.dalvetra.ai.book.literature.story.StationContentListActivity;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CacheUtil;
import com.common.client.util.CollectionUtil;
import com.common.client.util.LogUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.ToastTool;
import com.common.client.widget.BGAFlowLayout;
import com.common.client.widget.CustomGridView;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.BookLable;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationTypeModel;
import com.telravik.online.base.client.model.response.BookLableResponse;
import com.telravik.online.base.client.model.response.StationTypeResponse;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LableFragment extends BaseFragment implements View.OnClickListener {



    private BGAFlowLayout bgaFlowLayout , hotFlowLayout;
    private EasyRefreshLayout easyRefreshLayout;
    private TextView search_bg;

    private CustomGridView gridView;
    private BookTypeGrideAdapter adapter;

    private LinearLayout layout_search;

    @Override
    public int bindLayout() {
        return R.layout.fragment_lable;
    }

    @Override
    public void initView(View view) {
        // INVISIBLE hides the back button but keeps its space in the title bar, so the title does
        // not shift; the search action is shown because this tab reaches search through it.
        action_back.setVisibility(View.INVISIBLE);
        action_title.setText(R.string.tab_03_title);
        action_search.setVisibility(View.VISIBLE);
        bgaFlowLayout = view.findViewById(R.id.flowLayout);
        hotFlowLayout = view.findViewById(R.id.flowLayout_hot);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        search_bg = view.findViewById(R.id.search_bg);
        layout_search = view.findViewById(R.id.layout_search);
        // The search row is hidden, so search is reached only through search_bg and action_search,
        // which are handled in onClick.
        layout_search.setVisibility(View.GONE);
        gridView = view.findViewById(R.id.grid);
        // The grid callback ignores position, idf and the flag, and only uses the tapped
        // StationTypeModel to open its content list with a right-to-left transition.
        adapter = new BookTypeGrideAdapter(getContext(), new OnClickLisetener<StationTypeModel>() {
            @Override
            public void onClicked(int position, int idf, StationTypeModel stationType,boolean ok) {
                StationContentListActivity.startActivity(getContext(), stationType);
                PageAnimationUtil.right_left(getContext());
            }
        });
        gridView.setAdapter(adapter);
        // bannerContainer must be assigned before loadBanner, which adds the banner view to it.
        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();
    }
    @Override
    public void initData(Context context) {
        // Labels: a cache hit counts only if the stored object and its list are non-null;
        // otherwise the request below runs. In both request branches only a successful response
        // with a non-null list reaches setData, so a failed request leaves the flow layouts as
        // they were.
        if (CacheUtil.isReadDataCache(getContext(), DataConst.bookLable_cache)) {
            BookLableResponse response = (BookLableResponse) CacheUtil.readObject(getContext(), DataConst.bookLable_cache);
            if(response!=null&&response.getList()!=null) {
                setData(response.getList());
            }else {
                HttpUtil.getBookLable(getContext(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookLableResponse>() {
                    @Override
                    public void onClicked(int position, int idf, BookLableResponse data,boolean success) {
                        if (success) {
                            if(data!=null&&data.getList()!=null)
                                setData(data.getList());
                        }
                    }
                });
            }
        } else {
            HttpUtil.getBookLable(getContext(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookLableResponse>() {
                @Override
                public void onClicked(int position, int idf, BookLableResponse data,boolean success) {
                    if (success) {
                        if(data!=null&&data.getList()!=null)
                            setData(data.getList());
                    }
                }
            });
        }
        // Station types: the cached list is used only when CollectionUtil.isValid accepts it; no
        // cache, a null response or a list that isValid rejects all fall through to the network
        // fetch in initViewData().
        if (CacheUtil.isReadDataCache(getContext(), DataConst.stationType_cache)) {
            StationTypeResponse response = (StationTypeResponse) CacheUtil.readObject(getContext(), DataConst.stationType_cache);
            if (response != null){
                List<StationTypeModel>list= response.getList();
                if(CollectionUtil.isValid(list)){
                    initViewData(list);
                }else{
                    initViewData();
                }

            }else{
                initViewData();
            }
        } else {
            initViewData();
        }
    }

    /**
     * Fetches station types; only a successful, non-null list that isValid accepts is passed on,
     * and a failure changes nothing in the grid.
     */
    private void initViewData(){
        HttpUtils.getStationType(getContext(), ShoperBean.getShop(getContext()).getDeptId(),new OnClickLisetener<StationTypeResponse>() {
            @Override
            public void onClicked(int position, int idf, StationTypeResponse response,boolean success) {
                if( success){
                    if(response!=null&&response.getList()!=null) {
                        List<StationTypeModel> list = response.getList();
                        if(CollectionUtil.isValid(list)) {
                            initViewData(list);
                        }
                    }}
            }
        });
    }
    /**
     * Sorts the given list itself in ascending torder, so the response object's list is reordered
     * too (torders 3, 1, 2 become 1, 2, 3). The adapter then holds this same list, and
     * notifyDataSetChanged redraws the grid.
     */
    private void initViewData(List<StationTypeModel>list){
        LogUtil.log("URL","list.size()==="+list.size());
        if(CollectionUtil.isValid(list)) {

            Collections.sort(list, new Comparator<StationTypeModel>() {
                @Override
                public int compare(StationTypeModel o1, StationTypeModel o2) {
                    return o1.getTorder() -  o2.getTorder();
                }
            });
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public void initListener() {
        search_bg.setOnClickListener(this);
        action_search.setOnClickListener(this);
        // Load-more is switched off as soon as it fires, because this screen has no paging; only
        // pull-to-refresh reloads data.
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
            }

            @Override
            public void onRefreshing() {
                // Station types and labels are requested in parallel; only the label callback ends
                // the refresh.
                initViewData();
                HttpUtil.getBookLable(getContext(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookLableResponse>() {
                    @Override
                    public void onClicked(int position, int idf, BookLableResponse data,boolean success) {
                        if (success) {
                            if(data!=null&&data.getList()!=null)
                                setData(data.getList());
                        }
                        // These run whether or not the request succeeded, so the refresh indicator
                        // always stops once the label request returns.
                        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                        easyRefreshLayout.refreshComplete();
                    }
                });

            }
        });
    }

    /**
     * Splits the labels into two lists. Hot holds only labels with display 1 and torder 10, in
     * input order. All holds every label, hot ones included, sorted by descending torder (torders
     * 10, 30, 20 become 30, 20, 10). When CollectionUtil.isValid rejects the input, both layouts
     * keep their previous labels.
     */
    private void setData(List<BookLable>bookLables){
        if(CollectionUtil.isValid(bookLables)){
            List<BookLable>allDatas=new ArrayList<>();
            List<BookLable>hotDatas=new ArrayList<>();
            for (BookLable bean:bookLables){
                if(bean.getDisplay()==1&&bean.getTorder()==10){
                    hotDatas.add(bean);
                }
                allDatas.add(bean);
            }
            Collections.sort(allDatas, new Comparator<BookLable>() {
                @Override
                public int compare(BookLable o1, BookLable o2) {
                    return o2.getTorder()-o1.getTorder();
                }
            });
            resetView(hotDatas,true);
            resetView(allDatas,false);
        }
    }
    /**
     * Clears the target layout before adding views, so a refresh replaces the labels instead of
     * appending duplicates. Each label becomes a wrap-content chip in the hot or the full layout.
     */
    private void resetView(List<BookLable>bookLables,boolean isHot){
        if(isHot) {
            hotFlowLayout.removeAllViews();
        }else {
            bgaFlowLayout.removeAllViews();
        }
        for (BookLable bean:bookLables) {
            TextView textView = null;
            if(isHot){
                textView= getHotLabel(bean.getName());
            }else {
                textView= getLabel(bean.getName());
            }

            if(isHot){
                hotFlowLayout.addView(textView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }else {
                bgaFlowLayout.addView(textView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The click starts loading a reward video ad with no callback and opens
            // LableBookActivity for this label at the same time; opening the page does not wait
            // for the ad.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadRewardVideoAD(null);
                    LableBookActivity.startActivity(getContext(),bean);
                    PageAnimationUtil.right_left(getContext());
                }
            });
        }
    }


    /**
     * Hot chip: white text on selector_tag_txt, single line ending in an ellipsis, with horizontal
     * padding from size_dip_10 and half of it vertically. Integer division truncates, so a 10 px
     * dimension gives 10 and 5, and 11 px gives 11 and 5.
     */
    private TextView getHotLabel(String text){
        TextView   textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14f);
        textView.setBackgroundResource(R.drawable.selector_tag_txt);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int padding= (int) res.getDimension(R.dimen.size_dip_10);
        int verticalPadding=padding/2;
        textView.setPadding(padding, verticalPadding, padding, verticalPadding);
        textView.setText(text);
        return  textView;
    }

    /**
     * Regular chip: black text on item_bg_txt, with horizontal padding from size_dip_20 and a
     * quarter of it vertically; a 20 px dimension gives 20 and 5, and 22 px gives 22 and 5.
     */
    private TextView getLabel(String text){
        TextView   textView = new TextView(getContext());
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(14f);
        textView.setBackgroundResource(R.drawable.item_bg_txt);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int padding= (int) res.getDimension(R.dimen.size_dip_20);
        int verticalPadding=padding/4;
        textView.setPadding(padding, verticalPadding, padding, verticalPadding);
        textView.setText(text);
        return  textView;
    }

    @Override
    public void onClick(View view) {
        // Both search entry points share one case; ids of other views are ignored.
        switch (view.getId()){
            case   R.id.search_bg:
            case   R.id.action_search:
                SearchBookActivity.startActivity(getContext());
                PageAnimationUtil.right_left(getContext());
                break;
        }

    }
    /**
     * Releases the banner view when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != bv) {
            bv.destroy();
        }
    }
    private ViewGroup bannerContainer;
    private UnifiedBannerView bv;
    /**
     * Any existing banner is removed from the container and destroyed before a new one is created,
     * so the container holds at most one banner at a time.
     */
    private void loadBanner() {
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();
    }



    /**
     * 激励视频广告
     */
    public RewardVideoAD rewardVideoAD;
    /**
     * Each call creates a new ad and replaces the field that the callback reads. On success the ad
     * is shown only if isValid reports it usable. A failure with type 2 logs and toasts the ECPM.
     * Other failures are passed to the optional listener as (1, 1, null, false), and nothing is
     * passed when that listener is null.
     */
    public void loadRewardVideoAD(OnClickLisetener onClickLisetener){
        rewardVideoAD = QQ_ADSutil.getRewardVideoAD(getContext(), new OnClickLisetener() {
            @Override
            public void onClicked(int position, int type, Object data, boolean success) {
                if (success) {
                    // 广告加载成功，可在此回调后进行广告展示
                    // 判断广告是否有效
                    if (rewardVideoAD.isValid()) {
                        // 展示广告
                        rewardVideoAD.showAD();
                    }
                } else {
                    if (type == 2) {
                        LogUtil.log("RewardVideoAD------------onReward---ECPMLevel:"+rewardVideoAD.getECPMLevel()+"---ECPM:"+rewardVideoAD.getECPM()+" 分");
                        ToastTool.toastMessage(getContext(),"ECPM:"+rewardVideoAD.getECPM());
                    } else {
                        if(onClickLisetener!=null){onClickLisetener.onClicked(1,1,null,false);}
                    }
                }
            }
        });
        rewardVideoAD.loadAD();
    }

}
