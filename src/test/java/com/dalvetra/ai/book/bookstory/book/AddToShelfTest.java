/*
 * Checks adding a book to the shelf from the book page's action icon and from a chapter's heart.
 * The icon's state is read through the resource id its drawable was built from: follow_cancel
 * while the book is off the shelf, follow once it has been added. The server's shelf is read with
 * serverShelf(). A guest is sent to log in and comes back to the same screen, which then adds only
 * that screen's book.
 */
package com.dalvetra.ai.book.bookstory.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.read.ChapterReadActivity;
import com.telravik.online.base.client.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 12: adding a book to the shelf from its page and from a chapter (the TXT reader's is in BookReadingActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class AddToShelfTest {
    /**
     * Every test logs in with this phone number.
     */
    private static final String PHONE = "13900139000";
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
     * Robolectric's shadow records which resource a drawable was created from, so the icon showing
     * can be identified by id.
     */
    private static int icon(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aGuestLogsInFirstAndTheBookIsAddedThen() {
        driver.click("长风剑影");
        Activity book = driver.current();
        assertTrue(driver.describe(), driver.waitForText("第一章 客栈"));
        assertEquals(R.mipmap.follow_cancel, icon(book, R.id.action_search));
        book.findViewById(R.id.action_search).performClick();
        driver.run(200);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.describe(), driver.current() instanceof LoginActivity);
        driver.loginOnScreen(PHONE);
        // Logging in returns to the existing book screen instance, not to a new one.
        assertTrue(driver.describe(), driver.current() == book);

        // The icon flips once the add has been answered. The test polls for up to 5 s before
        // reading the shelf.
        assertTrue(driver.waitFor(() -> icon(book, R.id.action_search) == R.mipmap.follow, 5000));
        assertEquals(List.of("长风剑影"), driver.serverShelf());
    }

    @Test
    public void theHeartOnAChapterAddsItsBook() {
        // Logging in first lets the heart add the book without the login detour.
        driver.login(PHONE);
        driver.click("长风剑影");
        assertTrue(driver.describe(), driver.waitForText("第一章 客栈"));
        driver.click("第一章 客栈");
        Activity chapter = driver.current();
        assertTrue(driver.describe(), chapter instanceof ChapterReadActivity);
        assertEquals(R.mipmap.follow_cancel, icon(chapter, R.id.fav));
        chapter.findViewById(R.id.fav).performClick();
        assertTrue(driver.waitFor(() -> icon(chapter, R.id.fav) == R.mipmap.follow, 5000));
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("长风剑影"), driver.serverShelf());
    }

    @Test
    public void aLoginForOneBookAddsNoBookOfAnEarlierPage() {
        // The guest opens 长风剑影 first, then reaches 四季小诗 through its 经典必读 tag. Logging in from the
        // second page must add only that page's book.
        driver.click("长风剑影");
        assertTrue(driver.describe(), driver.waitForText("第一章 客栈"));
        driver.click(driver.find(driver.current().findViewById(R.id.flowLayout), "经典必读"));
        driver.click("四季小诗");
        Activity book = driver.current();
        assertTrue(driver.describe(), book instanceof BookActivity);
        book.findViewById(R.id.action_search).performClick();
        driver.run(200);
        driver.loginOnScreen(PHONE);
        assertTrue(driver.waitFor(() -> icon(book, R.id.action_search) == R.mipmap.follow, 5000));
        // An extra half second gives any late add for the earlier book time to reach the server,
        // so the single-entry shelf is meaningful.
        driver.run(500);
        assertEquals(List.of("四季小诗"), driver.serverShelf());
    }
}
