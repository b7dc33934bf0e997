/*
 * Robolectric tests for the station search screen, opened by an intent with no extras. open
 * creates the driver, starts the app, opens the screen and waits for the first rows, so each test
 * calls it first and stop in @After ends it.
 */
package com.dalvetra.ai.book.literature.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.literature.R;
import com.dalvetra.ai.book.literature.station.adapter.StationListRecycleAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reached only by an intent: stations found by name. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    /** Starts the app, then the station search by its intent; waits for the list. */
    private RecyclerView open() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        driver.start(new Intent(driver.app, SearchActivity.class));
        RecyclerView list = driver.current().findViewById(R.id.recyclerview);
        driver.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000);
        return list;
    }

    @Test
    public void findsStationsByName() throws Exception {
        RecyclerView list = open();
        // With no search words, all four stations are listed.
        assertEquals(4, list.getAdapter().getItemCount());
        ((EditText) driver.current().findViewById(R.id.search_edit)).setText("诗社");
        driver.current().findViewById(R.id.search_button).performClick();
        // Waits for the count to move away from the unfiltered four.
        driver.waitFor(() -> list.getAdapter().getItemCount() != 4, 10000);
        // Only one station's name contains 诗社.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("晨光诗社", ((StationListRecycleAdapter) list.getAdapter()).getData().get(0).getName());
        assertTrue(driver.describe(), driver.waitForText("晨光诗社"));
    }

    @Test
    public void aFailedRefreshEndsItsIndicator() throws Exception {
        RecyclerView list = open();
        assertTrue(driver.describe(), driver.pullDownWhileServerDown(driver.current().findViewById(R.id.easylayout)));
        // The failed refresh must end its indicator and keep the four rows loaded before.
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
