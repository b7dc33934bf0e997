/*
 * Robolectric tests for the mine tab of the literature main screen: the guest and user header with
 * logging out, the version row's update check, feedback sending and the about page. setUp sets app
 * switch 2 and grants storage before any test starts the app, so mineTab lands on
 * TabsFragmentActivity and clicks "我的". A test that needs a logged-in user restarts the activity
 * with "index" 4, so the tab is built again and shows that user.
 */
package com.dalvetra.ai.book.literature.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.literature.R;
import com.dalvetra.ai.book.literature.TabsFragmentActivity;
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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab of the literature main screen: jobs 20, 4 (version row), 25 and 26. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.server.setAppSwitch(2);
        shadowOf(driver.app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void mineTab() {
        assertTrue(driver.startApp() instanceof TabsFragmentActivity);
        driver.click("我的");
        // The "扫一扫" row shows that the mine page is in place.
        assertTrue(driver.describe(), driver.waitForText("扫一扫"));
    }

    private String header(int id) {
        // Looking inside userLayout keeps a view with the same id elsewhere on screen from
        // matching.
        return ((TextView) driver.current().findViewById(R.id.userLayout).findViewById(id)).getText().toString();
    }

    @Test
    public void aGuestIsAskedToLogInAndAUserSeesTheirNameAndCanLogOut() {
        mineTab();
        assertEquals("游客", header(R.id.name));
        for (String row : new String[]{"登录", "个人资料", "意见反馈"}) {
            // For a guest, each of these rows opens the login screen with a "请先登录" toast; back
            // returns to the mine page.
            driver.click(row);
            assertTrue(row, driver.current() instanceof LoginActivity);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            driver.back();
        }
        driver.login("13700001234");
        // Restarting on tab 4 builds the mine page again, now for the logged-in user.
        driver.start(new Intent(driver.app, TabsFragmentActivity.class).putExtra("index", 4));
        // The display name ends in the last four digits of the phone number, 1234.
        assertTrue(driver.describe(), driver.waitForText("书友1234"));
        assertEquals("13700001234", header(R.id.number));
        driver.click("退出登录");
        assertEquals("游客", header(R.id.name));
    }

    @Test
    public void theVersionRowChecksForANewerVersion() {
        mineTab();
        driver.click("当前版本：1.0");
        // The server's version is not newer, so the row reports the app as up to date.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        driver.server.setVersionCode(5);
        driver.start(new Intent(driver.app, TabsFragmentActivity.class).putExtra("index", 4));
        // The offer made on entering is cancelled (and remembered); the row still offers it.
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppCheckDialog, 5000));
        Dialog entering = ShadowDialog.getLatestDialog();
        driver.click("取消");
        assertTrue(driver.waitForText("发现新版本"));
        driver.click("当前版本：1.0");
        // Clicking the row makes a new dialog rather than showing the cancelled one again.
        assertNotSame(entering, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppCheckDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackOfMoreThanTenCharactersIsSent() {
        mineTab();
        driver.login("13700001234");
        driver.click("意见反馈");
        assertTrue(driver.describe(), driver.current() instanceof MineOpinionActivity);
        EditText memo = driver.current().findViewById(R.id.memo);
        // Three characters, below the limit of more than ten.
        memo.setText("太短了");
        driver.click("提交");
        assertEquals("请输入反馈信息,且长度大于10！", ShadowToast.getTextOfLatestToast());
        // Fourteen characters, so this text is accepted.
        memo.setText("希望多收录一些宋词和元曲作品");
        driver.click("提交");
        // A successful submit returns to the main screen.
        assertTrue(driver.waitFor(() -> driver.current() instanceof TabsFragmentActivity, 5000));
        assertEquals("提交成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The server must have received exactly the submitted text, once.
        assertEquals(java.util.List.of("希望多收录一些宋词和元曲作品"), driver.server.opinions());
    }

    @Test
    public void theAboutRowShowsTheAboutPage() {
        mineTab();
        driver.click("关于我们");
        assertTrue(driver.current() instanceof AboutActivity);
        WebView web = driver.current().findViewById(R.id.webView);
        // Loaded as UTF-8 text, not as URL-encoded data that cuts or garbles its Chinese.
        assertTrue(driver.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>关于书香小站</h3>"));
        assertEquals("UTF-8", shadowOf(web).getLastLoadDataWithBaseURL().encoding);
        // The loading view is hidden once the page is loaded.
        assertEquals(View.GONE, driver.current().findViewById(R.id.loading).getVisibility());
    }
}
