// Stand-in for OkGo's GET/POST request builders (com.lzy.okgo.request): collects the settings,
// sends the request with OkHttp and answers the callback on the main thread.
package com.lzy.okgo.request

import android.os.Handler
import android.os.Looper
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import java.io.IOException

class Request<T>(private val method: String, private val url: String) {
    private var tag: Any? = null
    /**
     * No resend by default here, unlike OkGo, where a request starts with the instance's retry
     * count, 3 unless changed.
     */
    private var retryCount = 0
    private var spliceUrl = false
    private var client: OkHttpClient? = null
    private val params = LinkedHashMap<String, String>()

    fun tag(tag: Any?) = apply { this.tag = tag }

    /** NO_CACHE, the only mode, always asks the server. */
    fun cacheMode(mode: CacheMode) = this

    /** How many times a request that got no answer is sent again. */
    fun retryCount(count: Int) = apply { retryCount = count }

    /** POST: also put the params on the url, besides the form body. */
    fun isSpliceUrl(splice: Boolean) = apply { spliceUrl = splice }

    /** Query parameters for GET, form fields for POST. */
    fun params(key: String, value: String) = apply { params[key] = value }

    fun client(client: OkHttpClient) = apply { this.client = client }

    fun execute(callback: StringCallback) {
        val httpUrl = url.toHttpUrl().newBuilder()
        if (method == "GET" || spliceUrl) params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
        val builder = okhttp3.Request.Builder().url(httpUrl.build()).tag(tag)
        if (method == "POST") {
            val body = FormBody.Builder()
            params.forEach { (k, v) -> body.add(k, v) }
            builder.post(body.build())
        }
        send((client ?: OkGo.getInstance().okHttpClient).newCall(builder.build()), retryCount, callback)
    }

    private fun send(call: Call, retries: Int, callback: StringCallback) {
        val main = Handler(Looper.getMainLooper())
        OkGo.getInstance().track(call, tag)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                OkGo.getInstance().untrack(call)
                if (call.isCanceled()) return
                if (retries > 0) return send(call.clone(), retries - 1, callback)
                main.post { callback.onError(Response(null, -1, e)) }
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                val code = response.code
                val body = try {
                    response.use { it.body?.string() }
                } catch (e: IOException) {
                    return onFailure(call, e)
                }
                OkGo.getInstance().untrack(call)
                if (call.isCanceled()) return
                main.post {
                    if (code in 200..299) callback.onSuccess(Response(body, code, null))
                    else callback.onError(Response(body, code, null))
                }
            }
        })
    }
}
