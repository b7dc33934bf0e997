/*
 * Runs the app through AppDriver against its own book server and checks StoryDetailActivity in
 * three cases. Opened from a list row, it shows the row's fields and its HTML content. Opened with
 * a bare item, it redraws itself from the server's detail. For an id the server has no content
 * for, it keeps what the item showed.
 */
package com.dalvetra.ai.book.literature.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.literature.R;
import com.google.gson.Gson;
import com.telravik.online.base.client.model.StationContentModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 29: a content's detail, shown from the list item, then from getStationContentDetail. */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest {
    private AppDriver driver;

    @Before
    public void start() throws Exception {
        // Starts a server on a free port and points api.base at it, so each test gets fresh server
        // data.
        driver = new AppDriver();
        // Marks the agreement as accepted and waits for the main screen, so every test begins from
        // the tabs.
        driver.startApp();
    }

    @After
    public void stop() {
        // Closes every open screen and the server and clears api.base, so no state leaks into the
        // next test.
        driver.stop();
    }

    @Test
    public void aListRowOpensItsDetail() {
        // Each click waits for its text to appear first, so this taps through the label tab, a
        // category and then one row as the answers arrive.
        driver.click("标签");
        driver.waitForText("成语");
        driver.click("成语");
        driver.waitForText("自言自语");
        driver.click("自言自语");
        assertTrue(driver.describe(), driver.current() instanceof StoryDetailActivity);
        assertEquals("自言自语", driver.text(R.id.title));
        assertEquals("课外", driver.text(R.id.action_title));
        assertEquals("zì yán zì yǔ", driver.text(R.id.poemer));
        assertEquals("成语", driver.text(R.id.type));
        assertEquals("成语故事汇", driver.text(R.id.shiji));
        // The WebView's content is read through the Robolectric shadow, which records the HTML
        // from the last loadDataWithBaseURL call.
        WebView web = driver.current().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("例句：他一边找钥匙"));
    }

    private void open(String id) {
        // The item holds only an id, stationId, name and contentypeName, so the title and type the
        // screen shows first come from the item alone.
        StationContentModel item = new Gson().fromJson("{\"id\":\"" + id + "\",\"stationId\":\"F88ACB1D2F014ED3BFE566E549DBCE9D\","
                + "\"name\":\"旧标题\",\"contentypeName\":\"初中\"}", StationContentModel.class);
        driver.start(new Intent(driver.app, StoryDetailActivity.class).putExtra("storyBean", item));
    }

    @Test
    public void theDetailIsRedrawnFromTheServer() {
        open("5E934C22567F515F8B6A0136C83E8699");
        // The title leaving the item's name marks the arrival of the server's detail.
        driver.waitFor(() -> !"旧标题".equals(driver.text(R.id.title)), 10000);
        assertEquals("窗前", driver.text(R.id.title));
        assertEquals("晨光诗社", driver.text(R.id.shiji));
        assertEquals("小学", driver.text(R.id.grade));
        WebView web = driver.current().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("小鸟来做客"));
    }

    @Test
    public void anUnknownContentStaysAsTheItemShowedIt() {
        open("00000000000000000000000000000000");
        // Letting 1500 ms pass gives any answer time to arrive before checking that the item's
        // title and type are still shown.
        driver.run(1500);
        assertEquals("旧标题", driver.text(R.id.title));
        assertEquals("初中", driver.text(R.id.action_title));
        // The screen must not be left with a refresh indicator running.
        assertTrue(driver.describe(), driver.find("正在刷新…") == null);
    }
}
