/*
 * Robolectric tests for searching within one content type. Before each test the app opens its "标签"
 * tab and waits for the type grid, shown by "歇后语". openSearch clicks a type, waits for its list
 * screen, taps that screen's search bar and waits for the search screen and its unfiltered rows.
 * search fills the box and taps the search button.
 */
package com.dalvetra.ai.book.literature.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.literature.R;
import com.dalvetra.ai.book.literature.story.adapter.XiehouRecycleAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the search of a type's list finds that type's contents by name. */
@RunWith(RobolectricTestRunner.class)
public class SearchContentActivityTest {
    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        driver.click("标签");
        driver.waitForText("歇后语");
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Opens the type's list from the label tab, then its search; waits for the unfiltered rows. */
    private RecyclerView openSearch(String type) {
        driver.click(type);
        // The results of these waits are ignored; the title assertion and the tests' own checks
        // catch a screen that never opened.
        driver.waitFor(() -> driver.current() instanceof StationContentListActivity, 5000);
        driver.current().findViewById(R.id.search_bg).performClick();
        driver.waitFor(() -> driver.current() instanceof SearchContentActivity, 5000);
        assertEquals(type, driver.text(R.id.action_title));
        RecyclerView list = driver.current().findViewById(R.id.recyclerview);
        driver.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000);
        return list;
    }

    private void search(String text) {
        ((EditText) driver.current().findViewById(R.id.search_edit)).setText(text);
        driver.current().findViewById(R.id.search_button).performClick();
    }

    @Test
    public void findsTheContentsOfItsTypeNamedLikeTheWords() {
        RecyclerView list = openSearch("歇后语");
        // Without a search, all four xiehouyu are listed.
        assertEquals(4, list.getAdapter().getItemCount());
        // "灯" is also in a poem and an essay: only the xiehouyu is found here.
        search("灯");
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals("外甥打灯笼", ((XiehouRecycleAdapter) list.getAdapter()).getData().get(0).getName());
        assertTrue(driver.describe(), driver.find("外甥打灯笼") != null);
    }

    @Test
    public void anEmptyBoxDoesNothing() {
        RecyclerView list = openSearch("成语");
        // Page two is loaded first, so that a reload caused by the blank search would show as a
        // drop from 12 rows to 10.
        list.scrollBy(0, 100000);
        driver.waitFor(() -> list.getAdapter().getItemCount() > 10, 5000);
        assertEquals(12, list.getAdapter().getItemCount());
        // Only spaces count as an empty box.
        search("  ");
        driver.run(1000);
        // After 1000 ms of looper time the list still holds both pages.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageEndsItsIndicatorAndIsAskedForAgain() throws Exception {
        RecyclerView list = openSearch("成语");
        driver.failAPullAndAPageThenLoadMore(driver.current().findViewById(R.id.easylayout), list);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() > 10, 5000));
        // After the failed pull and the failed page, loading at the end must still bring 10 + 2 =
        // 12 rows.
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
