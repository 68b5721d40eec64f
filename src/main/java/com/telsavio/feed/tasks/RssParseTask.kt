/*
 * Wraps RssParser.parse in a Callable so parsing a fetched XML string can be submitted to an
 * executor; call only delegates to parse, and parser exceptions reach whoever reads the result.
 */
package com.telsavio.feed.tasks

import com.telsavio.feed.FeedItem
import com.telsavio.feed.data.RssParser
import java.io.IOException
import java.util.concurrent.Callable
import org.xmlpull.v1.XmlPullParserException

/**
 * Разбор полученной с сервера строки в список FeedItem.
 */
class RssParseTask(private var xml: String) : Callable<List<FeedItem?>?> {
    @Throws(IOException::class, XmlPullParserException::class)
    override fun call(): List<FeedItem?>? {
        return parse()
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(): List<FeedItem?>? {
        return RssParser.parse(xml)
    }
}
