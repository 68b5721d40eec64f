package com.telsavio.feed.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import au.com.welvavan.kings0615.R;

import com.telsavio.feed.FeedItem;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RssParseTaskTest {

    @Test
    public void parsesItemsOfAnRssDocument() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Kings", context.getString(R.string.app_name));

        String xml;
        try (InputStream in = getClass().getResourceAsStream("/feed.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<FeedItem> items = new RssParseTask(xml).call();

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
