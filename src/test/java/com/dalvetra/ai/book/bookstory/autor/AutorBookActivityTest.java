package com.dalvetra.ai.book.bookstory.autor;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.book.BookActivity;
import com.dalvetra.ai.book.bookstory.book.adapter.BookListRecycleAdapter;
import com.google.gson.Gson;
import com.telravik.online.base.client.StandIn;
import com.telravik.online.base.client.model.BookBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutorBookActivityTest {
    private static BookServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theAuthorNameOnABookPageOpensTheAuthorsBooks() throws Exception {
        StandIn.shop(RuntimeEnvironment.getApplication());
        BookBean book = new Gson().fromJson("{\"id\":\"CDF31FE5BC544B85A0CEBE28F2B10A95\",\"name\":\"长风剑影\",\"method\":\"2\","
                + "\"autorId\":\"A4E66A8BBFE247128D8A32F2AAED9DE4\",\"autorName\":\"陈墨\"}", BookBean.class);
        Intent bookIntent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("bookBean", book);
        BookActivity bookPage = Robolectric.buildActivity(BookActivity.class, bookIntent).setup().get();
        bookPage.findViewById(R.id.book_autor).performClick();
        Intent next = shadowOf(bookPage).getNextStartedActivity();
        assertEquals(AutorBookActivity.class.getName(), next.getComponent().getClassName());

        AutorBookActivity authorPage = Robolectric.buildActivity(AutorBookActivity.class, next).setup().get();
        RecyclerView list = authorPage.findViewById(R.id.recyclerview);
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("陈墨", ((TextView) authorPage.findViewById(R.id.action_title)).getText().toString());
        assertTrue(list.getAdapter().getItemCount() > 0);
        for (BookBean b : ((BookListRecycleAdapter) list.getAdapter()).getData()) {
            assertEquals("A4E66A8BBFE247128D8A32F2AAED9DE4", b.getAutorId());
        }
    }
}
