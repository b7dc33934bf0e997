package com.telravik.online.base.client.updater;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    @Test
    public void downloadsTheFileIntoTheFolderAndReportsIt() throws Exception {
        byte[] bytes = new byte[50000];
        new Random(1).nextBytes(bytes);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/book.txt", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        AtomicReference<String> done = new AtomicReference<>();
        AtomicBoolean failed = new AtomicBoolean();
        try {
            DownloadUtil.getInstance().download("http://127.0.0.1:" + server.getAddress().getPort() + "/files/book.txt",
                    "download/test/txt/", "/book.txt", new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            done.set(path);
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed() {
                            failed.set(true);
                        }
                    });
            for (int i = 0; i < 200 && done.get() == null && !failed.get(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
        }
        assertFalse(failed.get());
        File file = new File(DownloadUtil.getInstance().isExistDir("download/test/txt/"), "book.txt");
        assertEquals(file.getAbsolutePath(), done.get());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }
}
