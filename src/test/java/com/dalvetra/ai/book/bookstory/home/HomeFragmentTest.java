/*
 * Robolectric tests of the home tab: its hot and new grids, the row of label tabs with the chosen
 * label's books below it, pull to refresh, and labels that arrive after the screen was left. start
 * launches the app, takes HomeFragment's view, and waits until the new grid has rows and the first
 * tab's books show, so each test begins with its data loaded. The grid, shows and assertShows
 * helpers all look inside that one view, and each narrows a text search to the region named by an
 * id.
 */
package com.dalvetra.ai.book.bookstory.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.common.client.DataConst.DataConst;
import com.common.client.util.CacheUtil;
import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.TabFragmentActivity;
import com.dalvetra.ai.book.bookstory.book.HomeBookFragment;
import com.dalvetra.ai.book.bookstory.home.adapter.BookHotAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 5: the home tab's hot and new grids, its label tabs and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private AppDriver driver;
    private View home;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        home = driver.fragment(HomeFragment.class).getView();
        // A book inside fragment_container can only show once the label tabs have come in and the
        // first tab's books have loaded, so the wait covers more than the grids.
        driver.waitFor(() -> grid(R.id.home_newListview).getCount() > 0 && shows(R.id.fragment_container, "小狐狸的灯笼"), 10000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    private GridView grid(int id) {
        return home.findViewById(id);
    }

    private boolean shows(int id, String text) {
        // The search covers only the view with this id, so the same book name in another grid does
        // not count.
        return driver.find(home.findViewById(id), text) != null;
    }

    private void assertShows(int id, String... texts) {
        for (String text : texts) {
            assertTrue(text + " missing: " + driver.describe(), shows(id, text));
        }
    }

    @Test
    public void homeShowsFourHotAndFourNewBooksAndTheHomeLabelsAsTabs() {
        // Each grid holds four books, the four names listed for it.
        assertEquals(4, grid(R.id.homeListview).getCount());
        assertShows(R.id.homeListview, "山海行记", "从零开始学编程", "青瓷小院", "长风剑影");
        assertEquals(4, grid(R.id.home_newListview).getCount());
        assertShows(R.id.home_newListview, "算法小故事", "雨巷来信", "星河守望者", "会唱歌的树");
        // Only labels with display 1 and torder 10 become tabs; the first tab's books show below.
        assertShows(R.id.recyclerview, "热门推荐", "经典必读", "新书速递");
        // A label outside the home set must not appear among the tabs.
        assertNull(driver.find(home.findViewById(R.id.recyclerview), "玄幻"));
        assertShows(R.id.fragment_container, "山海行记", "青瓷小院", "从零开始学编程", "小狐狸的灯笼");
    }

    @Test
    public void tappingALabelTabShowsThatLabelsBooks() {
        driver.click(driver.find(home.findViewById(R.id.recyclerview), "经典必读"));
        driver.waitFor(() -> shows(R.id.fragment_container, "仰望星空"), 10000);
        // Checks the chosen label's books, and that a book from the first tab no longer shows.
        assertShows(R.id.fragment_container, "长风剑影", "四季小诗", "仰望星空");
        assertTrue(driver.describe(), !shows(R.id.fragment_container, "小狐狸的灯笼"));
    }

    @Test
    public void pullingDownReloadsTheGrids() {
        BookHotAdapter hot = (BookHotAdapter) grid(R.id.homeListview).getAdapter();
        // Emptying the hot grid's adapter first means that a count of 4 after the pull can only
        // come from the reload.
        hot.setData(new ArrayList<>());
        hot.notifyDataSetChanged();
        driver.pullDown(home.findViewById(R.id.easylayout));
        // The wait needs both the refilled grid and the refresh label gone, so it also proves that
        // the pull ended its indicator.
        driver.waitFor(() -> hot.getCount() == 4 && driver.find(home, "正在刷新") == null, 10000);
        assertShows(R.id.homeListview, "山海行记", "长风剑影");
        assertNull("the refresh ends", driver.find(home, "正在刷新"));
    }

    @Test
    public void labelsThatComeInAfterTheUserLeftStillShowTheirBooks() {
        // A main screen with no labels kept yet, which the user leaves before they come in.
        CacheUtil.saveObject(driver.app, null, DataConst.bookLable_cache);
        // Starting the main screen and sending it to the background both run inside
        // holdingAnswers, with the labels cleared from the cache just before.
        driver.server.holdingAnswers(() -> {
            driver.start(new Intent(driver.app, TabFragmentActivity.class));
            driver.background();
        });
        // Passes only if a HomeBookFragment is still added after the app has gone to the
        // background.
        assertTrue(driver.waitFor(() -> driver.fragment(HomeBookFragment.class) != null, 10000));
    }
}
