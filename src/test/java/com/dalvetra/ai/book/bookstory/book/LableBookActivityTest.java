/*
 * Opens the category tab and checks the label list screen reached in three ways: from a label tag,
 * from a row's 更多 link and from a tag on a book page. assertLabelBooks reads the list's beans
 * through its adapter and checks the screen title and each expected name. The last test refreshes
 * while the server is down, then again after a restart, and checks that the indicator ends and the
 * list stays the same.
 */
package com.dalvetra.ai.book.bookstory.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.adapter.BookListRecycleAdapter;
import com.telravik.online.base.client.model.BookBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 9: the books of a label, from a label tag or a row's "more" link, and from a book page's tag. */
@RunWith(RobolectricTestRunner.class)
public class LableBookActivityTest {
    private AppDriver driver;
    /**
     * The area of the category tab below the type tabs, set in start() for the first type.
     */
    private View types;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        driver.click(driver.current().findViewById(R.id.btn2));
        types = driver.fragment(BookTabFragment.class).getView().findViewById(R.id.fragment_container);
        // Waits up to 10 s for the first type's books, so that its tags and rows exist before any
        // test taps them.
        driver.waitFor(() -> driver.find(types, "星河守望者") != null, 10000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Waits for the label's list and checks its title and books. */
    private void assertLabelBooks(String label, String... books) {
        assertTrue(driver.describe(), driver.current() instanceof LableBookActivity);
        RecyclerView list = driver.current().findViewById(R.id.recyclerview);
        // The wait ends when the count matches or after 10 s. Names are then checked with
        // containsAll, so order does not matter.
        driver.waitFor(() -> list.getAdapter().getItemCount() == books.length, 10000);
        assertEquals(label, driver.text(R.id.action_title));
        List<String> names = new ArrayList<>();
        // Reading the adapter's beans also covers entries that are not on screen.
        for (BookBean book : ((BookListRecycleAdapter) list.getAdapter()).getData()) {
            names.add(book.getName());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList(books)));
    }

    @Test
    public void aLabelTagOpensItsBooks() {
        driver.click(driver.find(types.findViewById(R.id.flowLayout), "武侠"));
        assertLabelBooks("武侠", "长风剑影");
    }

    @Test
    public void aRowsMoreLinkOpensThatRowsLabel() {
        // The first 更多 found is taken from the first row, which the expected books show is the 玄幻
        // row.
        driver.click(driver.find(types.findViewById(R.id.recyclerview), "更多"));
        assertLabelBooks("玄幻", "山海行记", "星河守望者");
    }

    @Test
    public void aLabelTagOnABookPageOpensItsBooks() {
        driver.click(driver.find(types.findViewById(R.id.recyclerview), "山海行记"));
        assertTrue(driver.describe(), driver.current() instanceof BookActivity);
        driver.click(driver.find(driver.current().findViewById(R.id.flowLayout), "热门推荐"));
        assertLabelBooks("热门推荐", "山海行记", "青瓷小院", "从零开始学编程", "小狐狸的灯笼");
    }

    @Test
    public void aFailedRefreshEndsItsIndicator() throws Exception {
        driver.click(driver.find(types.findViewById(R.id.flowLayout), "武侠"));
        assertLabelBooks("武侠", "长风剑影");
        View list = driver.current().findViewById(R.id.easylayout);
        // The first pull is made while the server is down and must succeed as a gesture. Only
        // after the restart does a second pull refresh the list.
        assertTrue(driver.describe(), driver.pullDownWhileServerDown(list));
        driver.server.restart();
        driver.pullDown(list);
        assertTrue(driver.describe(), driver.waitFor(() -> driver.find("正在刷新") == null, 10000));
        // After the failed and then the good refresh, the list still shows the same label and
        // books.
        assertLabelBooks("武侠", "长风剑影");
    }
}
