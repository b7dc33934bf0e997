/*
 * Robolectric tests of the mine tab on the main screen: what a guest sees, which rows send a guest
 * to log in, the version row's update check, and where the points, agreement, scan and about rows
 * lead. setUp only creates the driver, and each test calls mineTab, which starts the app, taps the
 * tab and waits for the scan row. header looks ids up only inside the user header layout.
 */
package com.dalvetra.ai.book.bookstory.mine;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.client.util.PreferencesTool;
import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.ads.PoemDetailsActivity;
import com.hylg.scancode.activity_scan.CommonScanActivity;
import com.telravik.online.base.client.agreement.UserAgreeMentActivity;
import com.telravik.online.base.client.ui.LoginActivity;
import com.telravik.online.base.client.updater.AppCheckDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20 (the "mine" tab of the book main screen), its rows (job 26) and its version row (job 4). */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void mineTab() {
        driver.startApp();
        driver.click("我的");
        // The scan row's text is the sign that the tab has drawn.
        assertTrue(driver.describe(), driver.waitForText("扫一扫"));
    }

    /** A view of the header, which holds the user's name and phone. */
    private View header(int id) {
        return driver.current().findViewById(R.id.userLayout).findViewById(id);
    }

    @Test
    public void aGuestSeesTheGuestHeaderAndTheRows() {
        mineTab();
        assertEquals("游客", ((TextView) header(R.id.name)).getText().toString());
        // For a guest, the phone number view is hidden and the exit button reads as a login
        // button.
        assertEquals(View.GONE, header(R.id.number).getVisibility());
        assertEquals("登录", driver.text(R.id.exit));
        // The version row carries the app's version 1.0 in its label.
        for (String row : new String[]{"积分", "阅读记录", "个人资料", "意见反馈", "分享好友", "关于我们", "用户协议", "当前版本：1.0"}) {
            assertTrue(row, driver.find(row) != null);
        }
    }

    @Test
    public void loginGatedRowsSendAGuestToLogIn() {
        mineTab();
        for (String row : new String[]{"游客", "登录", "阅读记录", "个人资料", "意见反馈"}) {
            // Each row must open LoginActivity along with the please-log-in toast; back returns to
            // the tab for the next row.
            driver.click(row);
            assertTrue(row, driver.waitFor(() -> driver.current() instanceof LoginActivity, 2000));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            driver.back();
        }
    }

    @Test
    public void theVersionRowOffersANewerVersionAndOtherwiseSaysItIsTheLatest() {
        mineTab();
        driver.click("当前版本：1.0");
        // The server's version is not newer at this point, so the row only shows a toast.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // From here on the server reports version code 5, and the new-version label that then
        // shows means the app treats it as newer.
        driver.server.setVersionCode(5);
        // Away to the home page and back: the mine page is made again and checks on resuming.
        driver.click("首页");
        driver.run(1000);
        driver.click("我的");
        assertTrue(driver.describe(), driver.waitForText("发现新版本"));
        driver.click("当前版本：1.0");
        // Tapping the row now opens the update dialog, and cancelling closes it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppCheckDialog);
        driver.click("取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the offer made on entering the main screen remembers a cancel.
        assertEquals(0, PreferencesTool.getInt(driver.app, "update_version"));
    }

    @Test
    public void thePointsRowOpensThePointsScreen() {
        mineTab();
        driver.click("积分");
        // The points row opens PoemDetailsActivity, titled with the row's own label.
        assertTrue(driver.current() instanceof PoemDetailsActivity);
        assertEquals("积分", driver.text(R.id.action_title));
    }

    @Test
    public void theUserAgreementRowShowsTheAgreement() {
        mineTab();
        driver.click("用户协议");
        assertTrue(driver.current() instanceof UserAgreeMentActivity);
        assertTrue(driver.describe(), driver.find("本协议如有变更") != null);
    }

    @Test
    public void theScanRowOpensTheScannerWhichReturnsNothing() {
        mineTab();
        // Kept to prove that back from the scanner returns to this same activity instance, with
        // the scan row and the guest header still shown.
        Activity main = driver.current();
        driver.click("扫一扫");
        assertTrue(driver.describe(), driver.current() instanceof CommonScanActivity);
        driver.back();
        assertTrue(driver.describe(), driver.current() == main);
        assertTrue(driver.describe(), driver.find("扫一扫") != null && driver.find("游客") != null);
    }

    @Test
    public void theAboutRowShowsTheAboutPageInTheWebView() {
        mineTab();
        driver.click("关于我们");
        assertTrue(driver.current() instanceof AboutActivity);
        WebView web = driver.current().findViewById(R.id.webView);
        // Not as a data URL, which would read a '#' or '%' in the article as URL syntax.
        assertTrue(driver.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        // The data recorded for loadDataWithBaseURL is the page's HTML.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>关于书香小站</h3>"));
        assertTrue("images fit the width: " + html, html.contains("<img width='100%' "));
        // The loading text must be gone once the page has loaded.
        assertNull(driver.find("加载中…"));
    }
}
