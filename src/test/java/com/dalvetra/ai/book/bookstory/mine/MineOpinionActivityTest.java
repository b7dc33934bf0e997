/*
 * Robolectric test of sending feedback from the mine tab as a logged-in user. It first enters a
 * note that is exactly ten characters once trimmed, and expects a toast with nothing reaching the
 * server. It then enters a longer note, which is sent, returns the user to the main screen, and is
 * the only opinion the server holds.
 */
package com.dalvetra.ai.book.bookstory.mine;

import android.widget.EditText;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.TabFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 26: feedback from the "mine" tab of the book main screen, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MineOpinionActivityTest {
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
    public void feedbackOfMoreThanTenCharactersIsSentAndShorterAsksForMore() {
        driver.startApp();
        driver.login("13600001111");
        driver.click("我的");
        driver.click("意见反馈");
        assertTrue(driver.describe(), driver.current() instanceof MineOpinionActivity);
        EditText memo = driver.current().findViewById(R.id.memo);
        // Ten characters once trimmed are not enough.
        memo.setText("  十个字的意见刚刚好吗  ");
        driver.click("提交");
        assertEquals("请输入反馈信息,且长度大于10！", ShadowToast.getTextOfLatestToast());
        // The server's list of received opinions stays empty after the rejected note.
        assertTrue(driver.server.opinions().isEmpty());
        memo.setText("书架里的书能否按最近阅读排序");
        driver.click("提交");
        // On success the feedback screen closes, so TabFragmentActivity is current again.
        assertTrue(driver.waitFor(() -> driver.current() instanceof TabFragmentActivity, 5000));
        assertEquals("提交成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Exactly one opinion arrived, holding the text as typed.
        assertEquals(List.of("书架里的书能否按最近阅读排序"), driver.server.opinions());
    }
}
