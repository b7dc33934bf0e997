/*
 * Shows one book type's list of book groups under a row of tag labels and an ad banner. initView
 * reads the type from the fragment arguments, builds the list with its two click handlers and
 * starts the banner. initData fills the tag row from the cached label response, or from a network
 * request when the cache gives nothing, then starts a refresh. Each refresh goes through the
 * listener set in initListener to getData, which asks for the groups and replaces the list.
 * Tapping a book opens BookActivity and tapping a tag opens LableBookActivity, both with a
 * right-to-left page animation.
 */
package com.dalvetra.ai.book.bookstory.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.adapter.BookArrayRecycleAdapter;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.response.ListResponse;
import com.common.client.util.CacheUtil;
import com.common.client.util.CollectionUtil;
import com.common.client.util.LogUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.widget.BGAFlowLayout;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookArray;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookLable;
import com.telravik.online.base.client.model.BookType;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.response.BookLableResponse;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ValidFragment")
public class BookBoyFragment extends BaseFragment {
    /**
     * Pull-to-refresh wrapper; only pull refresh is used here and load-more is kept off.
     */
    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * getData shows this when a successful response has no groups and hides it when there are
     * some.
     */
    private ImageView noDataView;

    /**
     * The system uses this when it recreates the fragment; bookType then comes only from the
     * arguments read in initView.
     */
    public BookBoyFragment() {
    }

    /**
     * Holds the tag labels that resetView rebuilds.
     */
    private BGAFlowLayout bgaFlowLayout;
    /**
     * Its first listener gets book taps and its second gets label taps.
     */
    private BookArrayRecycleAdapter storyListRecycleAdapter;
    private BookType bookType;
    private ViewGroup bannerContainer;
    /**
     * The current banner. loadBanner destroys the old one before making a new one, and onDestroy
     * destroys the last one.
     */
    private UnifiedBannerView bv;
    /**
     * getData reads bookType.getId(), so the arrays request depends on the type passed in here;
     * initView reads it back from the arguments, which a recreated fragment also gets.
     */
    public BookBoyFragment(BookType bookType) {
        this.bookType = bookType;
        // Also in the arguments, which the system hands to a fragment it recreates.
        Bundle args = new Bundle();
        args.putSerializable("bookType", bookType);
        setArguments(args);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list_boy;
    }

    @Override
    public void initView(View view) {
        // Overwrites the field from the arguments, so a fragment built by the no-argument
        // constructor still has a type. getArguments() must be non-null here, which holds when the
        // fragment was made with the one-argument constructor.
        bookType = (BookType) getArguments().getSerializable("bookType");
        bgaFlowLayout = view.findViewById(R.id.flowLayout);
        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);//easyrefreshlayout控件
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The list always shows a single request's result, so the load-more footer is off from the
        // start; onLoadMore turns it off again if it fires.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
        easyRefreshLayout.closeLoadView();
        storyListRecycleAdapter = new BookArrayRecycleAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int position, int type, BookBean bean, boolean success) {
                BookActivity.startActivity(getContext(),bean);
                PageAnimationUtil.right_left(getContext());
            }
        }, new OnClickLisetener<BookLable>() {
            @Override
            public void onClicked(int position, int type, BookLable bean, boolean success) {
                LableBookActivity.startActivity(getContext(),bean);
                PageAnimationUtil.right_left(getActivity());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);
        bannerContainer = view.findViewById(R.id.bannerContainer);
        // Made visible before loadBanner adds the banner view to it.
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();
    }

    @Override
    public void initData(Context context) {
        // The cached label response is used when CacheUtil allows reading it. A null object or a
        // null list from the cache falls back to the same request as the no-cache branch.
        if(CacheUtil.isReadDataCache(getContext(),DataConst.bookLable_cache)){
            BookLableResponse bookLableResponse=(BookLableResponse) CacheUtil.readObject(getContext(),DataConst.bookLable_cache);
            if(bookLableResponse!=null&&bookLableResponse.getList()!=null){
                resetView(bookLableResponse.getList());
            }else{
                HttpUtil.getBookLable(getContext(), ShoperBean.getShop(getContext()).getDeptId(),new OnClickLisetener<BookLableResponse>() {
                    @Override
                    public void onClicked(int position, int resultId, BookLableResponse response, boolean success) {
                        // A failed or empty answer leaves the tag row as it was.
                        if(!success|| response ==null||response.getList()==null){
                            return ;
                        }
                        resetView(response.getList());
                    }
                });
            }
        }else {
            HttpUtil.getBookLable(getContext(),ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookLableResponse>() {
                @Override
                public void onClicked(int position, int resultId, BookLableResponse response, boolean success) {
                    if(!success|| response ==null||response.getList()==null){
                        return ;
                    }
                    resetView(response.getList());
                }
            });
        }
        // Runs whatever the label outcome. The refresh reaches getData through the onRefreshing
        // listener added in initListener.
        easyRefreshLayout.autoRefresh();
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
                // Load-more is not supported here, so any trigger just switches the mode back to
                // NONE and hides the footer.
                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                easyRefreshLayout.closeLoadView();
            }

            @Override
            public void onRefreshing() {
                getData();
            }
        });
    }


    /**
     * Needs bookType to be set and a shop from ShoperBean.getShop. Its dept id and id are sent
     * with the type id and the fixed arguments 1 and 10.
     */
    private void getData() {
        HttpUtil.bookArrayList(getContext(),ShoperBean.getShop(getContext()).getDeptId(),ShoperBean.getShop(getContext()).getId(),bookType.getId(), 1, 10, new OnClickLisetener<ListResponse<BookArray>>() {
            @Override
            public void onClicked(int position, int resultId, ListResponse<BookArray> response, boolean success) {
                LogUtil.log("URL",""+success);
                // If success is false, the list and the no-data image keep their previous state.
                // If the data is empty, the old rows are cleared and the no-data image is shown.
                if(success){
                    if(CollectionUtil.isValid(response.getData())){
                        storyListRecycleAdapter.setData(response.getData());
                        storyListRecycleAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                    }else{
                        storyListRecycleAdapter.setData(new ArrayList<BookArray>());
                        storyListRecycleAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
                // Called on both success and failure, so the pull indicator stops either way.
                easyRefreshLayout.refreshComplete();
            }
        });
    }


    /**
     * Keeps only labels whose display is 2 and whose torder is 5, then orders them by ascending
     * createTime. For example, labels with createTime 30, 10 and 20 come out as 10, 20, 30.
     */
    private  void resetView(List<BookLable> list){
        List<BookLable> listnew=new ArrayList<>();
        for (BookLable item:list){
            if(item.getDisplay()==2&&item.getTorder()==5){
                listnew.add(item);
            }
        }
        Collections.sort(listnew,new Comparator<BookLable>(){
            public int compare(BookLable a1,BookLable a2){
                // Every kept label needs a non-null createTime, or compareTo throws.
                return a1.getCreateTime().compareTo(a2.getCreateTime());
            }
        });
        // Clears earlier tags so that calling this again does not stack a second set.
        bgaFlowLayout.removeAllViewsInLayout();
        // bean is final, so each tap opens the label its view was built for.
        for (final BookLable bean:listnew){
            TextView textView = getLabel(bean.getName());
            bgaFlowLayout.addView(textView,new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LableBookActivity.startActivity(getContext(),bean);
                    PageAnimationUtil.right_left(getContext());
                }
            });
        }
    }

    /**
     * Builds one tag view. It has dp2px(5) padding on the sides and a third of that, rounded down,
     * on top and bottom. For example, 15 px gives 15, 5, 15, 5, and 16 px gives 16, 5, 16, 5.
     */
    private TextView getLabel(String labelName) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setBackgroundResource(R.drawable.selector_tag);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = BGAFlowLayout.dp2px(getContext(), 5);
        textView.setPadding(padding, padding / 3, padding, padding / 3);
        textView.setText(labelName);
        return textView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bv is null if loadBanner never ran, hence the check.
        if (bv!=null)
            bv.destroy();
    }


    private void loadBanner() {
        // Any previous banner is taken out of the container and destroyed before the new one is
        // created.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv,QQ_ADSutil.getLayoutParams(getContext()));
        bv.loadAD();
    }
}
