// Stand-in for OkGo's HttpLoggingInterceptor (com.lzy.okgo.interceptor): an OkHttp interceptor
// that logs each request and answer, bodies included at Level.BODY, to java.util.logging.
package com.lzy.okgo.interceptor

import okhttp3.Interceptor
import okio.Buffer
import java.util.logging.Logger

class HttpLoggingInterceptor(tag: String) : Interceptor {
    enum class Level { BODY }

    private val logger = Logger.getLogger(tag)
    private var printLevel: Level? = null
    private var colorLevel = java.util.logging.Level.INFO

    fun setPrintLevel(level: Level) {
        printLevel = level
    }

    fun setColorLevel(level: java.util.logging.Level) {
        colorLevel = level
    }

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        if (printLevel != Level.BODY) return chain.proceed(request)
        val sent = Buffer().also { request.body?.writeTo(it) }.readUtf8()
        logger.log(colorLevel, "--> ${request.method} ${request.url}\n$sent")
        val response = chain.proceed(request)
        logger.log(colorLevel, "<-- ${response.code} ${request.url}\n${response.peekBody(Long.MAX_VALUE).string()}")
        return response
    }
}
