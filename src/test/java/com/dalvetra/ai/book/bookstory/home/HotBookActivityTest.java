/*
 * Robolectric tests of the full hot and new book lists that the home grids' more links open. open
 * taps a link and waits for the first page. rowsAfterScrollingToTheEnd scrolls far past the end to
 * trigger a load-more and returns the new count. pullDown goes back to the top, pulls, and waits
 * until the list has dropped back to one page. With thirteen books served, the counts run 10 on
 * opening, 13 after one load-more, and 10 again after a refresh. The failure helper runs one check
 * against both lists.
 */
package com.dalvetra.ai.book.bookstory.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.adapter.BookListRecycleAdapter;
import com.google.gson.Gson;
import com.telravik.online.base.client.model.BookBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the hot and new lists behind the home grids' "more" links, paged 10 at a time. */
@RunWith(RobolectricTestRunner.class)
public class HotBookActivityTest {
    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        // Waiting for a book in the new grid means the home more links have data behind them
        // before a test taps one.
        driver.waitFor(() -> driver.find("算法小故事") != null, 10000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Taps the home "more" link with this id and waits for the list's first page. */
    private RecyclerView open(int more) {
        driver.click(driver.fragment(HomeFragment.class).getView().findViewById(more));
        // Looked up right after the click, so it is the view of the list screen that just opened.
        RecyclerView list = driver.current().findViewById(R.id.recyclerview);
        driver.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000);
        return list;
    }

    private int rowsAfterScrollingToTheEnd(RecyclerView list) {
        int before = list.getAdapter().getItemCount();
        // A scroll of 100000 pixels overshoots any list here, so it reaches the last row, which
        // asks for the next page.
        list.scrollBy(0, 100000);
        // The wait can time out; the returned count then equals the count before, and the caller's
        // assertEquals reports that.
        driver.waitFor(() -> list.getAdapter().getItemCount() > before, 3000);
        return list.getAdapter().getItemCount();
    }

    private String first(RecyclerView list) {
        // Reads the adapter's data rather than the rows on screen, so it does not depend on
        // layout.
        return ((BookListRecycleAdapter) list.getAdapter()).getData().get(0).getName();
    }

    private void pullDown(RecyclerView list) {
        // Scrolls back to the top and lets the app run before pulling, the way a user pulls from
        // the top of a list.
        list.scrollToPosition(0);
        driver.run(100);
        driver.pullDown(driver.current().findViewById(R.id.easylayout));
        // Ten rows means the refresh replaced the longer list with the first page again.
        driver.waitFor(() -> list.getAdapter().getItemCount() == 10, 10000);
    }

    @Test
    public void hotListPagesTenAtATimeAndStopsAfterTheLastPage() {
        RecyclerView list = open(R.id.home_hot_more);
        assertTrue(driver.current() instanceof HotBookActivity);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("山海行记", first(list));
        // 10 + 3 = 13: the second page holds the remaining three books.
        assertEquals(13, rowsAfterScrollingToTheEnd(list));
        // Page 2 said there is no next page: reaching the end again starts no load.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        assertNull(driver.describe(), driver.find("正在加载"));
    }

    @Test
    public void pullingTheHotListDownReloadsTheFirstPage() {
        RecyclerView list = open(R.id.home_hot_more);
        assertEquals(13, rowsAfterScrollingToTheEnd(list));
        pullDown(list);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void newListShowsTheNewestFirstLoadsMoreAndRefreshes() {
        RecyclerView list = open(R.id.home_new_more);
        assertTrue(driver.current() instanceof NewBookActivity);
        assertTrue(driver.describe(), driver.find("最新上架") != null);
        assertEquals("算法小故事", first(list));
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(13, rowsAfterScrollingToTheEnd(list));
        pullDown(list);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aReusedRowShowsNoSummaryOfTheBookBefore() {
        RecyclerView list = open(R.id.home_hot_more);
        BookListRecycleAdapter adapter = (BookListRecycleAdapter) list.getAdapter();
        // A book parsed from JSON with a name but no summary field, appended to the live data so
        // that it sits at the last index.
        adapter.getData().add(new Gson().fromJson("{\"name\":\"无简介\"}", BookBean.class));
        // Scrolling reuses a row: bound to the first book, then to the one without a summary.
        BookListRecycleAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        // After the second bind, the content view must be an empty string, not the first book's
        // summary left over from the first bind.
        adapter.onBindViewHolder(row, adapter.getData().size() - 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.content)).getText().toString());
    }

    /**
     * With the server down, a pull and a load-more end their indicators; back up, the page that
     * failed is the one loaded next.
     */
    private void failedLoadsEndTheirIndicatorsAndThePageIsAskedForAgain(int more) throws Exception {
        RecyclerView list = open(more);
        driver.failAPullAndAPageThenLoadMore(driver.current().findViewById(R.id.easylayout), list);
        // More than ten rows means a page arrived after the failures; exactly 13 shows that it was
        // page 2 again, not a later page that would skip three books.
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() > 10, 5000));
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadOfTheHotListEndsItsIndicatorAndIsAskedForAgain() throws Exception {
        // The same check, on the hot list's more link.
        failedLoadsEndTheirIndicatorsAndThePageIsAskedForAgain(R.id.home_hot_more);
    }

    @Test
    public void aFailedLoadOfTheNewListEndsItsIndicatorAndIsAskedForAgain() throws Exception {
        failedLoadsEndTheirIndicatorsAndThePageIsAskedForAgain(R.id.home_new_more);
    }
}
