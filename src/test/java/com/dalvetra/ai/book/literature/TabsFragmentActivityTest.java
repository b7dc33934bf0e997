package com.dalvetra.ai.book.literature;

import android.content.Intent;

import com.common.client.util.PreferencesTool;
import com.dalvetra.ai.book.AppDriver;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4 on the literature main screen (app switch 2). */
@RunWith(RobolectricTestRunner.class)
public class TabsFragmentActivityTest {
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

    @Test
    public void backOnceShowsTheExitToastAndTwiceGoesHome() {
        assertTrue(driver.startApp() instanceof TabsFragmentActivity);
        driver.pressBack();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.external.isEmpty());
        driver.pressBack();
        assertEquals(1, driver.external.size());
        assertEquals(Intent.ACTION_MAIN, driver.external.get(0).getAction());
        assertTrue(driver.external.get(0).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aNewerVersionIsOfferedOnEnteringAndACancelIsRemembered() {
        driver.server.setVersionCode(5);
        assertTrue(driver.startApp() instanceof TabsFragmentActivity);
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppCheckDialog, 5000));
        AppCheckDialog dialog = (AppCheckDialog) ShadowDialog.getLatestDialog();
        assertTrue(driver.find("发现新版本 1.4.0") != null);
        driver.click("取消");
        assertFalse(dialog.isShowing());
        assertEquals(5, PreferencesTool.getInt(driver.app, "update_version"));
        driver.start(new Intent(driver.app, TabsFragmentActivity.class));
        driver.run(1500);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
