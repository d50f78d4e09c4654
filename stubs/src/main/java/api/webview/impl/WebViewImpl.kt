// Stand-in for the web-view module behind api.webview.API_WebView: opens WebViewActivity on the URL.
package api.webview.impl

import android.content.Context
import android.content.Intent
import api.webview.API_WebView

class WebViewImpl : API_WebView() {
    override fun startWebViewActivity(context: Context, url: String) {
        context.startActivity(
            Intent(context, WebViewActivity::class.java)
                .putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
