/*
 * Robolectric tests for each literature type's list, reached from the "标签" tab's type grid, which
 * setUp opens and waits for. openList clicks a type, waits for StationContentListActivity and its
 * first rows, and tests go back to the grid between types. contentOfAReusedRow creates and binds a
 * row by calling the adapter directly, without scrolling, to check that a rebound row drops the
 * previous item's content. The idiom list checks paging of 10 rows and then 2, no load once the
 * last page has been reached, and that a refresh goes back to page one.
 */
package com.dalvetra.ai.book.literature.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.literature.R;
import com.dalvetra.ai.book.literature.story.adapter.IdIomRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.PoetryRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.ProseRecycleAdapter;
import com.dalvetra.ai.book.literature.story.adapter.XiehouRecycleAdapter;
import com.google.gson.Gson;
import com.telravik.online.base.client.model.StationContentModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 27 from the bookstory label tab: the grid of literature types opens each type's list. */
@RunWith(RobolectricTestRunner.class)
public class StationContentListActivityTest {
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

    private RecyclerView openList(String type) {
        driver.click(type);
        driver.waitFor(() -> driver.current() instanceof StationContentListActivity, 5000);
        RecyclerView list = driver.current().findViewById(R.id.recyclerview);
        driver.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000);
        return list;
    }

    /** Scrolling reuses a row: it is bound to the list's first item, then to an added one without content. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String contentOfAReusedRow(RecyclerView list, List<StationContentModel> data) {
        // The added item has only a name, so a correct bind leaves its content empty.
        data.add(new Gson().fromJson("{\"name\":\"无正文\"}", StationContentModel.class));
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        // The first bind fills the content view with the first item's text.
        adapter.onBindViewHolder(row, 0);
        // Rebinding the same holder to the added last item must clear that text.
        adapter.onBindViewHolder(row, data.size() - 1);
        return ((TextView) row.itemView.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void aReusedPoemOrProseRowShowsNoContentOfTheItemBefore() {
        RecyclerView poems = openList("诗词");
        // An empty string shows that nothing of the first poem was left in the row.
        assertEquals("", contentOfAReusedRow(poems, ((PoetryRecycleAdapter) poems.getAdapter()).getData()));
        driver.back();
        driver.run(200);
        RecyclerView prose = openList("散文");
        assertEquals("", contentOfAReusedRow(prose, ((ProseRecycleAdapter) prose.getAdapter()).getData()));
    }

    @Test
    public void eachTypeListsItsRowsWithItsAdapter() {
        String[] types = {"诗词", "散文", "成语", "歇后语"};
        Class<?>[] adapters = {PoetryRecycleAdapter.class, ProseRecycleAdapter.class, IdIomRecycleAdapter.class, XiehouRecycleAdapter.class};
        // The first row of each type, in the same order as the types and adapters.
        String[] firstRows = {"江村夜", "一盏台灯", "自言自语", "哑巴吃黄连"};
        for (int i = 0; i < types.length; i++) {
            RecyclerView list = openList(types[i]);
            assertEquals(types[i], driver.text(R.id.action_title));
            assertEquals(adapters[i], list.getAdapter().getClass());
            assertTrue(driver.describe(), driver.waitForText(firstRows[i]));
            // Going back returns to the grid, so the next type can be clicked.
            driver.back();
            driver.run(200);
        }
    }

    @Test
    public void idiomsLoadTheSecondPageAtTheEndAndThenStop() {
        RecyclerView list = openList("成语");
        // Page one holds ten idioms.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        driver.waitFor(() -> list.getAdapter().getItemCount() > 10, 5000);
        assertEquals(12, list.getAdapter().getItemCount());
        // Page 2 said there is no next page: reaching the end again starts no load.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        assertNull(driver.describe(), driver.find("正在加载…"));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void pullingDownReloadsTheFirstPage() {
        RecyclerView list = openList("成语");
        list.scrollBy(0, 100000);
        driver.waitFor(() -> list.getAdapter().getItemCount() == 12, 5000);
        // The list is back at the top before the pull, so the pull refreshes it.
        list.scrollToPosition(0);
        driver.run(200);
        driver.pullDown(driver.current().findViewById(R.id.easylayout));
        driver.waitFor(() -> list.getAdapter().getItemCount() != 12, 5000);
        // The refresh drops page two and shows page one's 10 rows again.
        assertEquals(10, list.getAdapter().getItemCount());
        // The refresh indicator must be gone after the reload.
        assertNull(driver.describe(), driver.find("正在刷新…"));
    }

    @Test
    public void aFailedPageEndsItsIndicatorAndIsAskedForAgain() throws Exception {
        RecyclerView list = openList("成语");
        driver.failAPullAndAPageThenLoadMore(driver.current().findViewById(R.id.easylayout), list);
        assertTrue(driver.waitFor(() -> list.getAdapter().getItemCount() > 10, 5000));
        // After the failed pull and the failed page, the list still reaches 10 + 2 = 12 rows.
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
