/*
 * Hosts a horizontal tab strip of book types above a container that shows one child fragment at a
 * time, plus a search button in the action bar. initData sets up the child fragment manager, then
 * takes the type list from the cache, or from a network request when the cache gives nothing
 * usable. setData sorts the types by torder, builds one fragment per type in that same order,
 * fills the adapter and shows the first fragment. A tab tap moves the highlight and swaps in the
 * fragment at the tapped index.
 */
package com.dalvetra.ai.book.bookstory.book;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.adapter.BookTabRecycleAdapter;
import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.CacheUtil;
import com.common.client.util.CollectionUtil;
import com.common.client.util.LogUtil;
import com.common.client.util.PageAnimationUtil;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookType;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.response.BookTypeResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookTabFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView recyclerView;
    private BookTabRecycleAdapter storyTabRecycleAdapter;

    private RecyclerView.LayoutManager layoutManager;

    @Override
    public int bindLayout() {
        return R.layout.fragment_book;
    }

    @Override
    public void initView(View view) {
        // The back arrow is hidden but keeps its space; the search button is shown and wired in
        // initListener.
        action_back.setVisibility(View.INVISIBLE);
        action_title.setText(R.string.tab_02_title);
        action_search.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        storyTabRecycleAdapter = new BookTabRecycleAdapter(getContext(), new OnClickLisetener<BookType>() {
            @Override
            public void onClicked(int position, int index, BookType type, boolean isSuccess) {
                // index selects both the highlighted tab and the entry of fragments, which setData
                // builds in the adapter's order.
                storyTabRecycleAdapter.setLastPosition(index);
                storyTabRecycleAdapter.notifyDataSetChanged();
                showFragment(fragments[index]);
            }
        });
        recyclerView.setAdapter(storyTabRecycleAdapter);
    }

    /**
     * Built in setData from the same sorted list the adapter holds, so tab index i maps to
     * fragments[i]. It stays null until a non-empty list arrives.
     */
    private Fragment[] fragments = null;

    protected FragmentManager manager;
    protected FragmentTransaction transaction;

    /**
     * replace drops the current child. Switching back reuses the instance kept in fragments, not a
     * new one. The type answer may arrive after the state is saved, so the commit allows state
     * loss.
     */
    protected void showFragment(Fragment fragment) {
        transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initData(Context context) {
        // Set before any showFragment call; on a cache hit, setData and showFragment run right
        // here within initData.
        manager = getChildFragmentManager();

        // Falls back to initViewData when the cache check fails, the cached object is null, or its
        // list is null or empty.
        if (CacheUtil.isReadDataCache(getContext(), DataConst.bookType_cache)) {
            BookTypeResponse response = (BookTypeResponse) CacheUtil.readObject(getContext(), DataConst.bookType_cache);
            if (response != null) {
                List<BookType> list = response.getList();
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
        HttpUtil.getBookType(getContext(), ShoperBean.getShop(getContext()).getId(), ShoperBean.getShop(getContext()).getDeptId(), new OnClickLisetener<BookTypeResponse>() {
            @Override
            public void onClicked(int position, int index, BookTypeResponse bookTypeResponse, boolean isSuccess) {
                // A failed request or an empty list leaves the tabs empty and fragments null.
                if (isSuccess && bookTypeResponse != null && bookTypeResponse.getList() != null) {
                    List<BookType> list = bookTypeResponse.getList();
                    if (CollectionUtil.isValid(list)) {
                        setData(list);
                    }
                }
            }
        });
    }

    private void setData(List<BookType> list) {
        if (CollectionUtil.isValid(list)) {
            // Sorts in place by torder ascending: torder 3 against 1 gives 2, so the type with 1
            // comes first; the adapter later gets this same sorted list.
            Collections.sort(list, new Comparator<BookType>() {
                @Override
                public int compare(BookType o1, BookType o2) {
                    return o1.getTorder() - o2.getTorder();
                }
            });
            int size = list.size();
            fragments = new Fragment[size];
            for (int i = 0; i < size; i++) {
                // Logs each type id under the tag "URL".
                LogUtil.log("URL", list.get(i).getId());
                // Four fixed type ids get their own fragment classes; any other id falls back to
                // BookFragment.
                if ("FDB21F4E31EB45D8B5FAA16E61613837".equals(list.get(i).getId())) {
                    fragments[i] = new BookBoyFragment(list.get(i));
                } else if ("5F71DA33D1A245B1A7DD7AA9DB50AC60".equals(list.get(i).getId())) {
                    fragments[i] = new BookGirlFragment(list.get(i));
                } else if ("DA1010C4E27740E88DC3A3086E3F8FE3".equals(list.get(i).getId())) {
                    fragments[i] = new BookPoemFragment(list.get(i));
                } else if ("2A304E3F2A28405CB69935349C9FAE97".equals(list.get(i).getId())) {
                    fragments[i] = new BookTechFragment(list.get(i));
                } else {
                    fragments[i] = new BookFragment(list.get(i));
                }

            }
            // The first tab is highlighted to match fragments[0], which is shown below.
            storyTabRecycleAdapter.setLastPosition(0);
            storyTabRecycleAdapter.setData(list);
            storyTabRecycleAdapter.notifyDataSetChanged();
            // The list passed isValid, so it has at least one type and index 0 exists.
            showFragment(fragments[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initListener() {
        // This fragment handles clicks on the inherited search button.
        action_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled; any other view's click does nothing.
        if (v.getId() == R.id.action_search) {
            SearchBookActivity.startActivity(getContext());
            PageAnimationUtil.right_left(getContext());
        }
    }
}
