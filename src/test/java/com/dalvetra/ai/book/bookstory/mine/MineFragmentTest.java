package com.dalvetra.ai.book.bookstory.mine;

import android.content.Intent;
import android.widget.TextView;

import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.TabFragmentActivity;
import com.dalvetra.ai.book.bookstory.ads.PoemDetailsActivity;
import com.telravik.online.base.client.StandIn;
import com.telravik.online.base.client.ui.LoginActivity;
import com.telravik.online.base.client.updater.AppCheckDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bookserver.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private static BookServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void noUpdate() {
        server.setVersionCode(1);
    }

    private TabFragmentActivity mineTab() throws Exception {
        StandIn.shop(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabFragmentActivity.class).putExtra("index", 4);
        TabFragmentActivity main = Robolectric.buildActivity(TabFragmentActivity.class, intent).setup().get();
        StandIn.idleUntil(() -> main.findViewById(R.id.jifenLayout) != null);
        return main;
    }

    private String opened(TabFragmentActivity main, int row) {
        main.findViewById(row).performClick();
        Intent next;
        String name = null;
        // The row's screen is the last one started.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            name = next.getComponent().getClassName();
        }
        return name;
    }

    @Test
    public void thePointsRowOpensThePointsScreen() throws Exception {
        assertEquals(PoemDetailsActivity.class.getName(), opened(mineTab(), R.id.jifenLayout));
        PoemDetailsActivity points = Robolectric.buildActivity(PoemDetailsActivity.class).setup().get();
        assertEquals("积分", ((TextView) points.findViewById(R.id.action_title)).getText().toString());
    }

    @Test
    public void loginGatedRowsAskAGuestToLogIn() throws Exception {
        TabFragmentActivity main = mineTab();
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.opinion));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.gouwucheLayout));
    }

    @Test
    public void aNewerVersionIsOfferedOnEnteringTheMainScreen() throws Exception {
        server.setVersionCode(5);
        mineTab();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppCheckDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppCheckDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmingTheOfferHandsTheDownloadedPackageToTheInstaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        server.setVersionCode(5);
        TabFragmentActivity main = mineTab();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppCheckDialog);
        ShadowDialog.getLatestDialog().findViewById(com.telravik.online.base.client.R.id.ok).performClick();
        Intent[] install = new Intent[1];
        StandIn.idleUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.dalvetra.ai.book.fileprovider", install[0].getData().getAuthority());
    }
}
