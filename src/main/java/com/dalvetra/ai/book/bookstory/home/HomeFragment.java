/*
 * Builds the home screen: a search bar, a banner ad, two grids of up to four books each, and a row
 * of label tabs whose selected tab shows a HomeBookFragment in a child container. initView wires
 * the views and adapters. The pull-to-refresh listener set in initListener runs getData, which
 * fills all three sections from separate requests. Labels come from the local cache when it is
 * readable and holds a list, else from the network. resetView then keeps only qualifying labels
 * and rebuilds both the tab adapter and the parallel data array of fragments. Taps on grid books,
 * search and the two more links each open another activity with the same right-to-left page
 * animation.
 */
package com.dalvetra.ai.book.bookstory.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.BookActivity;
import com.dalvetra.ai.book.bookstory.book.HomeBookFragment;
import com.dalvetra.ai.book.bookstory.book.SearchBookActivity;
import com.dalvetra.ai.book.bookstory.home.adapter.BookHotAdapter;
import com.dalvetra.ai.book.bookstory.home.adapter.HomeTabRecycleAdapter;
import com.dalvetra.ai.book.qqunion.QQ_ADSutil;
import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CacheUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.widget.CustomGridView;
import com.common.client.widget.CustomScrollView;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookLable;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.response.BookLableResponse;
import com.telravik.online.base.client.model.response.BookListResponse;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds one HomeBookFragment per label shown as a tab, in the same order as the tab adapter's
     * list. It is null until resetView first finds a qualifying label.
     */
    private Fragment[] data = null;//底部列表的数据

    protected CustomScrollView homeScrollView;
    protected CustomGridView gridView;

    private TextView search_bg;

    private EasyRefreshLayout easyRefreshLayout;//刷新控件
    private LinearLayout layout_search;//搜索布局

    protected CustomGridView hotGridView;
    private BookHotAdapter homeListAdapter;


    private TextView home_hot_more;
    private TextView home_new_more;
    private BookHotAdapter newListAdapter;


    private RecyclerView tabRecyclerView;
    /**
     * This is the child fragment manager, so the tab pages live inside this fragment. It is set in
     * initView and used by every showFragment call.
     */
    protected FragmentManager manager;
    protected FragmentTransaction transaction;
    private HomeTabRecycleAdapter tabRecycleAdapter;
    private RecyclerView.LayoutManager tabLayoutManager;


    private ViewGroup bannerContainer;
    private UnifiedBannerView bv;


    @Override
    public int bindLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        action_back.setVisibility(View.INVISIBLE);
        action_title.setText(R.string.app_name);
        action_search.setVisibility(View.VISIBLE);
        homeScrollView = view.findViewById(R.id.homeScrollView);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        // Home has nothing to page through, so load-more is switched off here and again each time
        // the newest-books answer arrives.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
        easyRefreshLayout.closeLoadView();


        search_bg = view.findViewById(R.id.search_bg);
        layout_search = view.findViewById(R.id.layout_search);
        layout_search.setVisibility(View.VISIBLE);

        home_hot_more = view.findViewById(R.id.home_hot_more);
        home_new_more = view.findViewById(R.id.home_new_more);

        hotGridView = view.findViewById(R.id.homeListview);
        // Both grids use the same adapter type and the same tap handler: open the book's detail
        // activity, then play the right-to-left transition.
        homeListAdapter = new BookHotAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int action, int position, BookBean data, boolean success) {
                BookActivity.startActivity(getContext(), data);
                PageAnimationUtil.right_left(getContext());
            }
        });
        hotGridView.setAdapter(homeListAdapter);

        gridView = view.findViewById(R.id.home_newListview);
        newListAdapter = new BookHotAdapter(getContext(), new OnClickLisetener<BookBean>() {
            @Override
            public void onClicked(int action, int position, BookBean data, boolean success) {
                BookActivity.startActivity(getContext(), data);
                PageAnimationUtil.right_left(getContext());
            }
        });
        gridView.setAdapter(newListAdapter);


        //底部标签列表
        manager = getChildFragmentManager();
        tabRecyclerView = view.findViewById(R.id.recyclerview);
        tabLayoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) tabLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(tabLayoutManager);
        tabRecyclerView.setHasFixedSize(true);
        tabRecycleAdapter = new HomeTabRecycleAdapter(getContext(), new OnClickLisetener<BookLable>() {
            @Override
            public void onClicked(int action, int position, BookLable data, boolean success) {
                // Records the tapped position in the adapter and redraws every tab before the page
                // below is swapped.
                tabRecycleAdapter.setLastPosition(position);
                tabRecycleAdapter.notifyDataSetChanged();
                // position indexes data directly, so this relies on data having the same length and
                // order as the list given to tabRecycleAdapter in resetView.
                showFragment(HomeFragment.this.data[position]);
            }
        });
        tabRecyclerView.setAdapter(tabRecycleAdapter);


        //banner广告
        bannerContainer = view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.VISIBLE);
        // Runs once per view creation; loadBanner itself tears down any banner it already holds.
        loadBanner();


    }

    @Override
    public void initData(Context context) {
        // Starts the refresh. The first load goes through the onRefreshing handler added in
        // initListener, which calls getData.
        easyRefreshLayout.autoRefresh();
    }


    /**
     * Keeps only labels whose display is 1 and whose torder is 10, in their incoming order. For
     * example, of three labels with (display, torder) of (1,10), (0,10) and (1,5), only the first
     * becomes a tab. If none qualify, nothing changes, so any earlier tabs and fragments stay as
     * they were.
     */
    private void resetView(List<BookLable> data) {
        List<BookLable> bookLables = new ArrayList<>();

        for (BookLable l : data) {
            if (l.getDisplay() == 1 && l.getTorder() == 10) {
                bookLables.add(l);
            }
        }

        if (bookLables.size() > 0) {
            int count = bookLables.size();
            // A fresh array replaces the old one each time, so tab positions and fragments always
            // come from the same label list.
            this.data = new Fragment[count];
            for (int i = 0; i < count; i++) {
                BookLable l = bookLables.get(i);
                this.data[i] = new HomeBookFragment(l);
            }

            // Selection goes back to the first tab and its fragment is shown, whatever tab was
            // picked before the refresh.
            tabRecycleAdapter.setLastPosition(0);
            tabRecycleAdapter.setData(bookLables);
            tabRecycleAdapter.notifyDataSetChanged();
            showFragment(this.data[0]);
        }
    }

    @Override
    public void initListener() {
        action_search.setOnClickListener(this);
        search_bg.setOnClickListener(this);
        home_hot_more.setOnClickListener(this);
        home_new_more.setOnClickListener(this);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefreshing() {
                getData();
            }
        });
    }

    private void getData() {
        // A cached response is used only when it is readable and carries a non-null list.
        // Otherwise the labels are requested from the network, with the same callback in both
        // network branches.
        if (CacheUtil.isReadDataCache(getContext(), DataConst.bookLable_cache)) {
            BookLableResponse response = (BookLableResponse) CacheUtil.readObject(getContext(), DataConst.bookLable_cache);
            if (response != null && response.getList() != null) {
                resetView(response.getList());
            } else {
                HttpUtil.getBookLable(getContext(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookLableResponse>() {
                    @Override
                    public void onClicked(int action, int position, BookLableResponse data, boolean success) {
                        if (success && data != null && data.getList() != null) {
                            resetView(data.getList());
                        }
                    }
                });
            }
        } else {
            //标签数据
            HttpUtil.getBookLable(getContext(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookLableResponse>() {
                @Override
                public void onClicked(int action, int position, BookLableResponse data, boolean success) {
                    if (success && data != null && data.getList() != null) {
                        resetView(data.getList());
                    }
                }
            });
        }


        //热门榜的数据
        HttpUtil.getBookList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId()
                , "", "", "", 1, 0, "", "", 1, new OnClickLisetener<BookListResponse>() {
                    // The hot-grid callback changes only the hot adapter. It does not end the
                    // refresh indicator.
                    @Override
                    public void onClicked(int action, int position, BookListResponse data, boolean success) {
                        if (success && data != null) {
                            List<BookBean> bookBeans = data.getList();
                            if (bookBeans != null) {
                                // Shows at most four books: a list of 7 yields its first 4 as a
                                // subList view, while a list of 3 is used whole.
                                List<BookBean> finals = bookBeans.size() > 4 ? bookBeans.subList(0, 4) : bookBeans;
                                homeListAdapter.setData(finals);
                                homeListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        //最新上架的数据
        HttpUtil.getBookList(getContext(), ShoperBean.getShop(getContext()).getDeptId(), ShoperBean.getShop(getContext()).getId()
                , "", "", "", 0, 0, "", "", 1, new OnClickLisetener<BookListResponse>() {
                    // This newest-books request differs from the hot one above only in the
                    // argument that is 0 here and 1 there.
                    @Override
                    public void onClicked(int action, int position, BookListResponse data, boolean success) {
                        if (success && data != null) {
                            List<BookBean> bookBeans = data.getList();
                            if (bookBeans != null) {
                                List<BookBean> finals = bookBeans.size() > 4 ? bookBeans.subList(0, 4) : bookBeans;
                                newListAdapter.setData(finals);
                                newListAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs whether or not this request succeeded, and only in this callback.
                        // So the refresh indicator ends when the newest-books answer arrives, even
                        // if the hot or label answers are still pending or failed.
                        easyRefreshLayout.refreshComplete();
                        easyRefreshLayout.closeLoadView();
                        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the grids are made unfocusable and the scroll view takes focus, so focus
        // sits on the scroll view rather than on a grid.
        gridView.setFocusable(false);
        hotGridView.setFocusable(false);
        homeScrollView.setFocusable(true);
        homeScrollView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The header search icon and the search field open the same screen; the two more links
        // open the full hot and newest lists.
        if (v.getId() == R.id.search_bg || v.getId() == R.id.action_search) {
            SearchBookActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        } else if (v.getId() == R.id.home_hot_more) {
            HotBookActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        } else if (v.getId() == R.id.home_new_more) {
            NewBookActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        }
    }


    public HomeFragment() {
    }

    /**
     * Replaces whatever is in fragment_container using the child manager. The label answer may
     * come in after the user left and the state was saved, so the commit allows state loss; it does
     * not run the change immediately, and each call overwrites the transaction field.
     */
    protected void showFragment(Fragment fragment) {
        transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Tied to the fragment's onDestroy, so the banner is released when the fragment itself goes,
     * not when only its view does.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bv != null) {
            bv.destroy();
        }
    }


    /**
     * 加载banner广告
     */
    private void loadBanner() {
        // A banner from an earlier call is removed and destroyed before it is replaced, so the
        // container never holds two. On the first call bv is null and this is skipped.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = QQ_ADSutil.getBanner(getContext());
        bannerContainer.addView(bv, QQ_ADSutil.getLayoutParams(getContext()));
        // The ad is requested only after the view is in the container.
        bv.loadAD();
    }


}
