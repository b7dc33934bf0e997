/*
 * Opens books from the home hot grid and checks the book page: its details, label tags and author
 * as filled from the server. It also checks which layout shows. The chapter book shows its
 * catalogue and hides the reading entry, and tapping a chapter opens the chapter reader. The TXT
 * book hides the catalogue and shows the reading entry with the summary.
 */
package com.dalvetra.ai.book.bookstory.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.home.HomeFragment;
import com.dalvetra.ai.book.bookstory.read.ChapterReadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: a book's page from a book row: details, labels, author, catalogue or TXT entry. */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.startApp();
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Taps the book in the home hot grid and waits for its page to be filled from the server. */
    private BookActivity open(String name) {
        View hot = driver.fragment(HomeFragment.class).getView().findViewById(R.id.homeListview);
        driver.waitFor(() -> driver.find(hot, name) != null, 10000);
        driver.click(driver.find(hot, name));
        assertTrue(driver.describe(), driver.current() instanceof BookActivity);
        driver.waitFor(() -> driver.find("字") != null, 10000);
        return (BookActivity) driver.current();
    }

    /**
     * Returns the raw View visibility constant, so a view that is GONE can be told apart from one
     * that is INVISIBLE.
     */
    private int visibility(int id) {
        return driver.current().findViewById(id).getVisibility();
    }

    @Test
    public void aChapterBookShowsItsDetailsLabelsAndCatalogue() {
        open("长风剑影");
        assertEquals("长风剑影", driver.text(R.id.book_title));
        assertEquals("陈墨", driver.text(R.id.book_autor));
        assertEquals("连载中", driver.text(R.id.book_state));
        assertEquals("共3章", driver.text(R.id.book_chapter));
        assertEquals("2024-01-15", driver.text(R.id.book_date));
        View tags = driver.current().findViewById(R.id.flowLayout);
        assertTrue(driver.describe(), driver.find(tags, "武侠") != null && driver.find(tags, "经典必读") != null);
        // The test waits for the last chapter before checking the layouts, since the catalogue may
        // fill after the details.
        driver.waitFor(() -> driver.find("第三章 旧约") != null, 10000);
        assertEquals(View.VISIBLE, visibility(R.id.book_catalog_layout));
        assertEquals(View.GONE, visibility(R.id.scan_history_layout));
        driver.click("第二章 风起");
        assertTrue(driver.describe(), driver.current() instanceof ChapterReadActivity);
    }

    @Test
    public void aTxtBookShowsTheReadingEntryInsteadOfACatalogue() {
        open("山海行记");
        assertEquals("共4章", driver.text(R.id.book_chapter));
        assertEquals("云间月", driver.text(R.id.book_autor));
        assertEquals(View.VISIBLE, visibility(R.id.scan_history_layout));
        // isShown also requires every ancestor to be visible, so this checks that the entry really
        // appears on screen.
        assertTrue(driver.find("开始阅读").isShown());
        assertEquals(View.GONE, visibility(R.id.book_catalog_layout));
        assertEquals(View.VISIBLE, visibility(R.id.book_simple_layout));
        // The actual summary is the failure message, so a wrong text shows up in the report.
        assertTrue(driver.text(R.id.book_simple), driver.text(R.id.book_simple).startsWith("采药少年阿远"));
    }
}
