package com.telsavio.feed.data

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Обертка для okhttp.
 * Базовая функция для выполнения запроса.
 */
object UrlFetcher {
    fun fetch(url: String): String {
        val okHttp = OkHttpClient()
        val request = Request.Builder().url(url).build()
        val call = okHttp.newCall(request)
        val response = call.execute()
        // Any HTTP status returns the body text. Only network failures throw. The whole body is
        // read into memory.
        return response.body()!!.string()
    }
}
