/*
 * Opens 从零开始学编程 from the home hot grid and taps the author name on its page. It then checks that
 * the author screen is titled with the author and lists the three books served for that author.
 * Tapping one of them opens its book page.
 */
package com.dalvetra.ai.book.bookstory.autor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.BookActivity;
import com.dalvetra.ai.book.bookstory.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the author's name on a book page lists that author's books. */
@RunWith(RobolectricTestRunner.class)
public class AutorBookActivityTest {
    private AppDriver driver;

    /**
     * Each test gets a new driver with the app already started.
     */
    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.startApp();
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theAuthorNameOnABookPageListsTheAuthorsBooks() {
        View hot = driver.fragment(HomeFragment.class).getView().findViewById(R.id.homeListview);
        // The hot grid fills from the server after startup, so the test waits up to 10 s for the
        // book before tapping it.
        driver.waitFor(() -> driver.find(hot, "从零开始学编程") != null, 10000);
        driver.click(driver.find(hot, "从零开始学编程"));
        driver.click(driver.current().findViewById(R.id.book_autor));
        assertTrue(driver.describe(), driver.current() instanceof AutorBookActivity);
        RecyclerView list = driver.current().findViewById(R.id.recyclerview);
        // The list fills after the screen opens. The count of 3 is checked only once the list
        // holds some items.
        driver.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000);
        assertEquals("周知远", driver.text(R.id.action_title));
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(driver.describe(), driver.find(list, "仰望星空") != null && driver.find(list, "算法小故事") != null);

        // An entry in the author's list opens a BookActivity titled with that book's name.
        driver.click(driver.find(list, "仰望星空"));
        assertTrue(driver.describe(), driver.current() instanceof BookActivity);
        assertEquals("仰望星空", driver.text(R.id.action_title));
    }
}
