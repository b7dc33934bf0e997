/*
 * Robolectric tests that drive the app through an AppDriver from the home tab's search icon into
 * SearchBookActivity, then check what a typed name lists. start builds a fresh driver and app for
 * each test, asserts that the search screen opened and keeps its recycler view, and stop ends the
 * driver afterwards. Every query goes through the search helper, which fills the box and presses
 * the button.
 */
package com.dalvetra.ai.book.bookstory.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: searching books by name from the home search icon. */
@RunWith(RobolectricTestRunner.class)
public class SearchBookActivityTest {
    private AppDriver driver;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        driver.click(driver.fragment(HomeFragment.class).getView().findViewById(R.id.action_search));
        // Passing driver.describe() as the message puts the driver's account of the screen into
        // any failure.
        assertTrue(driver.describe(), driver.current() instanceof SearchBookActivity);
        // Kept once because every test reads its counts from this list, and each test makes its
        // checks before it leaves the search screen.
        list = driver.current().findViewById(R.id.recyclerview);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Sets the box's text directly and then presses search; the run call afterwards gives the app
     * time to work before the caller checks or waits.
     */
    private void search(String text) {
        ((EditText) driver.current().findViewById(R.id.search_edit)).setText(text);
        driver.click(driver.current().findViewById(R.id.search_button));
        driver.run(500);
    }

    @Test
    public void aNameListsTheBooksWhoseNamesHoldIt() {
        search("山");
        // Exactly two books in the served data hold this character, so waiting for a count of 2
        // also shows that no other book matched.
        driver.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        assertTrue(driver.describe(), driver.find("山海行记") != null && driver.find("山居吟") != null);
        driver.click("山居吟");
        assertTrue(driver.describe(), driver.current() instanceof BookActivity);
    }

    @Test
    public void aNewNameReplacesTheResults() {
        search("星");
        driver.waitFor(() -> driver.find("仰望星空") != null, 10000);
        // The second search has to replace the results, not append to them: the count of 2 and the
        // absent book from the first search show that the old rows are gone.
        search("的");
        driver.waitFor(() -> driver.find("会唱歌的树") != null, 10000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(driver.describe(), driver.find("星河守望者"));
    }

    @Test
    public void anEmptyBoxDoesNothing() {
        // Neither an empty nor a blank query starts a search, so the refresh layout stays hidden
        // and the list stays empty.
        search("");
        search("   ");
        assertEquals(View.GONE, driver.current().findViewById(R.id.easylayout).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRefreshEndsItsIndicator() throws Exception {
        search("山");
        driver.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        View layout = driver.current().findViewById(R.id.easylayout);
        // Returns true when the pull's indicator ended while the server was down; the restart then
        // brings the server back so that the next pull can succeed.
        assertTrue(driver.describe(), driver.pullDownWhileServerDown(layout));
        driver.server.restart();
        driver.pullDown(layout);
        // The refresh label is gone once the successful pull has ended its indicator, and the
        // count stays 2 because the same query reloads.
        assertTrue(driver.describe(), driver.waitFor(() -> driver.find("正在刷新") == null, 10000));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
