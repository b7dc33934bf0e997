/*
 * Robolectric tests of the reading history screen, which the mine tab opens. openAndLeave opens a
 * book by its name, waits for text that the book's page shows, and goes back, so each call adds
 * one book for the logged-in user. The first test opens two books, expects them listed latest
 * first, and then opens one from the list. The second checks that a pull made while the server is
 * down ends its indicator.
 */
package com.dalvetra.ai.book.bookstory.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.BookActivity;
import com.dalvetra.ai.book.bookstory.shelf.adapter.HistoryBookRecycleAdapter;
import com.telravik.online.base.client.model.BookRecordBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 19: the reading history row of the mine tab lists the books the user opened, latest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryBookActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.startApp();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * shown is text that only the opened book's page has, which confirms the right page loaded
     * before leaving.
     */
    private void openAndLeave(String book, String shown) {
        driver.click(book);
        assertTrue(driver.describe(), driver.waitForText(shown));
        driver.back();
        driver.run(300);
    }

    @Test
    public void theHistoryListsTheBooksOpenedAndOpensOne() {
        driver.login("13700137000");
        openAndLeave("山海行记", "共4章");
        openAndLeave("长风剑影", "第一章 客栈");

        // btn5 switches to the mine tab, and clicking gouwucheLayout there is what opens
        // HistoryBookActivity.
        driver.current().findViewById(R.id.btn5).performClick();
        driver.run(500);
        driver.current().findViewById(R.id.gouwucheLayout).performClick();
        driver.run(200);
        assertTrue(driver.describe(), driver.current() instanceof HistoryBookActivity);
        RecyclerView list = driver.current().findViewById(R.id.recyclerview);
        // getChildCount counts rows laid out on screen, so 2 means both books are bound.
        assertTrue(driver.describe(), driver.waitFor(() -> list.getChildCount() == 2, 5000));
        List<String> names = new ArrayList<>();
        for (BookRecordBean bean : ((HistoryBookRecycleAdapter) list.getAdapter()).getData()) {
            names.add(bean.getBookName());
        }
        // The book opened second comes first.
        assertEquals(List.of("长风剑影", "山海行记"), names);

        // Row 1 is the book opened first, and its page shows its chapter count.
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        driver.run(200);
        assertTrue(driver.describe(), driver.current() instanceof BookActivity);
        assertTrue(driver.describe(), driver.waitForText("共4章"));
    }

    @Test
    public void aFailedPullEndsItsIndicator() {
        driver.login("13700137000");
        driver.current().findViewById(R.id.btn5).performClick();
        driver.run(500);
        driver.current().findViewById(R.id.gouwucheLayout).performClick();
        driver.run(500);
        assertTrue(driver.describe(), driver.current() instanceof HistoryBookActivity);
        assertTrue(driver.describe(), driver.pullDownWhileServerDown(driver.current().findViewById(R.id.easylayout)));
    }
}
