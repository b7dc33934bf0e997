/*
 * Robolectric tests for the screen listing the stations of one label, which is opened only by an
 * intent with a "bookLable" extra. There is no @Before: open creates and starts the driver, so
 * each test has to call it before using the driver, and stop in @After ends it. The label is read
 * by Gson from JSON, so only its id and name are set.
 */
package com.dalvetra.ai.book.literature.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.literature.R;
import com.dalvetra.ai.book.literature.station.adapter.StationListRecycleAdapter;
import com.google.gson.Gson;
import com.telravik.online.base.client.model.StationLableModel;
import com.telravik.online.base.client.model.StationModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reached only by an intent: the stations of a label. */
@RunWith(RobolectricTestRunner.class)
public class LableStationActivityTest {
    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    /** Starts the app, then the stations of the label 趣味 by their intent; waits for the list. */
    private RecyclerView open() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        StationLableModel lable = new Gson().fromJson("{\"id\":\"37246B62A47A45718F5A2805CF6D9C83\",\"name\":\"趣味\"}", StationLableModel.class);
        driver.start(new Intent(driver.app, LableStationActivity.class).putExtra("bookLable", lable));
        RecyclerView list = driver.current().findViewById(R.id.recyclerview);
        // The wait's result is ignored; a test's count assertion fails if the rows never arrive.
        driver.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000);
        return list;
    }

    @Test
    public void listsTheStationsOfTheLabel() throws Exception {
        RecyclerView list = open();
        assertEquals("趣味", driver.text(R.id.action_title));
        List<String> names = new ArrayList<>();
        for (StationModel station : ((StationListRecycleAdapter) list.getAdapter()).getData()) {
            names.add(station.getName());
        }
        // The server returns the label's two stations in this order.
        assertEquals(Arrays.asList("民间歇后语", "成语故事汇"), names);
        // The rows must also be shown on screen, not only held by the adapter.
        assertTrue(driver.describe(), driver.waitForText("民间歇后语"));
    }

    @Test
    public void aFailedRefreshEndsItsIndicator() throws Exception {
        RecyclerView list = open();
        // pullDownWhileServerDown must report that the failed refresh ended its indicator, and the
        // two rows loaded before must stay.
        assertTrue(driver.describe(), driver.pullDownWhileServerDown(driver.current().findViewById(R.id.easylayout)));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
