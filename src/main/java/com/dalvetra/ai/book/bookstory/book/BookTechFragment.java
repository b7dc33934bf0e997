/*
 * Shows, for one BookType, a vertical list of book groups with a row of tappable label chips above
 * it and a banner ad below. initView wires the views, the two-callback adapter and the banner;
 * initData builds the chips from a cached label response when one is usable, otherwise from a
 * network request, and then starts a refresh whose handler loads the list through getData. Chips
 * and list rows open the label or book screen with a right-to-left page animation. bookType is
 * read from the fragment arguments in initView, so the list request depends on initView having run
 * first.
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

public class BookTechFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private EasyRefreshLayout easyRefreshLayout;
    private BookArrayRecycleAdapter storyListRecycleAdapter;
    /**
     * Held as the general RecyclerView type, so initView casts it back to LinearLayoutManager to
     * set the orientation.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Read back from the arguments in initView; getData dereferences it for every request.
     */
    private BookType bookType;
    private ImageView noDataView;
    private BGAFlowLayout bgaFlowLayout;


    public BookTechFragment() {
    }

    /**
     * getData reads bookType.getId(). This constructor also puts bookType in the arguments, which
     * initView reads it back from, so a fragment the system recreates has it too.
     */
    @SuppressLint("ValidFragment")
    public BookTechFragment(BookType bookType) {
        this.bookType = bookType;
        // Also in the arguments, which the system hands to a fragment it recreates.
        Bundle args = new Bundle();
        args.putSerializable("bookType", bookType);
        setArguments(args);
    }


    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list_tech;
    }

    @Override
    public void initView(View view) {
        // Replaces the field with the copy stored in the arguments, which is the only copy a
        // recreated fragment has.
        bookType = (BookType) getArguments().getSerializable("bookType");
        bgaFlowLayout = view.findViewById(R.id.flowLayout);
        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The list's own size does not depend on its adapter contents, so RecyclerView can skip
        // re-measuring itself when rows change.
        recyclerView.setHasFixedSize(true);


        // Load-more stays off for this list: getData only ever asks for page 1, so there is no
        // next page to fetch.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
        easyRefreshLayout.closeLoadView();

        // The adapter gets two click callbacks: the first for a book in a row, which opens
        // BookActivity, the second for a label inside a row, which opens LableBookActivity.
        storyListRecycleAdapter = new BookArrayRecycleAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int position, int type, BookBean data, boolean b) {
                BookActivity.startActivity(getContext(), data);
                PageAnimationUtil.right_left(getContext());
            }
        }, new OnClickLisetener<BookLable>() {
            @Override
            public void onClicked(int position, int i1, BookLable data, boolean b) {
                LableBookActivity.startActivity(getContext(), data);
                PageAnimationUtil.right_left(getActivity());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);

        // bannerContainer is declared with the banner fields further down; it must be assigned
        // here before loadBanner adds the banner view to it.
        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();
    }

    @Override
    public void initData(Context context) {
        // The cached response is used only when the cache check passes and the object read back
        // has a non-null list; a null object or list falls back to the same network request as the
        // no-cache branch.
        if (CacheUtil.isReadDataCache(getContext(), DataConst.bookLable_cache)) {
            BookLableResponse bookLableResponse = (BookLableResponse) CacheUtil.readObject(getContext(), DataConst.bookLable_cache);
            if (bookLableResponse != null && bookLableResponse.getList() != null) {
                resetView(bookLableResponse.getList());
            } else {
                HttpUtil.getBookLable(getContext(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookLableResponse>() {
                    @Override
                    public void onClicked(int position, int type, BookLableResponse data, boolean success) {
                        // Only a successful response with a non-null list rebuilds the chips; any
                        // other result leaves the flow layout as it was.
                        if (success && data != null && data.getList() != null) {
                            resetView(data.getList());
                        }
                    }
                });
            }
        } else {
            HttpUtil.getBookLable(getContext(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookLableResponse>() {
                @Override
                public void onClicked(int position, int type, BookLableResponse data, boolean success) {
                    if (success && data != null && data.getList() != null) {
                        resetView(data.getList());
                    }
                }
            });
        }

        // Starts a refresh; the onRefreshing handler added in initListener calls getData, and
        // getData's callback ends the indicator with refreshComplete.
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
                // Load-more is reset to NONE and its view closed in case the library still raises
                // this event, since the list has a single page.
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
     * Requests page 1 with 10 items for bookType. A non-empty result replaces the adapter data. An
     * empty result clears the rows and shows the no-data image. A failure changes nothing but the
     * refresh indicator.
     */
    private void getData() {
        // The shop's dept id and shop id come from ShoperBean; the request asks for page 1 with 10
        // items of this book type.
        HttpUtil.bookArrayList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(),
                bookType.getId(), 1, 10, new OnClickLisetener<ListResponse<BookArray>>() {
                    @Override
                    public void onClicked(int position, int type, ListResponse<BookArray> data, boolean success) {
                        // Logs only the success flag, not the response.
                        LogUtil.log("URL", "" + success);
                        if (success) {
                            if (CollectionUtil.isValid(data.getData())) {
                                storyListRecycleAdapter.setData(data.getData());
                                storyListRecycleAdapter.notifyDataSetChanged();
                                noDataView.setVisibility(View.GONE);
                            } else {
                                // A new empty list is passed in rather than the old list, so no
                                // earlier rows survive an empty result.
                                storyListRecycleAdapter.setData(new ArrayList<BookArray>());
                                storyListRecycleAdapter.notifyDataSetChanged();
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Reached on both success and failure, so the refresh indicator always
                        // stops.
                        easyRefreshLayout.refreshComplete();
                    }
                });
    }

    /**
     * Rebuilds the chips from the label list: filter, sort, then one TextView per label added to
     * the flow layout.
     */
    private void resetView(List<BookLable> data) {
        final List<BookLable> bookLableList = new ArrayList<>();
        for (BookLable lable : data) {
            // Only labels with display 2 and torder 8 become chips; any other label in the
            // response is dropped, and an empty result leaves the flow layout empty.
            if (lable.getDisplay() == 2 && lable.getTorder() == 8) {
                bookLableList.add(lable);
            }
        }
        // Sorts the kept labels in ascending order of createTime as that value's compareTo defines
        // it, so chips appear in that order, left to right.
        Collections.sort(bookLableList, new Comparator<BookLable>() {
            @Override
            public int compare(BookLable o1, BookLable o2) {
                return o1.getCreateTime().compareTo(o2.getCreateTime());
            }
        });


        // Clears earlier chips first so calling resetView again replaces the row instead of adding
        // duplicates.
        bgaFlowLayout.removeAllViewsInLayout();
        // Each listener captures its own final bean, so every chip opens the label it shows.
        for (final BookLable bean : bookLableList) {
            TextView view = getLabel(bean.getName());
            bgaFlowLayout.addView(view, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LableBookActivity.startActivity(getContext(), bean);
                    PageAnimationUtil.right_left(getContext());
                }
            });
        }
    }

    /**
     * Builds one chip: white 12 sp text on the tag selector background, centred, on one line with
     * an ellipsis at the end when it is too long.
     */
    private TextView getLabel(String str) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setBackgroundResource(R.drawable.selector_tag);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // 5 dp is turned into pixels with the flow layout's helper, so the padding scales with
        // screen density.
        int paddingHorizontal = BGAFlowLayout.dp2px(getContext(), 5);
        // Integer division: at density 3, 15 px horizontal padding gives 5 px vertical.
        int paddingVertical = paddingHorizontal / 3;
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setText(str);
        return textView;
    }

    //---------------------------广点通横幅条管理---------------------
    private UnifiedBannerView bv;
    /**
     * Set in initView before loadBanner runs; holds at most one banner view.
     */
    private ViewGroup bannerContainer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner when the fragment is destroyed; nothing is done when no banner was
        // created.
        if(bv!=null){
            bv.destroy();
        }
    }

    /**
     * Any earlier banner is removed from the container and destroyed before a new one is made, so
     * the container never holds two. The new banner is added with QQ_ADSutil's layout params and
     * then asked to load its ad.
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


}
