package com.telravik.online.base.client.ui;

import android.widget.EditText;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookstory.TabFragmentActivity;
import com.telravik.online.base.client.R;
import com.telravik.online.base.client.TokenApplication;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.UserBean;
import com.common.client.DataConst.DataConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 25: logging in from the "mine" tab with an SMS code, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13912345678";
    private static final String BOOK = "AD1178DC8CDA44D8955E6B2CF996113E";
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.startApp();
        driver.click("我的");
        driver.waitForText("扫一扫");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void type(int id, String text) {
        ((EditText) driver.current().findViewById(id)).setText(text);
    }

    /** Opens the login screen from the mine tab and asks for a code for the phone. */
    private void sendCode(String phone) {
        driver.click("登录");
        assertTrue(driver.current() instanceof LoginActivity);
        type(R.id.phone, phone);
        driver.click("获取验证码");
        assertTrue(driver.waitFor(() -> driver.server.lastCode(phone) != null, 5000));
    }

    @Test
    public void theCodeFromTheSmsLogsInAndTheMineTabShowsTheUser() {
        // A user whose shelf holds a book from an earlier session.
        TokenApplication app = (TokenApplication) driver.app;
        UserBean earlier = driver.login(PHONE);
        HttpUtil.shelfAdd(app, app, DataConst.deptId, DataConst.shopId, earlier.getId(), BOOK, null);
        driver.waitFor(() -> app.getShelfSet().contains(BOOK), 5000);
        UserBean.logout(app, null);
        app.getShelfSet().clear();

        driver.click("登录");
        assertTrue(driver.current() instanceof LoginActivity);
        driver.loginOnScreen(PHONE);
        assertTrue(driver.describe(), driver.current() instanceof TabFragmentActivity);
        assertEquals(PHONE, UserBean.getUser(app).getCellPhone());
        assertTrue(driver.waitFor(() -> app.getShelfSet().contains(BOOK), 5000));
        assertTrue(driver.describe(), driver.find("书友5678") != null);
        assertTrue(driver.find(PHONE) != null);

        driver.click("退出登录");
        assertFalse(UserBean.isLogin(app));
        assertTrue(driver.find("游客") != null);
        assertTrue(driver.find("登录") != null);
    }

    @Test
    public void aWrongCodeDoesNotLogIn() {
        sendCode(PHONE);
        String code = driver.server.lastCode(PHONE);
        type(R.id.code, code.equals("000000") ? "111111" : "000000");
        driver.click("登录");
        driver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof LoginActivity);
        assertFalse(UserBean.isLogin(driver.app));
    }

    @Test
    public void aShortPhoneCannotAskForACodeAndAShortCodeCannotLogIn() {
        driver.click("登录");
        type(R.id.phone, "1391234567");
        assertFalse(driver.current().findViewById(R.id.send_btn).isEnabled());
        type(R.id.phone, PHONE);
        assertTrue(driver.current().findViewById(R.id.send_btn).isEnabled());
        driver.click("获取验证码");
        type(R.id.code, "123");
        assertFalse(driver.current().findViewById(R.id.bt).isEnabled());
        type(R.id.code, "1234");
        assertTrue(driver.current().findViewById(R.id.bt).isEnabled());
        // Changing the phone to a short one drops the code.
        type(R.id.phone, "1391234");
        assertEquals("", ((EditText) driver.current().findViewById(R.id.code)).getText().toString());
        assertFalse(driver.current().findViewById(R.id.bt).isEnabled());
    }
}
