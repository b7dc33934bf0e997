/*
 * Checks the launcher's first and later starts. With no stored agreement flag a
 * UserAgreementDialog appears on launch: accepting stores the flag and closes the dialog, then
 * SpalashActivity and TabFragmentActivity follow on a timed path; declining leaves no activity in
 * front; the link opens UserAgreeMentActivity. With the flag stored beforehand no dialog shows and
 * the splash follows the fade. Each test builds its own AppDriver in setUp and stops it in
 * tearDown.
 */
package com.dalvetra.ai.book;

import com.common.client.DataConst.DataConst;
import com.common.client.util.PreferencesTool;
import com.dalvetra.ai.book.bookstory.TabFragmentActivity;
import com.telravik.online.base.client.agreement.UserAgreeMentActivity;
import com.telravik.online.base.client.agreement.UserAgreementDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the agreement on the first start, the fade-in on later starts, then the splash. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when an assertion failed, so the driver is stopped after every
        // test.
        driver.stop();
    }

    @Test
    public void acceptingTheAgreementGoesOnAfterThreeSecondsToTheSplashAndTheMainScreen() {
        driver.launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserAgreementDialog);
        driver.click("同意");
        assertTrue(PreferencesTool.getBoolean(driver.app, DataConst.UserAgreement, false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The two waits bracket the three-second switch: at 2800 ms the launcher is still in
        // front, at 3100 ms the splash is.
        driver.run(2800);
        assertTrue(driver.current() instanceof LauncherActivity);
        driver.run(300);
        assertTrue(driver.describe(), driver.current() instanceof SpalashActivity);
        // No ad: the main screen follows after 1.5 s.
        driver.run(1300);
        // The clock stands at 4400 ms here and at 4800 ms at the next check, so the 1.5 s splash
        // that began between 2800 and 3100 ms has ended by then.
        assertTrue(driver.current() instanceof SpalashActivity);
        driver.run(400);
        assertTrue(driver.describe(), driver.current() instanceof TabFragmentActivity);
    }

    @Test
    public void decliningTheAgreementClosesTheLauncher() {
        driver.launch();
        driver.click("不同意");
        // 3500 ms is past the three-second mark, and by then no activity is left in front.
        driver.run(3500);
        assertNull(driver.current());
        // Reading with a default of false passes only if the flag was not stored as true.
        assertFalse(PreferencesTool.getBoolean(driver.app, DataConst.UserAgreement, false));
    }

    @Test
    public void theAgreementLinkOpensTheAgreement() {
        driver.launch();
        driver.click("《用户协议》");
        assertTrue(driver.current() instanceof UserAgreeMentActivity);
        // A non-null result means the agreement's text is on screen, not just that the activity
        // started.
        assertTrue(driver.find("本协议如有变更") != null);
    }

    @Test
    public void aLaterStartFadesInForOneAndAHalfSecondsThenShowsTheSplash() {
        // Storing the flag before launch takes the later-start path, which is why no dialog is
        // expected.
        PreferencesTool.putBoolean(driver.app, DataConst.UserAgreement, true);
        // Frames run only as the driver lets time pass; else Robolectric moves its clock on to the
        // end of the fade at once.
        ShadowChoreographer.setPaused(true);
        driver.launch();
        assertNull(ShadowDialog.getLatestDialog());
        // At 1400 ms the 1.5 s fade has not ended, so the launcher is still in front; waitFor then
        // allows up to 3 s for the splash.
        driver.run(1400);
        assertTrue(driver.current() instanceof LauncherActivity);
        assertTrue(driver.describe(), driver.waitFor(() -> driver.current() instanceof SpalashActivity, 3000));
    }
}
