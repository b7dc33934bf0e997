/*
 * Robolectric tests for the literature main screen, with the server's app switch set to 2 so that
 * starting the app opens TabsFragmentActivity. startMain grants storage permissions, starts the
 * app and keeps the tab ViewPager. tab(i) clicks button TABS[i] and runs the looper for 300 ms,
 * and shownPage and shownList find the current page's fragment and its list through the pager's
 * adapter. Server settings such as the version code have to be set before the app starts, because
 * the update offer is made on entering.
 */
package com.dalvetra.ai.book.literature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.client.util.PreferencesTool;
import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.literature.story.SearchContentActivity;
import com.dalvetra.ai.book.literature.story.StoryDetailActivity;
import com.dalvetra.ai.book.literature.story.adapter.IdIomRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.PoetryRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.ProseRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.XiehouRecycleAdapter;
import com.telravik.online.base.client.updater.AppCheckDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The literature main screen (app switch 2): its bottom tabs and the four content lists (job 27),
 * leaving it (job 3) and the update offer on entering it (job 4).
 */
@RunWith(RobolectricTestRunner.class)
public class TabsFragmentActivityTest {
    /**
     * Tab buttons in pager order: indices 0 to 3 are the four content types and 4 is the mine
     * page.
     */
    private static final int[] TABS = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};
    private AppDriver driver;
    /**
     * Reassigned after a recreate, because the old activity's pager no longer belongs to the
     * current activity.
     */
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.server.setAppSwitch(2);
    }

    private void startMain() {
        // Granting storage before the start means no permission prompt comes up; the last test
        // starts without this and grants storage on the prompt.
        shadowOf(driver.app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        assertTrue(driver.startApp() instanceof TabsFragmentActivity);
        pager = driver.current().findViewById(R.id.tab_pager);
    }

    @After
    public void stop() {
        driver.stop();
    }

    private void tab(int i) {
        driver.current().findViewById(TABS[i]).performClick();
        driver.run(300);
    }

    private View shownPage() {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The list on the page shown, once its rows came in. */
    private RecyclerView shownList() {
        RecyclerView list = shownPage().findViewById(R.id.recyclerview);
        // The result of the wait is ignored; if no rows ever arrive, the caller's own assertions
        // on the list fail instead.
        driver.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000);
        return list;
    }

    @Test
    public void theBottomTabsShowTheFourTypesAndMine() {
        startMain();
        Class<?>[] adapters = {PoetryRecycleAdapter.class, ProseRecycleAdapter.class, IdIomRecycleAdapter.class, XiehouRecycleAdapter.class};
        // First-page row counts from the server: 4 poems, 3 essays, a full page of 10 idioms and 4
        // xiehouyu.
        int[] counts = {4, 3, 10, 4};
        for (int i = 0; i < 4; i++) {
            tab(i);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(driver.current().findViewById(TABS[i]).isSelected());
            RecyclerView list = shownList();
            assertEquals(adapters[i], list.getAdapter().getClass());
            assertEquals(counts[i], list.getAdapter().getItemCount());
        }
        tab(4);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(driver.current().findViewById(TABS[4]).isSelected());
        // The mine page shows "游客" while no one is logged in.
        assertTrue(driver.describe(), driver.waitForText("游客"));
        // Swiping to a page marks its tab.
        pager.setCurrentItem(1);
        driver.run(300);
        assertTrue(driver.current().findViewById(TABS[1]).isSelected());
        assertFalse(driver.current().findViewById(TABS[4]).isSelected());
    }

    @Test
    public void aTabsRowOpensItsDetailAndItsSearchBarSearchesItsType() {
        startMain();
        tab(2);
        View page = shownPage();
        // "自言自语" is the first idiom row on tab 2.
        driver.waitForText("自言自语");
        driver.click("自言自语");
        assertTrue(driver.describe(), driver.current() instanceof StoryDetailActivity);
        assertEquals("自言自语", driver.text(R.id.title));
        driver.back();
        driver.run(200);
        page.findViewById(R.id.search_bg).performClick();
        driver.run(200);
        assertTrue(driver.describe(), driver.current() instanceof SearchContentActivity);
        // Tab 2's search is titled with its type, 成语.
        assertEquals("成语", driver.text(R.id.action_title));
    }

    @Test
    public void theIdiomTabPagesOnAndRefreshesFromTheFirstPage() {
        startMain();
        tab(2);
        RecyclerView list = shownList();
        list.scrollBy(0, 100000);
        driver.waitFor(() -> list.getAdapter().getItemCount() > 10, 5000);
        // 10 rows from page one plus 2 from page two give 12.
        assertEquals(12, list.getAdapter().getItemCount());
        // Page 2 said there is no next page: reaching the end again starts no load.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        assertNull(driver.describe(), driver.find("正在加载…"));

        // Scrolling back to the top lets the pull act as a refresh, which must reset the list to
        // page one's 10 rows.
        list.scrollToPosition(0);
        driver.run(200);
        driver.pullDown((View) list.getParent());
        driver.waitFor(() -> list.getAdapter().getItemCount() != 12, 5000);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageEndsItsIndicatorAndIsAskedForAgain() throws Exception {
        startMain();
        tab(2);
        RecyclerView list = shownList();
        // Even after the driver's failed pull and failed page, a later load at the end must bring
        // page two's rows: 10 + 2 = 12.
        driver.failAPullAndAPageThenLoadMore((View) list.getParent(), list);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() > 10, 5000));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void afterARecreateTheTabsStillShowTheirPages() {
        startMain();
        shownList();
        driver.recreate();
        // The recreated activity has a new pager, so it is looked up again before any tab is
        // clicked.
        pager = driver.current().findViewById(R.id.tab_pager);
        tab(1);
        RecyclerView list = shownList();
        assertEquals(ProseRecycleAdapter.class, list.getAdapter().getClass());
        // The rows must show in the view tree, not only be counted in the adapter.
        assertTrue(driver.describe(), driver.find("一盏台灯") != null);
        tab(0);
        assertEquals(PoetryRecycleAdapter.class, shownList().getAdapter().getClass());
        assertTrue(driver.describe(), driver.find("江村夜") != null);
    }

    @Test
    public void backOnceShowsTheExitToastAndTwiceGoesHome() {
        startMain();
        driver.pressBack();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // driver.external records the intents sent out of the app; the first back press sends
        // none.
        assertTrue(driver.external.isEmpty());
        driver.pressBack();
        assertEquals(1, driver.external.size());
        // The second back press leaves the app with a HOME intent.
        assertEquals(Intent.ACTION_MAIN, driver.external.get(0).getAction());
        assertTrue(driver.external.get(0).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aNewerVersionIsOfferedOnEnteringAndACancelIsRemembered() {
        // Version code 5 is newer than the app's own, so entering the screen offers an update.
        driver.server.setVersionCode(5);
        startMain();
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppCheckDialog, 5000));
        AppCheckDialog dialog = (AppCheckDialog) ShadowDialog.getLatestDialog();
        assertTrue(driver.find("发现新版本 1.4.0") != null);
        driver.click("取消");
        assertFalse(dialog.isShowing());
        // Cancelling stores the offered version code 5 under "update_version".
        assertEquals(5, PreferencesTool.getInt(driver.app, "update_version"));
        driver.start(new Intent(driver.app, TabsFragmentActivity.class));
        driver.run(1500);
        // Entering again shows no new dialog, because the latest one is still the cancelled offer.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void allowingStorageOnTheFirstStartOffersTheUpdateOnce() {
        driver.server.setVersionCode(5);
        // Storage is not granted here, so the app asks for it on this first start.
        assertTrue(driver.startApp() instanceof TabsFragmentActivity);
        driver.allowPermissions();
        driver.run(2000);
        // Counts the update dialogs still showing; granting storage must not add a second offer to
        // the one made on entering.
        long offers = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AppCheckDialog && d.isShowing()).count();
        assertEquals(1, offers);
    }
}
