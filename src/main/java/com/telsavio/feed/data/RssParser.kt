/*
 * Turns an RSS document string into FeedItem objects in one forward pass of a pull parser. A flag
 * set at an opening item tag and cleared at its closing tag gates every field assignment, so
 * channel-level title or link tags are ignored. The item being filled is added to the list and
 * replaced by a fresh one at each closing item tag. Images may come from a thumbnail, an image
 * enclosure or the first img tag in HTML text.
 */
package com.telsavio.feed.data

import com.telsavio.feed.FeedItem
import java.io.IOException
import java.io.StringReader
import java.util.regex.Pattern
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Класс для разбора rss-ленты
 */
object RssParser {
    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(xml: String): List<FeedItem> {
        val list: MutableList<FeedItem> = ArrayList()
        var item = FeedItem()
        val factory = XmlPullParserFactory.newInstance()
        // With namespaces off, prefixed names such as dc:creator reach the matching below as one
        // literal name, prefix included.
        factory.isNamespaceAware = false
        val parser = factory.newPullParser()
        parser.setInput(StringReader(xml))
        var eventType = parser.eventType
        var isItem = false
        loop@ while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // Names are compared ignoring case, and unlisted tags fall through untouched;
                // branches that call nextText leave the parser on that element's end tag.
                when {
                    parser.name.equals("item", true) -> isItem = true
                    parser.name.equals("title", true) -> {
                        if (isItem) item.title = parser.nextText().trim()
                    }
                    parser.name.equals("link", true) -> {
                        if (isItem) item.link = parser.nextText().trim()
                    }
                    parser.name.equals("dc:creator", true) -> {
                        if (isItem) item.creator = parser.nextText().trim()
                    }
                    parser.name.equals("category", true) -> {
                        if (isItem) item.category = parser.nextText().trim()
                    }
                    parser.name.equals("media:thumbnail", true) -> {
                        if (isItem) item.image = parser.getAttributeValue(null, "url")
                    }
                    parser.name.equals("enclosure", true) -> {
                        if (isItem) {
                            val type = parser.getAttributeValue(null, "type")
                            // Only enclosures whose type contains image/, such as image/jpeg, set
                            // the image; an audio/mpeg enclosure leaves it unchanged.
                            if (type != null && type.contains("image/")) {
                                item.image = parser.getAttributeValue(null, "url")
                            }
                        }
                    }
                    parser.name.equals("description", true) -> {
                        if (isItem) {
                            val description: String = parser.nextText()

                            item.description = description.trim()

                            // Because this runs whenever pubDate is still null, any thumbnail or
                            // enclosure image seen earlier is replaced, with null if the HTML
                            // holds no img tag.
                            if (item.pubDate == null) { // если дата публикации не задана, взять изображение из html описания
                                item.image = extractImageUrl(description)
                            }
                        }
                    }
                    parser.name.equals("content:encoded", true) -> {
                        if (isItem) {
                            val contentEncoded: String = parser.nextText().trim()

                            item.contentEncoded = contentEncoded

                            if (item.pubDate == null) { // если дата публикации не задана, взять изображение из html контента
                                item.image = extractImageUrl(contentEncoded)
                            }
                        }
                    }
                    parser.name.equals("pubDate", true) -> {
                        if (isItem) {
                            // An empty pubDate element yields END_TAG here instead of TEXT, so the
                            // date stays unset and that end tag is handled on the next pass.
                            if (parser.next() === XmlPullParser.TEXT) {
                                item.pubDate = parser.text.trim()
                            }
                            // следующее событие уже прочитано, оно будет обработано в следующей итерации
                            continue@loop
                        }
                    }
                    parser.name.equals("time", true) -> {
                        if (isItem) item.pubDate = parser.nextText()
                    }
                    parser.name.equals("guid", true) -> {
                        if (isItem) item.guid = parser.nextText().trim()
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.name.equals("item", true)) {
                isItem = false
                // One object receives every field until this closing tag, and a new instance then
                // starts the next item.
                list.add(item)
                item = FeedItem()
            }
            // Runs after every event except inside an item's pubDate branch, which has already
            // advanced the parser.
            eventType = parser.next()
        }
        return list
    }

    /**
     * Ищет первый тег <img> в html и возвращает значение его атрибута src.
     */
    private fun extractImageUrl(html: String): String? {
        var image: String? = null
        // Matches lazily from the first "<img " up to the next >, case-sensitively and with a
        // space required after img, so <IMG src> or <img/> is not found.
        val imgPattern = Pattern.compile("(<img .*?>)")
        val matcherImg = imgPattern.matcher(html)
        if (matcherImg.find()) {
            val img = matcherImg.group(1)
            // Only a double-quoted src is recognized: for <img class="a" src=" x.jpg "> the group
            // is " x.jpg ", trimmed to x.jpg; a single-quoted src leaves the result null.
            val srcPattern = Pattern.compile("src\\s*=\\s*\"(.+?)\"")
            val matcherImgSrc = srcPattern.matcher(img)
            if (matcherImgSrc.find()) {
                image = matcherImgSrc.group(1).trim()
            }
        }
        return image
    }
}
