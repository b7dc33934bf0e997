package com.dalvetra.ai.book.bookstory.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.client.DataConst.DataConst;
import com.common.client.util.CacheUtil;
import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 7: the category tab, a tab per book type, with label tags and rows or a paged list. */
@RunWith(RobolectricTestRunner.class)
public class BookTabFragmentTest {
    private AppDriver driver;
    private View page;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        openTheTab();
    }

    /** Starts the app and opens the category tab, waiting for the first type's books. */
    private void openTheTab() {
        driver.startApp();
        driver.click(driver.current().findViewById(R.id.btn2));
        page = driver.fragment(BookTabFragment.class).getView();
        driver.waitFor(() -> shown("山海行记"), 10000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Shown in the type's part of the tab, below the type tabs. */
    private boolean shown(String text) {
        return driver.find(page.findViewById(R.id.fragment_container), text) != null;
    }

    private void openType(String type, String waitFor) {
        driver.click(driver.find(page.findViewById(R.id.recyclerview), type));
        driver.waitFor(() -> shown(waitFor), 10000);
    }

    private RecyclerView rows() {
        return page.findViewById(R.id.fragment_container).findViewById(R.id.recyclerview);
    }

    @Test
    public void theFirstTypeShowsItsTagsAndARowPerLabel() {
        for (String type : new String[]{"男生", "女生", "诗歌", "科技", "童话"}) {
            assertTrue(type, driver.find(page.findViewById(R.id.recyclerview), type) != null);
        }
        // Boy: the display 2, torder 5 tags; a row per label holding books of the type.
        assertTrue(driver.describe(), shown("玄幻") && shown("武侠") && !shown("古风"));
        assertEquals(5, rows().getAdapter().getItemCount());
        assertTrue(driver.describe(), shown("星河守望者"));
    }

    @Test
    public void eachHardCodedTypeShowsItsOwnTagsAndBooks() {
        String[][] types = {{"女生", "古风", "都市", "青瓷小院"}, {"诗歌", "古体诗", "现代诗", "山居吟"},
                {"科技", "编程", "科普", "从零开始学编程"}};
        for (String[] t : types) {
            openType(t[0], t[3]);
            assertTrue(t[0] + ": " + driver.describe(), shown(t[1]) && shown(t[2]) && !shown("玄幻"));
        }
    }

    @Test
    public void anotherTypeShowsAPagedListOfItsBooks() {
        openType("童话", "小狐狸的灯笼");
        assertTrue(driver.describe(), shown("会唱歌的树"));
        assertEquals(2, rows().getAdapter().getItemCount());
        assertNull(page.findViewById(R.id.fragment_container).findViewById(R.id.flowLayout));
    }

    @Test
    public void recreatingTheScreenWhileATypeShowsKeepsItRunning() {
        String[][] types = {{"男生", "星河守望者"}, {"女生", "青瓷小院"}, {"诗歌", "山居吟"},
                {"科技", "从零开始学编程"}, {"童话", "小狐狸的灯笼"}};
        for (String[] t : types) {
            openType(t[0], t[1]);
            // The system recreates the type's page too, which then asks for its type's books.
            Activity recreated = driver.recreate();
            driver.run(1000);
            assertSame(t[0], recreated, driver.current());
            // The next type from a fresh main screen on top.
            openTheTab();
        }
    }

    @Test
    public void typesThatArriveAfterTheScreenStoppedStillFillTheTabs() {
        new File(driver.app.getFilesDir(), DataConst.bookType_cache).delete();
        // The answers come in once the recreated screen has gone to the background.
        driver.server.holdingAnswers(() -> {
            driver.recreate();
            driver.background();
        });
        assertTrue(driver.waitFor(() -> CacheUtil.isReadDataCache(driver.app, DataConst.bookType_cache), 10000));
        driver.run(1000);
        RecyclerView tabs = driver.fragment(BookTabFragment.class).getView().findViewById(R.id.recyclerview);
        assertEquals(5, tabs.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRefreshOfAPagedListEndsItsIndicator() throws Exception {
        openType("童话", "小狐狸的灯笼");
        View list = page.findViewById(R.id.fragment_container).findViewById(R.id.easylayout);
        assertTrue(driver.describe(), driver.pullDownWhileServerDown(list));
        driver.server.restart();
        driver.pullDown(list);
        assertTrue(driver.describe(), driver.waitFor(() -> driver.find("正在刷新") == null, 10000));
        assertEquals(2, rows().getAdapter().getItemCount());
    }
}
