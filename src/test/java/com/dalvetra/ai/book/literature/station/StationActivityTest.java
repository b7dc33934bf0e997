/*
 * Robolectric test for one station's screen, opened by an intent whose "bookBean" extra is a
 * StationModel read from JSON with an id and the name 旧名. The screen shows 晨光诗社 in both title
 * views, so it shows the server's details fetched by the id, not the name in the extra, and it
 * lists the station's four contents below them.
 */
package com.dalvetra.ai.book.literature.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.literature.R;
import com.google.gson.Gson;
import com.telravik.online.base.client.model.StationModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reached only by an intent: a station's details and the list of its contents. */
@RunWith(RobolectricTestRunner.class)
public class StationActivityTest {
    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void showsTheStationAndItsContentsFromTheServer() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        StationModel station = new Gson().fromJson("{\"id\":\"F88ACB1D2F014ED3BFE566E549DBCE9D\",\"name\":\"旧名\"}", StationModel.class);
        driver.start(new Intent(driver.app, StationActivity.class).putExtra("bookBean", station));
        ListView catalog = driver.current().findViewById(R.id.book_catalog);
        // Waits for the contents list to fill, but checks its count only after the details are on
        // screen.
        driver.waitFor(() -> catalog.getAdapter().getCount() > 0, 10000);
        // The date text shows that the station details have arrived.
        assertTrue(driver.describe(), driver.waitForText("2024-02-01"));
        assertEquals("晨光诗社", driver.text(R.id.book_title));
        assertEquals("晨光诗社", driver.text(R.id.action_title));
        assertEquals(4, catalog.getAdapter().getCount());
        // Catalog rows are numbered, with two spaces after the number.
        assertTrue(driver.describe(), driver.waitForText("4.  江村夜"));
    }
}
