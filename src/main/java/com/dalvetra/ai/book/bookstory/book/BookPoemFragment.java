/*
 * Shows one book type's list of book arrays beneath a strip of tag buttons, and loads a banner ad
 * while the view is set up. initView wires the vertical list, its adapter and the banner. initData
 * fills the tag strip from the cached label response, or from a label request when the cache
 * yields nothing, then starts a refresh. Every refresh goes through the listener from
 * initListener, which requests the type's first page of arrays and replaces the adapter's rows.
 * Tapping a book, an array's label or a tag opens the matching screen with a right-to-left page
 * animation.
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

public class BookPoemFragment extends BaseFragment {
    /**
     * Read back from the arguments in initView; its id picks the arrays that getData asks for.
     */
    private BookType bookType;
    private BGAFlowLayout bgaFlowLayout;

    private ImageView noDataView;
    private EasyRefreshLayout easyRefreshLayout;
    private RecyclerView recyclerView;
    private BookArrayRecycleAdapter storyListRecycleAdapter;
    private RecyclerView.LayoutManager layoutManager;

    public BookPoemFragment() {
    }

    /**
     * When the system recreates this fragment it uses the no-argument constructor, so bookType
     * also goes in the arguments, which initView reads it back from.
     */
    @SuppressLint("ValidFragment")
    public BookPoemFragment(BookType bookType) {
        this.bookType = bookType;
        // Also in the arguments, which the system hands to a fragment it recreates.
        Bundle args = new Bundle();
        args.putSerializable("bookType", bookType);
        setArguments(args);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_book_list_poem;
    }

    @Override
    public void initView(View view) {
        // Relies on the arguments set by the one-argument constructor and replaces the field with
        // the value kept there.
        bookType = (BookType) getArguments().getSerializable("bookType");
        // Unlike the other list screens, this one leaves the inherited action bar views as
        // BaseFragment sets them.
        bgaFlowLayout = view.findViewById(R.id.flowLayout);
        noDataView = view.findViewById(R.id.iv_no_data);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Lets the RecyclerView skip relayout of itself when its rows change, since item changes
        // never alter its size.
        recyclerView.setHasFixedSize(true);
        // Load more starts off, so data arrives only through pull-to-refresh and autoRefresh.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
        easyRefreshLayout.closeLoadView();
        // Book taps go to the first listener and array-label taps to the second; each starts an
        // activity, then plays the slide animation.
        storyListRecycleAdapter = new BookArrayRecycleAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int position, int index, BookBean bookBean, boolean isSuccess) {
                BookActivity.startActivity(getContext(), bookBean);
                PageAnimationUtil.right_left(getContext());
            }
        }, new OnClickLisetener<BookLable>() {
            @Override
            public void onClicked(int position, int index, BookLable bookLable, boolean isSuccess) {
                LableBookActivity.startActivity(getContext(), bookLable);
                PageAnimationUtil.right_left(getActivity());
            }
        });
        recyclerView.setAdapter(storyListRecycleAdapter);

        //广告容器
        bannerContainer = view.findViewById(R.id.bannerContainer);
        // Made visible before the banner goes into it.
        bannerContainer.setVisibility(View.VISIBLE);
        loadBanner();
    }

    /**
     * The live banner: replaced in loadBanner and destroyed in onDestroy.
     */
    private UnifiedBannerView bv;
    /**
     * Found in initView; loadBanner adds bv to it.
     */
    private ViewGroup bannerContainer;

    @Override
    public void initData(Context context) {
        // The cache is used when isReadDataCache allows it and the cached object carries a list; a
        // failed check, a null object or a null list send the code to the label request.
        if (CacheUtil.isReadDataCache(getContext(), DataConst.bookLable_cache)) {
            BookLableResponse response = (BookLableResponse) CacheUtil.readObject(getContext(), DataConst.bookLable_cache);
            if (response != null && response.getList() != null) {
                resetView(response.getList());
            } else {
                HttpUtil.getBookLable(getContext(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookLableResponse>() {
                    @Override
                    public void onClicked(int position, int index, BookLableResponse response, boolean isSuccess) {
                        // A failed request or missing list leaves the tag strip unchanged.
                        if (isSuccess && response != null && response.getList() != null) {
                            resetView(response.getList());
                        }
                    }
                });
            }

        } else {
            HttpUtil.getBookLable(getContext(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookLableResponse>() {
                @Override
                public void onClicked(int position, int index, BookLableResponse response, boolean isSuccess) {
                    if (isSuccess && response != null && response.getList() != null) {
                        resetView(response.getList());
                    }
                }
            });

        }
        // Starts the first refresh; the EasyEvent added in initListener answers each refresh with
        // getData.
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
                // Should load more fire, it is switched off again and its view closed; no further
                // page is requested.
                easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                easyRefreshLayout.closeLoadView();
            }

            @Override
            public void onRefreshing() {
                getData();
            }
        });
    }

    private void getData() {
        // Always page 1 with 10 items. Load more is off, so at most 10 arrays appear. bookType
        // comes from the arguments that the one-argument constructor sets.
        HttpUtil.bookArrayList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId(),
                bookType.getId(), 1, 10, new OnClickLisetener<ListResponse<BookArray>>() {
                    @Override
                    public void onClicked(int position, int index, ListResponse<BookArray> response, boolean isSuccess) {
                        // Logs only whether the request succeeded, under the tag "URL".
                        LogUtil.log("URL", "" + isSuccess);
                        // On failure the old rows stay and noDataView keeps its state.
                        if (isSuccess) {
                            // Empty data clears the previous items and shows noDataView.
                            if (CollectionUtil.isValid(response.getData())) {
                                storyListRecycleAdapter.setData(response.getData());
                                storyListRecycleAdapter.notifyDataSetChanged();
                                noDataView.setVisibility(View.GONE);
                            } else {
                                storyListRecycleAdapter.setData(new ArrayList<BookArray>());
                                storyListRecycleAdapter.notifyDataSetChanged();
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs after success and failure alike, so the refresh indicator stops in
                        // both cases.
                        easyRefreshLayout.refreshComplete();
                    }
                });
    }

    /**
     * Rebuilds the tag strip from labels with display 2 and torder 7; every other label is
     * dropped.
     */
    private void resetView(List<BookLable> list) {
        List<BookLable> display = new ArrayList<>();
        for (BookLable lable : list) {
            if (lable.getDisplay() == 2 && lable.getTorder() == 7)
                display.add(lable);
        }

        // Ascending by createTime, earliest first; the sort is stable, so labels with equal times
        // keep their list order.
        Collections.sort(display, new Comparator<BookLable>() {
            @Override
            public int compare(BookLable o1, BookLable o2) {
                return o1.getCreateTime().compareTo(o2.getCreateTime());
            }
        });

        // Removes tags from a previous call, so a repeated label answer does not double them.
        bgaFlowLayout.removeAllViewsInLayout();

        /**
         * 对于动态添加的View，可以添加MarginLayoutParams参数，这样可以实现View的间距
         */
        for (final BookLable bean : display) {
            TextView textView = getLabel(bean.getName());
            bgaFlowLayout.addView(textView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The final bean is captured per tag, so each tap opens the label screen for its own
            // tag.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LableBookActivity.startActivity(getContext(), bean);
                    PageAnimationUtil.right_left(getContext());
                }
            });
        }
    }

    /**
     * Makes one white, centered, single-line tag whose long text ends in an ellipsis.
     */
    private TextView getLabel(String text) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setBackgroundResource(R.drawable.selector_tag);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int paddingHorizontal = BGAFlowLayout.dp2px(getContext(), 5);
        // Integer division: a 15 px horizontal padding gives 5 px vertically, and 16 px gives 5 as
        // well.
        int paddingVertical = paddingHorizontal / 3;
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setText(text);
        return textView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers destruction before loadBanner ever set bv.
        if (null != bv) {
            bv.destroy();
        }
    }

    private void loadBanner() {
        // A previous banner is detached and destroyed first, so an earlier banner neither remains
        // in the container nor keeps running.
        if (null != bv) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        // The ad is requested only once the view sits in the container.
        bv.loadAD();
    }
}
