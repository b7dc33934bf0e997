/*
 * Builds a five-tab home screen: four literature category pages and a personal page in a
 * ViewPager, with five TextView buttons as the tab bar. initView binds the buttons and colours,
 * then initData builds the pages, attaches the adapter and pager listener, and fires the shop and
 * station lookups. A button click (onClick, then onTabClicked) and a swipe (onPageSelected) both
 * end in initTab, so the highlighted button and the index field follow the visible page.
 */
package com.dalvetra.ai.book.literature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvetra.ai.book.literature.mine.MineFragment;
import com.dalvetra.ai.book.literature.story.StationContentFragment;
import com.common.client.DataConst.DataConst;
import com.common.client.util.CacheUtil;
import com.telravik.online.base.client.BaseFragment;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.http.HttpUtils;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StationTypeModel;

import java.util.ArrayList;

public class TabsFragment extends BaseFragment implements View.OnClickListener {

	private StationContentFragment poetryFragment;
	private StationContentFragment proseFragment;
	private StationContentFragment idiomFragment;
	private StationContentFragment xiehouFragment;
	private MineFragment mineFragment;
	private ArrayList<Fragment> mFragments;
	private ArrayList<String> mTitleList = new ArrayList<String>();
	private TabFragmentAdapter mAdapter;
	private ViewPager viewPager;
	private TextView [] mTabArray;
	private int mTextNormalColor;
	private int mTextSelectedColor;
	/**
	 * Starting tab; it must be 0 to 4, since it indexes mTabArray and the pager directly.
	 */
	private int index = 0;
	/**
	 * Tab count; mTabArray is sized from it and the loops in initView and initTab run over it, so
	 * it must match the five buttons and five pages.
	 */
	private int num = 5;
	private ShoperBean shoperBean = null;
	private Resources res;
	public TabsFragment() {
	}
	
	/**
	 * Lets the host pick the first tab; TabsFragmentActivity passes its intent's "index" extra
	 * here.
	 */
	@SuppressLint("ValidFragment")
	public TabsFragment(int index) {
		this.index = index;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int bindLayout() {
		return R.layout.fragment_mains;
	}

	@Override
	public void initView(View currentView) {
		// res is kept for initData, which reads the tab titles from it; initData also relies on
		// viewPager set here, so this method must run first.
		res = getResources();
		mTextNormalColor = getResources()
				.getColor(R.color.main_bottom_tab_textcolor_normal);
		mTextSelectedColor = getResources().getColor(
				R.color.main_bottom_tab_textcolor_selected);
		// 初始化主窗体数据
		viewPager = $(R.id.tab_pager);
		mTabArray = new TextView[num];
		mTabArray[0] = $(R.id.btn1);
		mTabArray[1] = $(R.id.btn2);
		mTabArray[2] = $(R.id.btn3);
		mTabArray[3] = $(R.id.btn4);
		mTabArray[4] = $(R.id.btn5);
		// Marks the starting tab early; initData later repaints all buttons through initTab.
		mTabArray[index].setSelected(true);
		for (int i = 0; i < num; i++) {
			mTabArray[i].setOnClickListener(this);
		}
	}

	@Override
	public void initData(Context context) {
		//诗词
		poetryFragment = new StationContentFragment(new StationTypeModel("91BEEC41B9D34918A0BE6EC27855B3DF", res.getString(R.string.tab_001), DataConst.deptId));
		//散文
		proseFragment = new StationContentFragment(new StationTypeModel("B6E01CFD856947F99AB93A963E7E3612", res.getString(R.string.tab_002), DataConst.deptId));
		//成语
		idiomFragment = new StationContentFragment(new StationTypeModel("473C305A818343568494B96D1A7BAC64", res.getString(R.string.tab_003), DataConst.deptId));
		//歇后语
		xiehouFragment = new StationContentFragment(new StationTypeModel("12F683E5DB07461689D017916CEB2ACD", res.getString(R.string.tab_004), DataConst.deptId));
		//我的
		mineFragment = new MineFragment();
		// 加载fragment
		mFragments = new ArrayList<Fragment>();
		// The order here fixes the page positions, which must line up with btn1 to btn5 mapped to
		// 0 to 4 in onClick.
		mFragments.add(poetryFragment);
		mFragments.add(proseFragment);
		mFragments.add(idiomFragment);
		mFragments.add(xiehouFragment);
		mFragments.add(mineFragment);
		mTitleList.add("");
		mTitleList.add("");
		mTitleList.add("");
		mTitleList.add("");
		// Uses the child fragment manager because the pages live inside this fragment rather than
		// in the activity.
		mAdapter = new TabFragmentAdapter(getChildFragmentManager());
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(mAdapter);
		// The page-change listener is attached only afterwards, so initTab is called directly to
		// paint the bar for the starting page.
		viewPager.setCurrentItem(index);
		initTab(index);
		viewPager.setOnPageChangeListener(new PagerOnPageChangeListener());

		// The default shop is built from DataConst ids and replaced by the stored shop when one
		// exists; the result is written back to the cache before the requests use its id and
		// deptId.
		shoperBean = new ShoperBean(DataConst.shopId, DataConst.deptId, "");
		if(ShoperBean.getShop(getActivity())!=null){
			shoperBean = ShoperBean.getShop(getContext());
		}
		CacheUtil.saveObject(getActivity(), shoperBean, DataConst.shoper_cache);
		// These requests pass null callbacks, so nothing here waits on or reads their results.
		HttpUtil.getShop(getActivity(), shoperBean.getId(), null);
		HttpUtils.getStationType(getContext(), shoperBean.getDeptId(), null);
		HttpUtils.getStationContentType(getContext(), shoperBean.getDeptId(), null);
		HttpUtils.getStationLable(getContext(), shoperBean.getDeptId(), null);
	}

	/**
	 * 重置所有文本的选中状态
	 */
	private void initTab(int index) {
		// Clears every button first so only the chosen one ends selected; e.g. going from tab 3 to
		// tab 1 resets all five, then selects btn2.
		for (int i = 0; i < num; i++) {
			mTabArray[i].setSelected(false);
			mTabArray[i].setTextColor(mTextNormalColor);
		}
		mTabArray[index].setSelected(true);
		mTabArray[index].setTextColor(mTextSelectedColor);
		// Keeps index in step with the shown page.
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn1) {
			onTabClicked(0);
		}else if(view.getId() == R.id.btn2){
			onTabClicked(1);
		}else if(view.getId() == R.id.btn3){
			onTabClicked(2);
		}else if(view.getId() == R.id.btn4){
			onTabClicked(3);
		}else if(view.getId() == R.id.btn5){
			onTabClicked(4);
		}
	}

	/**
	 * 选择的Tab
	 * @param tab
	 */
	public void onTabClicked(int tab) {
		// Repaints the bar first; when the page actually changes, setCurrentItem also fires
		// onPageSelected, which repeats initTab with the same value.
		initTab(tab);
		viewPager.setCurrentItem(tab);
	}

	public class PagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab bar in step when the user swipes between pages.
			initTab(position);
		}
	}

	class TabFragmentAdapter extends FragmentPagerAdapter {
		public TabFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Hands out the instances built in initData rather than creating new ones.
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

	@Override
	public void initListener() {
	}
}
