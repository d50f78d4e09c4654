// Stand-in for OkGo's HttpLoggingInterceptor (com.lzy.okgo.interceptor): hands on to OkHttp's
// logging interceptor, whose lines go to java.util.logging under the given tag.
package com.lzy.okgo.interceptor

import okhttp3.Interceptor
import java.util.logging.Logger

class HttpLoggingInterceptor(tag: String) : Interceptor {
    /**
     * Only BODY here, unlike OkGo, whose Level also has NONE, BASIC and HEADERS.
     */
    enum class Level { BODY }

    private val logger = Logger.getLogger(tag)
    private var colorLevel = java.util.logging.Level.INFO
    private val delegate = okhttp3.logging.HttpLoggingInterceptor { logger.log(colorLevel, it) }

    fun setPrintLevel(level: Level) {
        delegate.level = okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name)
    }

    fun setColorLevel(level: java.util.logging.Level) {
        colorLevel = level
    }

    override fun intercept(chain: Interceptor.Chain) = delegate.intercept(chain)
}
