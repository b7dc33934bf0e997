/*
 * Builds the app's main screen: a ViewPager of five child pages with a row of five tab TextViews
 * under it. initView binds the pager and tabs and reads the two tab text colours. initData uses
 * those views, so it must run after initView; it builds the pages and the adapter, selects the
 * starting tab, and sends the startup requests for shop data, plus shelf and record lists when a
 * user is logged in. Tab clicks and page swipes both go through initTab, which keeps the
 * highlighted tab and the index field matching the visible page.
 */
package com.dalvetra.ai.book.bookstory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvetra.ai.book.bookstory.book.BookTabFragment;
import com.dalvetra.ai.book.bookstory.home.HomeFragment;
import com.dalvetra.ai.book.bookstory.lable.LableFragment;
import com.dalvetra.ai.book.bookstory.mine.MineFragment;
import com.dalvetra.ai.book.bookstory.shelf.ShelfFragment;
import com.common.client.DataConst.DataConst;
import com.common.client.util.CacheUtil;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.UserBean;

import java.util.ArrayList;

public class TabFragment extends BaseFragment implements View.OnClickListener {
    private Resources res;
    private HomeFragment homeFragment;
    private BookTabFragment bookFragment;
    private MineFragment mineFragment;
    private LableFragment lableFragment;
    private ShelfFragment shelfFragment;


    private  int mTextNormalColor ;
    private  int mTextSelectedColor;

    /**
     * Selected tab position, from 0 to num - 1. It is set by the constructor and updated by
     * initTab. A value outside that range makes mTabArray[index] throw in initView.
     */
    private  int index=0;
    public TabFragment(){
    }



    /**
     * The starting tab is kept in a field, so it only applies to an instance built through this
     * constructor, as TabFragmentActivity.createFragment does.
     */
    @SuppressLint("ValidFragment")
    public TabFragment(int index){
        this.index=index;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void initView(View view) {
        res = getResources();
        mTextNormalColor = getResources().getColor(R.color.main_bottom_tab_textcolor_normal);
        mTextSelectedColor = getResources().getColor(R.color.main_bottom_tab_textcolor_selected);
        viewPager=$(R.id.tab_pager);



        // Slots 0 to 4 hold btn1 to btn5, in the same order as the pages in mFragments, so a tab's
        // slot is also its page position.
        mTabArray=new TextView[num];
        mTabArray[0]=$(R.id.btn1);
        mTabArray[1]=$(R.id.btn2);
        mTabArray[2]=$(R.id.btn3);
        mTabArray[3]=$(R.id.btn4);
        mTabArray[4]=$(R.id.btn5);

        mTabArray[index].setSelected(true);
        for (int i = 0; i < num; i++) {
            mTabArray[i].setOnClickListener(this);
        }
    }


    @Override
    public void initListener() {

    }

    @Override
    public void initData(Context mContext) {
        homeFragment = new HomeFragment();
        bookFragment = new BookTabFragment();
        mineFragment = new MineFragment();
        lableFragment = new LableFragment();
        shelfFragment = new ShelfFragment();
        // The order of the add calls fixes the page positions: 0 home, 1 book, 2 lable, 3 shelf, 4
        // mine. onClick and initTab rely on this order.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(homeFragment);
        mFragments.add(bookFragment);
        mFragments.add(lableFragment);
        mFragments.add(shelfFragment);
        mFragments.add(mineFragment);
        mTitleList.add("");
        mTitleList.add("");
        mTitleList.add("");
        mTitleList.add("");

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mAdapter = new TabFragmentAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(mAdapter);
        // The change listener is attached only afterwards, so the starting tab is highlighted by
        // the explicit initTab call instead of by onPageSelected.
        viewPager.setCurrentItem(index);
        initTab(index);
        viewPager.setOnPageChangeListener(new PagerOnPageChangeListener());
        // Defaults to the shop and dept ids from DataConst. A shop already stored for the activity
        // replaces the default, and the result is cached under shoper_cache before the requests
        // below read its ids.
        shoperBean = new ShoperBean(DataConst.shopId, DataConst.deptId,"");
        if (ShoperBean.getShop(getActivity()) != null) {
            shoperBean = ShoperBean.getShop(getContext());
        }
        CacheUtil.saveObject(getActivity(), shoperBean, DataConst.shoper_cache);
        // Each request passes a null callback, so this fragment neither waits for nor reads the
        // results.
        HttpUtil.getShop(getActivity(), shoperBean.getId(),null);//获取店铺图标
        HttpUtil.getBookType(getContext(), shoperBean.getId(), shoperBean.getDeptId(),null);//分类
        HttpUtil.getPlatformType(getContext(), shoperBean.getDeptId(),null);//平台
        HttpUtil.getAutor(getContext(), shoperBean.getDeptId(), shoperBean.getId(),"" ,null);//作者
        HttpUtil.getBookLable(getContext(), shoperBean.getDeptId(), null);//电子书标签


        if (UserBean.isLogin(getContext())) {//已登录
            // Page 1 with a size of 10000 asks for the whole shelf (and, on the next line, the
            // whole record list) in one call. This only runs for a logged-in user, whose id is
            // used.
            HttpUtil.shelfList(getContext(), mApplication, shoperBean.getDeptId(), shoperBean.getId(), UserBean.getUser(getContext()).getId(), "", 1, 10000, null);
            HttpUtil.recordList(getContext(), mApplication, shoperBean.getDeptId(), shoperBean.getId(),UserBean.getUser(getContext()).getId(), 1, 10000, null);
        }


        //资讯
        HttpUtils.getStationType(getContext(),shoperBean.getDeptId(),null);//分类
        HttpUtils.getStationContentType(getContext(),shoperBean.getDeptId(),null);
        HttpUtils.getStationLable(getContext(),shoperBean.getDeptId(),null);

    }

    /**
     * Resets all five tabs to not selected with the normal colour, then highlights one and stores
     * its index. For example, swiping to page 3 calls onPageSelected(3), which highlights btn4.
     */
    private void initTab(int index) {
        for (int i = 0; i < num; i++) {
            mTabArray[i].setSelected(false);
            mTabArray[i].setTextColor(mTextNormalColor);
        }
        mTabArray[index].setSelected(true);
        mTabArray[index].setTextColor(mTextSelectedColor);
        this.index = index;
    }

    public class PagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            initTab(index);
        }


    }

    /**
     * The adapter never creates pages itself: getItem returns the instance already built in
     * initData.
     */
    class TabFragmentAdapter extends FragmentPagerAdapter {

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }

    private ShoperBean shoperBean = null;
    private ArrayList<Fragment> mFragments;
    private ArrayList<String> mTitleList = new ArrayList<String>();// 页卡标题集合
    private TabFragmentAdapter mAdapter;

    private TextView[] mTabArray;
    /**
     * Must equal both the number of tab views bound in initView and the size of mFragments.
     */
    private int num=5;
    private ViewPager viewPager;
    @Override
    public void onClick(View v) {
        // Maps each tab view id to its page position. Clicks on any other view are ignored.
        if(v.getId()==R.id.btn1){
            onTabClicked(0);
        }else if(v.getId()==R.id.btn2){
            onTabClicked(1);
    }else if(v.getId()==R.id.btn3){
        onTabClicked(2);
    }else if(v.getId()==R.id.btn4){
            onTabClicked(3);
    }else if(v.getId()==R.id.btn5){
            onTabClicked(4);
    }

}

    /**
     * When the page actually changes, setCurrentItem fires onPageSelected, which calls initTab
     * again with the same index and so leaves the same state.
     */
    public void onTabClicked(int index){
        initTab(index);
        viewPager.setCurrentItem(index);
    }



}
