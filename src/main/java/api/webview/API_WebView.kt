/*
 * Declares the call that opens a web page screen; getInstance() returns one WebViewImpl, created
 * on first use.
 */
package api.webview

import android.content.Context
import api.webview.impl.WebViewImpl

/**
 * 网页: opens a screen showing the given URL. getInstance() gives the web-view module.
 */
abstract class API_WebView {
    abstract fun startWebViewActivity(context: Context, url: String)

    companion object {
        private val module: API_WebView by lazy { WebViewImpl() }

        fun getInstance() = module
    }
}
