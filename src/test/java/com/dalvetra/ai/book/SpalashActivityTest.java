/*
 * Checks that the app switch value set through driver.server picks the main screen that startApp
 * ends on, and that the value is stored under "update_appSwitch". Switch 2 leads to
 * TabsFragmentActivity, switch 0 to TabFragmentActivity.
 */
package com.dalvetra.ai.book;

import com.common.client.util.PreferencesTool;
import com.dalvetra.ai.book.bookstory.TabFragmentActivity;
import com.dalvetra.ai.book.literature.TabsFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: the server's app switch picks the main screen that follows the splash. */
@RunWith(RobolectricTestRunner.class)
public class SpalashActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void switchTwoOpensTheLiteratureMainScreen() {
        driver.server.setAppSwitch(2);
        assertTrue(driver.describe(), driver.startApp() instanceof TabsFragmentActivity);
        // The default of -1 tells a missing value apart from a stored 0 or 2.
        assertEquals(2, PreferencesTool.getInt(driver.app, "update_appSwitch", -1));
        // The literature screen's own text must show up, not only its activity.
        assertTrue(driver.describe(), driver.waitForText("诗词"));
    }

    @Test
    public void switchZeroOpensTheBookMainScreen() {
        // A switch stored by an earlier start gives way to the server's answer.
        PreferencesTool.putInt(driver.app, "update_appSwitch", 2);
        driver.server.setAppSwitch(0);
        assertTrue(driver.describe(), driver.startApp() instanceof TabFragmentActivity);
        // Reading 0 back shows the stored 2 was overwritten by the server's answer.
        assertEquals(0, PreferencesTool.getInt(driver.app, "update_appSwitch", -1));
    }
}
