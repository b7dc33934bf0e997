package com.dalvetra.ai.book;

import android.content.Intent;
import android.os.Looper;

import com.common.client.util.PreferencesTool;
import com.telravik.online.base.client.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import bookserver.BookServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpalashActivityTest {
    private static BookServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private String mainScreenAt(int appSwitch) throws Exception {
        server.setAppSwitch(appSwitch);
        SpalashActivity splash = Robolectric.buildActivity(SpalashActivity.class).setup().get();
        StandIn.idleUntil(() -> PreferencesTool.getInt(splash, "update_appSwitch", -1) != -1);
        assertEquals(appSwitch, PreferencesTool.getInt(splash, "update_appSwitch", -1));
        // No ad: the main screen follows after 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void switchTwoOpensTheLiteratureMainScreen() throws Exception {
        assertEquals(com.dalvetra.ai.book.literature.TabsFragmentActivity.class.getName(), mainScreenAt(2));
    }

    @Test
    public void switchZeroOpensTheBookMainScreen() throws Exception {
        assertEquals(com.dalvetra.ai.book.bookstory.TabFragmentActivity.class.getName(), mainScreenAt(0));
    }
}
