/*
 * Fetches splash configuration over HTTP with OkGo and keeps the last JSON body in a cache backed
 * by JsonCacheHelper, decoding it into BeanResponse when it is read. The cache helper is opened
 * lazily by whichever of readCachedResponse or saveResponse runs first, and both share it
 * afterwards; close releases it. Every request is tagged with cacheKey, so cancelRequests can drop
 * in-flight calls by that same tag.
 */
package api.splash.impl

import android.content.Context
import android.util.Log
import api.splash.base.SplashService
import api.splash.callback.SplashResultCallback
import com.google.gson.Gson
import com.ido.news.splashlibrary.bean.BeanResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import okhttp3.OkHttpClient
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import app.dalvonex.SwitchState
import splash.cache.JsonCacheHelper
import splash.cache.RequestSigner

class SplashServiceImpl : SplashService() {

    private var cache: JsonCacheHelper? = null
    /**
     * The shown code uses this only as the OkGo request tag, in requestSplash and cancelRequests.
     */
    private val cacheKey = "SplashResponse"

    override fun close() {
        if (cache != null) cache!!.closeCache()
    }

    override fun cancelRequests() {
        OkGo.getInstance().cancelTag(cacheKey)
    }

    /**
     * Returns null when nothing is stored or when parsing fails. Exceptions are printed and
     * swallowed, so callers see only the null.
     */
    override fun readCachedResponse(context: Context): BeanResponse? {
        if (cache == null)
            cache = JsonCacheHelper.getInstance(
                context,
                JsonCacheHelper.getDbName(),
                null,
                JsonCacheHelper.getDbVersion()

            )
        try {
            val gson = Gson()
            val json = cache!!.getJson()
            if (null != json) {
                return gson.fromJson(json, BeanResponse::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    override fun requestSplash(
        context: Context,
        url: String,
        channel: String,
        packageName: String,
        version: String,
        callback: SplashResultCallback
    ) {
        try {
            val builder = OkHttpClient.Builder()
            builder.readTimeout(4, TimeUnit.SECONDS)
            builder.connectTimeout(4, TimeUnit.SECONDS)
            builder.writeTimeout(4, TimeUnit.SECONDS)
            // Only when the switch is on are the request parameters logged and an interceptor
            // added that prints full request and response bodies.
            if (SwitchState.isEnabled()) {
                val msg = ("channel:" + channel + " version:" + version + " packageName"
                        + ":" + packageName)
                Log.e("DOSPLASH", msg)
                val logger = HttpLoggingInterceptor("DOSPLASH")
                logger.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
                logger.setColorLevel(Level.INFO)
                builder.addInterceptor(logger)
            }
            // The timestamp is in whole seconds, so 1700000000123 ms becomes 1700000000. The same
            // value is signed and sent as appTime.
            val appTime = System.currentTimeMillis() / 1000
            val appSign = RequestSigner.sign(
                "APP_ID_PLACEHOLDER", "APP_SECRET_PLACEHOLDER",
                appTime
            )
            // Appending the current millisecond time makes each request URL distinct. With
            // NO_CACHE and a retry count of 0, each call reaches the callback once through the
            // adapter.
            val request = OkGo.post<String>(url + System.currentTimeMillis())
            request.tag(cacheKey)
            request.cacheMode(CacheMode.NO_CACHE)
            request.retryCount(0)
            // With splicing on, OkGo places the params in the URL query string even though this is
            // a POST.
            request.isSpliceUrl(true)
            request.params("appId", "APP_ID_PLACEHOLDER")
            request.params("appSign", appSign)
            request.params("appTime", appTime.toString())
            request.params("channel", channel)
            request.params("packageName", packageName)
            request.params("version", version)
            // A fresh client with 4-second read, connect and write timeouts is built for every
            // call.
            request.client(builder.build())
            request.execute(SplashCallbackAdapter(callback))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            callback.onFailure("UnsupportedEncodingException:msg=" + e.message)
        }

    }

    /**
     * Returns true once saveJson completes without throwing. Any exception, including one raised
     * while opening the cache, yields false.
     */
    override fun saveResponse(context: Context, json: String): Boolean {
        try {
            if (cache == null)
                cache = JsonCacheHelper.getInstance(
                    context, JsonCacheHelper.getDbName(),
                    null,
                    JsonCacheHelper.getDbVersion()
                )
            cache!!.saveJson(json)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

}
