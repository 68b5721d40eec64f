package com.telsavio.feed.tasks

import com.telsavio.feed.data.UrlFetcher
import java.util.concurrent.Callable

/**
 * Получение данных с сервера.
 * Callable позволяет выполнить запрос в фоновом потоке.
 */
class UrlFetchTask(private val url: String) : Callable<String> {
    /**
     * Blocks on the network, so run it on an executor thread.
     */
    override fun call(): String {
        return fetch()
    }

    fun fetch(): String {
        return UrlFetcher.fetch(url)
    }

}
