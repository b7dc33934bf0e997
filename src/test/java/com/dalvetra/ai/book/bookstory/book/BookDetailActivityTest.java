/*
 * Fetches a book from the fake server with HttpUtil.getBook and starts BookDetailActivity with it
 * in the "bookBean" extra. It then checks the title, author, state, date, chapter line, summary
 * and tags on screen. The screen is reached only by that intent, so the test builds the intent
 * itself.
 */
package com.dalvetra.ai.book.bookstory.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.common.client.DataConst.DataConst;
import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reached only by an intent: the details of a book the server sent. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
    /**
     * Created inside the test and stopped after it.
     */
    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void showsTheBooksDetails() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        BookBean[] book = new BookBean[1];
        // The callback stores the bean in a one-element array so the lambda can write it. waitFor
        // then polls for up to 10 s until the bean arrives.
        HttpUtil.getBook(driver.app, "AD1178DC8CDA44D8955E6B2CF996113E", DataConst.deptId, DataConst.shopId, "",
                (what, pos, data, ok) -> book[0] = data);
        driver.waitFor(() -> book[0] != null, 10000);
        driver.start(new Intent(driver.app, BookDetailActivity.class).putExtra("bookBean", book[0]));
        driver.run(200);
        assertEquals("山海行记", driver.text(R.id.action_title));
        assertEquals("山海行记", driver.text(R.id.book_title));
        // The author is compared with the bean's own value rather than with a fixed name.
        assertEquals(book[0].getAutorName(), driver.text(R.id.book_autor));
        assertEquals("连载中", driver.text(R.id.book_state));
        assertEquals("2024-03-02", driver.text(R.id.book_date));
        // Only the prefix 共4章 . is fixed. The rest of the chapter line is not checked.
        assertTrue(driver.text(R.id.book_chapter), driver.text(R.id.book_chapter).startsWith("共4章 . "));
        assertTrue(driver.text(R.id.book_simple), driver.text(R.id.book_simple).startsWith("采药少年阿远"));
        assertTrue(driver.describe(), driver.find("玄幻") != null && driver.find("热门推荐") != null);
    }
}
