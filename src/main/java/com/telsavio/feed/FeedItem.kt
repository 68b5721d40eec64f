/*
 * Mutable holder of nine nullable strings for one feed entry; every field starts null, and nothing
 * is parsed or checked.
 */
package com.telsavio.feed

/**
 * Элемент rss-ленты, заполняемый RssParser.
 */
class FeedItem {
    var title: String? = null
    var link: String? = null
    var creator: String? = null
    var category: String? = null
    var image: String? = null
    var description: String? = null
    var contentEncoded: String? = null
    var pubDate: String? = null
    var guid: String? = null
}
