/*
 * Drives the whole app through AppDriver: a fake server, a record of intents sent outside the app,
 * and helpers to click, wait, run app time and recreate screens. The Back tests time real presses
 * against the wall clock. The update tests set the server's version code and then watch the
 * AppCheckDialog, the permission step and the installer intent. The last test checks the tabs
 * after the screen is recreated.
 */
package com.dalvetra.ai.book.bookstory;

import android.content.Intent;
import android.widget.TextView;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.book.BookTabFragment;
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

/**
 * Jobs 3 and 4 on the book main screen: leaving with Back, the update offered on entering it, and
 * its tabs after the screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentActivityTest {
    /**
     * setUp builds a new driver before each test, so each test starts from its own app and server.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The intent sent outside the app with the action, or null. */
    private Intent sent(String action) {
        // Scans in the order the intents were sent and returns the first match, so for a repeated
        // action the earliest intent wins.
        for (Intent intent : driver.external) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private boolean wentHome() {
        Intent home = sent(Intent.ACTION_MAIN);
        // A trip home shows up as ACTION_MAIN with CATEGORY_HOME.
        return home != null && home.hasCategory(Intent.CATEGORY_HOME);
    }

    @Test
    public void backOnceShowsTheExitToastAndTwiceWithinTwoSecondsGoesHome() throws Exception {
        driver.startApp();
        driver.pressBack();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(wentHome());
        // The screen times the presses by the wall clock.
        Thread.sleep(2100);
        // Since 2.1 s have passed, this press counts as a fresh first press. Only the quick press
        // after it goes home.
        driver.pressBack();
        assertFalse("a press over 2 s after the first asks again", wentHome());
        driver.pressBack();
        assertTrue(wentHome());
    }

    private AppCheckDialog offer() {
        // A server version code of 5 brings the offer. A code of 1, as in
        // noNewerVersionOffersNothing, brings none.
        driver.server.setVersionCode(5);
        driver.startApp();
        // waitFor polls for up to 5000 ms. describe() supplies the message if the wait fails.
        assertTrue(driver.describe(), driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppCheckDialog, 5000));
        return (AppCheckDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmingTheOfferHandsTheDownloadedPackageToTheInstaller() {
        AppCheckDialog dialog = offer();
        assertTrue(dialog.isShowing());
        driver.click("立即更新");
        // Storage is asked for first.
        driver.run(1000);
        assertNull(sent(Intent.ACTION_VIEW));
        driver.allowPermissions();
        assertTrue(driver.waitFor(() -> sent(Intent.ACTION_VIEW) != null, 10000));
        Intent install = sent(Intent.ACTION_VIEW);
        // The installer gets the APK MIME type and a content URI from the app's FileProvider
        // authority.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dalvetra.ai.book.fileprovider", install.getData().getAuthority());
        assertFalse(dialog.isShowing());
        // The dialog is no longer shown, yet its progress text still reads 100%.
        assertEquals("100%", ((TextView) dialog.findViewById(com.telravik.online.base.client.R.id.progress)).getText().toString());
    }

    @Test
    public void cancellingTheOfferDownloadsNothingAndTheVersionIsNotOfferedAgain() {
        AppCheckDialog dialog = offer();
        driver.click("取消");
        driver.run(1000);
        assertFalse(dialog.isShowing());
        assertNull("nothing goes to the installer", sent(Intent.ACTION_VIEW));
        // Opening the main screen again runs the check again. The latest dialog must still be the
        // cancelled one, so the same version is not offered twice.
        driver.start(new Intent(driver.app, TabFragmentActivity.class));
        driver.run(1500);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNewerVersionOffersNothing() {
        driver.server.setVersionCode(1);
        driver.startApp();
        driver.run(1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppCheckDialog);
    }

    @Test
    public void afterARotationTheTabsStillShowTheirPages() {
        driver.startApp();
        // The tab behind btn4 is the one whose page shows 请先登录 below.
        driver.click(driver.current().findViewById(R.id.btn4));
        // The pager lets go of the pages beyond the shelf's neighbours, the book tab among them.
        assertTrue(driver.waitFor(() -> driver.fragment(BookTabFragment.class) == null, 5000));
        // recreate stands in for a rotation, tearing the screen down and building it again.
        driver.recreate();
        // The recreated screen starts again on its first tab.
        assertTrue(driver.describe(), driver.waitForText("算法小故事"));
        driver.click(driver.current().findViewById(R.id.btn4));
        assertTrue(driver.describe(), driver.waitForText("请先登录"));
        driver.click(driver.current().findViewById(R.id.btn5));
        assertTrue(driver.describe(), driver.waitForText("扫一扫"));
        driver.click(driver.current().findViewById(R.id.btn3));
        assertTrue(driver.describe(), driver.waitForText("歇后语"));
    }
}
