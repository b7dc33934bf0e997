/*
 * Checks the read button of a TXT book. The first test shows that a notice dialog comes before any
 * permission request: cancelling asks for nothing, while agreeing asks for storage. Once storage
 * is granted, the file is downloaded, compared byte for byte with the test resource, and the
 * reader opens with the same BookBean. The second test stops the server so the download fails with
 * a toast, then starts a server on the same port so the next tap downloads and opens the book.
 */
package com.dalvetra.ai.book.bookstory.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.dalvetra.ai.book.AppDriver;
import com.dalvetra.ai.book.bookreading.BookReadingActivity;
import com.telravik.online.base.client.dialog.WarmingDialog;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.updater.BookDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;

import bookserver.BookServer;

/** Job 17: the read button of a method "1" book asks for storage, downloads the TXT file and opens it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTxtBookTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.startApp();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void withoutStorageTheNoticeComesFirstThenTheBookIsDownloadedAndOpened() throws Exception {
        driver.click("山海行记");
        Activity book = driver.current();
        assertTrue(driver.describe(), driver.waitForText("开始阅读"));

        driver.click("开始阅读");
        // The WarmingDialog notice is the first thing a tap shows, before any permission request.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof WarmingDialog && notice.isShowing());
        driver.click("取消");
        // null means that no permission was requested after the cancel.
        assertNull(shadowOf(book).getLastRequestedPermission());
        assertTrue(driver.current() == book);

        driver.click("开始阅读");
        driver.click("同意");
        assertTrue(shadowOf(book).getLastRequestedPermission().requestedPermissions.length > 0);
        driver.allowPermissions();
        assertTrue(driver.describe(), driver.waitFor(() -> driver.current() instanceof BookReadingActivity, 10000));

        Activity reader = driver.current();
        // A % sign on the reader screen is the sign that the book has been shown.
        assertTrue(driver.describe(), driver.waitFor(() -> driver.find("%") != null, 5000));
        BookBean opened = (BookBean) reader.getIntent().getSerializableExtra("bookBean");
        assertEquals("山海行记", opened.getName());
        byte[] served;
        // The expected bytes come from the classpath resource. The file at BookDownload's path for
        // the opened bean must equal them exactly.
        try (InputStream in = getClass().getResourceAsStream("/bookserver/files/shanhai.txt")) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new BookDownload(driver.app).getFile(opened).toPath()));
    }

    @Test
    public void aDownloadThatFailedOnOpeningStartsAgainOnTheTapAndOpensTheBook() throws Exception {
        // Storage is granted up front so this test goes straight to the download.
        shadowOf(driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(driver.waitForText("山海行记"));
        // The server stops only after the title appears, so the list has loaded but the download
        // will fail.
        driver.server.stop();
        driver.click("山海行记");
        Activity book = driver.current();
        driver.run(500);
        driver.click("开始阅读");
        assertTrue(driver.waitFor(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
        driver.run(500);
        assertTrue(driver.describe(), driver.current() == book);

        // Restarting on the same port keeps the address the app uses reachable. The finally block
        // stops this server even when an assert fails.
        BookServer again = BookServer.start(driver.server.getPort());
        try {
            driver.click("开始阅读");
            assertTrue(driver.describe(), driver.waitFor(() -> driver.current() instanceof BookReadingActivity, 10000));
            // showedToast looks at every toast shown during the test, not just the latest one.
            assertTrue(ShadowToast.showedToast("开始下载"));
            assertTrue(ShadowToast.showedToast("下载完成"));
        } finally {
            again.stop();
        }
    }
}
