package com.telsavio.feed.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import au.com.welvavan.kings0615.R;

import com.telsavio.feed.FeedItem;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RssParseTaskTest {

    @Test
    public void readsAnRssFeedFromItsAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Kings", context.getString(R.string.app_name));

        byte[] feed;
        try (InputStream in = getClass().getResourceAsStream("/feed.xml")) {
            feed = in.readAllBytes();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed.xml", exchange -> {
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(feed);
            }
        });
        server.start();
        List<FeedItem> items;
        try {
            // the path DatedListFragment takes: fetch the feed's address, then parse it
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml";
            items = new RssParseTask(new UrlFetchTask(url).call()).call();
        } finally {
            server.stop(0);
        }

        assertEquals(2, items.size());
        FeedItem first = items.get(0);
        assertEquals("Doors open at nine", first.getTitle());
        assertEquals("http://127.0.0.1/news/1", first.getLink());
        assertEquals("Organisers", first.getCreator());
        assertEquals("Venue", first.getCategory());
        assertEquals("Mon, 15 Jun 2015 09:00:00 +1000", first.getPubDate());
        assertEquals("http://127.0.0.1/img/doors.jpg", first.getImage());
        assertEquals("news-1", first.getGuid());

        FeedItem second = items.get(1);
        assertNull(second.getPubDate());
        assertEquals("http://127.0.0.1/img/hall.png", second.getImage());
    }
}
