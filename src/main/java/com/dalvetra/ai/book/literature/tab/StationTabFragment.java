/*
 * Shows a horizontal strip of station-type tabs and, under it, one child list fragment for the
 * selected type. initData gets the type list from the cache when a stored response with a
 * non-empty list can be read, and otherwise from the network. setData sorts that list, builds a
 * StationTypeFragment per type in the same order, and fills the adapter, so array index and tab
 * position always match. A tab click marks the tab and calls showFragment, which swaps the
 * matching child into the container through the child fragment manager.
 */
package com.dalvetra.ai.book.literature.tab;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.literature.R;
import com.dalvetra.ai.book.literature.station.SearchActivity;
import com.dalvetra.ai.book.literature.tab.adapter.SrationTabRecycleAdapter;
import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CacheUtil;
import com.common.client.util.CollectionUtil;
import com.common.client.util.LogUtil;
import com.common.client.util.PageAnimationUtil;
import com.common.client.util.ToastTool;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationTypeModel;
import com.telravik.online.base.client.model.response.StationTypeResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StationTabFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SrationTabRecycleAdapter storyTabRecycleAdapter;
    protected FragmentManager manager;
    protected FragmentTransaction transaction;
    /**
     * One child fragment per tab, index-aligned with the adapter's list. It stays null until
     * setData runs, and each setData call replaces it with new instances.
     */
    private Fragment[] data = null;


    @Override
    public int bindLayout() {
        return R.layout.fragment_books;
    }

    @Override
    public void initView(final View view) {
        action_back.setVisibility(View.INVISIBLE);
        action_title.setText(R.string.app_name);
        action_search.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The whole set is rebound on a click so that the old tab returns to the unselected style
        // and the new one takes the selected style.
        storyTabRecycleAdapter = new SrationTabRecycleAdapter(getContext(), new OnClickLisetener<StationTypeModel>() {
            @Override
            public void onClicked(int type, int position, StationTypeModel stationType, boolean flag) {
                // position is the adapter position and indexes data directly, so data and the
                // adapter list must keep the same order and length.
                storyTabRecycleAdapter.setLastPosition(position);
                storyTabRecycleAdapter.notifyDataSetChanged();
                showFragment(data[position]);
            }
        });
        recyclerView.setAdapter(storyTabRecycleAdapter);
    }

   protected void showFragment(Fragment fragment) {
        // Each call starts a new transaction. replace removes whichever child currently sits in
        // the container. The network answer may commit it after the state is saved.
        transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initData(Context mContext) {
        // Must be set before anything can call showFragment. setData calls it on both the cache
        // and the network path, so this assignment comes first.
        manager = getChildFragmentManager();
        // Only a readable cached response with a non-empty list skips the request. In every other
        // case initViewData asks the network instead.
        if (CacheUtil.isReadDataCache(getContext(), DataConst.stationType_cache)) {
            StationTypeResponse response = (StationTypeResponse) CacheUtil.readObject(getContext(), DataConst.stationType_cache);
            if (response != null) {
                List<StationTypeModel> list = response.getList();
                if (CollectionUtil.isValid(list)) {
                    setData(list);
                } else {
                    initViewData();
                }
            } else {
                initViewData();
            }
        } else {
            initViewData();
        }
    }

    private void initViewData() {
        // Requests the types for the current shop's dept id. The result comes back through the
        // listener, not as a return value.
        HttpUtils.getStationType(getContext(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<StationTypeResponse>() {
            @Override
            public void onClicked(int type, int position, StationTypeResponse response, boolean flag) {
                ToastTool.toastMessage(getContext(), "flag==" + flag);
                // On failure, a null response or a null or empty list, nothing is changed, and the
                // strip and the container stay as they were.
                if (flag && response != null && response.getList() != null) {
                    LogUtil.log("URL", "flag&&response!=null&&response.getList()!=null");
                    List<StationTypeModel> list = response.getList();
                    if (CollectionUtil.isValid(list)) {
                        setData(list);
                    }

                }
            }
        });
    }

    private void setData(List<StationTypeModel> list) {
        // The size is logged before the validity check, so the list must not be null here.
        LogUtil.log("URL", "list.size()===" + list.size());
        if (CollectionUtil.isValid(list)) {
            // Sorts the caller's list in place by ascending torder. For example, torder values 3,
            // 1, 2 become 1, 2, 3, and the type with torder 1 becomes tab 0.
            Collections.sort(list, new Comparator<StationTypeModel>() {
                @Override
                public int compare(StationTypeModel o1, StationTypeModel o2) {
                    return o1.getTorder() - o2.getTorder();
                }
            });
            int size = list.size();
            // Sized from the sorted list, so data[i] and adapter position i refer to the same
            // type.
            data = new Fragment[size];
            for (int i = 0; i < size; i++) {
                data[i] = new StationTypeFragment(list.get(i));
            }
            // Selects the first tab so that its style matches the fragment shown by
            // showFragment(data[0]) below.
            storyTabRecycleAdapter.setLastPosition(0);
            storyTabRecycleAdapter.setData(list);
            storyTabRecycleAdapter.notifyDataSetChanged();
            showFragment(data[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initListener() {
        action_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the search action is registered with this listener in initListener.
        if (view.getId() == R.id.action_search) {
            SearchActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        }
    }
}
