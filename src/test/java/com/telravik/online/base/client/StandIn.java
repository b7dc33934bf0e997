package com.telravik.online.base.client;

import android.content.Context;
import android.os.Looper;

import com.common.client.DataConst.DataConst;
import com.common.client.util.CacheUtil;
import com.telravik.online.base.client.model.ShoperBean;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import bookserver.BookServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * For screen tests: the stand-in book server with the app's requests pointed at it, the shop the
 * main screens cache on start, and a wait that runs the main looper while requests answer.
 */
public class StandIn {

    public static BookServer start() throws IOException {
        BookServer server = BookServer.start(0);
        System.setProperty("api.base", "http://127.0.0.1:" + server.getPort() + BookServer.PREFIX);
        return server;
    }

    public static void shop(Context context) {
        CacheUtil.saveObject(context, new ShoperBean(DataConst.shopId, DataConst.deptId, ""), DataConst.shoper_cache);
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
