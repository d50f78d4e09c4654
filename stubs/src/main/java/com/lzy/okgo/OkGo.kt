// Stand-in for OkGo (com.lzy.okgo, not served): a small replacement with OkGo's names that hands
// each request to OkHttp and answers on the main thread.
package com.lzy.okgo

import com.lzy.okgo.request.Request
import okhttp3.Call
import okhttp3.OkHttpClient

class OkGo private constructor() {
    /** Used by requests that are given no client of their own. */
    val okHttpClient = OkHttpClient()
    private val calls = mutableMapOf<Call, Any?>()

    internal fun track(call: Call, tag: Any?) = synchronized(calls) { calls[call] = tag }

    internal fun untrack(call: Call) = synchronized(calls) { calls.remove(call) }

    /** Cancels the running requests tagged with tag; they then answer nothing. */
    fun cancelTag(tag: Any?) = synchronized(calls) {
        calls.filterValues { it == tag }.keys.forEach { it.cancel() }
    }

    companion object {
        private val instance = OkGo()

        @JvmStatic
        fun getInstance(): OkGo = instance

        @JvmStatic
        fun <T> get(url: String) = Request<T>("GET", url)

        @JvmStatic
        fun <T> post(url: String) = Request<T>("POST", url)
    }
}
