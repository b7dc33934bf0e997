package com.dalvetra.ai.book.literature.story;

import android.content.Intent;
import android.widget.TextView;

import com.dalvetra.ai.book.literature.R;
import com.google.gson.Gson;
import com.telravik.online.base.client.StandIn;
import com.telravik.online.base.client.model.StationContentModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest {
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
    public void showsTheFetchedDetailInsteadOfTheListItem() throws Exception {
        StandIn.shop(RuntimeEnvironment.getApplication());
        StationContentModel item = new Gson().fromJson("{\"id\":\"5E934C22567F515F8B6A0136C83E8699\","
                + "\"stationId\":\"F88ACB1D2F014ED3BFE566E549DBCE9D\",\"name\":\"旧标题\"}", StationContentModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("storyBean", item);
        StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.title);
        StandIn.idleUntil(() -> !"旧标题".contentEquals(title.getText()));
        assertEquals("窗前", title.getText().toString());
    }
}
