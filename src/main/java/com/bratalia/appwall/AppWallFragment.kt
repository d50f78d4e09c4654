/*
 * Shows a remote recommendation page in a WebView under a toolbar styled from AppWallConfig. Once
 * the view exists, it sends the host package name, version code and device manufacturer to a
 * server and expects a JSON AppWallBean back. A status of 1 loads the bean's URL into the WebView.
 * A different status, an empty body or a parse failure shows a toast and the refresh control, and
 * tapping refresh repeats the request. The web client passes market: and weixin: links to other
 * apps and logs them, the chrome client drives the progress bar, and back presses step through
 * WebView history before the activity is finished.
 */
package com.bratalia.appwall

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.common.utils.AppUtils
import com.common.utils.NetUtils
import com.zenvivel.umlibrary.UMPostUtils
import com.bratalia.appwall.bean.AppWallBean
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class AppWallFragment : Fragment() {

    /**
     * fetchRecommendations appends the query string directly after the trailing "?".
     */
    private val apiUrl = "https://appwall-api.example/api/Recommendation/getinfo?"

    private val gson = Gson()

    /**
     * These views are bound in onViewCreated; touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var back: ImageView
    private lateinit var setting: ImageView
    private lateinit var toolbarLayout: RelativeLayout
    private lateinit var title: TextView
    private lateinit var refresh: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_app_wall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireActivity()

        val packageName = context.packageName
        // The version code is converted to text and sent as the edition parameter.
        val version = AppUtils.getVersionCode(context).toString()

        webView = view.findViewById(R.id.app_wall_x5)
        progressBar = view.findViewById(R.id.webview_progressbar)
        back = view.findViewById(R.id.app_wall_back)
        setting = view.findViewById(R.id.app_wall_setting)
        toolbarLayout = view.findViewById(R.id.app_wall_toolbar)
        // Color.parseColor throws on a malformed string, so a bad background color set in the
        // config crashes view creation.
        toolbarLayout.setBackgroundColor(Color.parseColor(AppWallConfig.getInstance().getBackgroundColor()))
        refresh = view.findViewById(R.id.app_wall_refresh)
        refresh.setOnClickListener{ v -> onRefreshClick(version, packageName, v) }
        title = view.findViewById(R.id.app_wall_title)
        title.setTextColor(Color.parseColor(AppWallConfig.getInstance().getTitleColor()))
        title.text = AppWallConfig.getInstance().getTitle()
        if (AppWallConfig.getInstance().isShowBack()) {
            back.visibility = View.VISIBLE
            back.setImageResource(AppWallConfig.getInstance().getBackIcon())
            back.setOnClickListener { v -> onBackClick(v) }
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's space in the toolbar layout.
            back.visibility = View.INVISIBLE
        }
        if (AppWallConfig.getInstance().isShowSetting()) {
            setting.visibility = View.VISIBLE
            setting.setImageResource(AppWallConfig.getInstance().getSettingIcon())
            setting.setOnClickListener { v -> onSettingClick(packageName, v) }
        } else {
            setting.visibility = View.INVISIBLE
        }
        // With no network, only a toast is shown and no request is sent.
        if (NetUtils.isNetworkAvailable(context)) {
            val manufacturer = Build.MANUFACTURER
            fetchRecommendations(manufacturer, version, packageName)
        } else {
            Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show()
        }

        // Because the callback is tied to viewLifecycleOwner, it is removed when the view is
        // destroyed. It is created enabled, so it takes every back press while registered.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBack()
            }
        })
    }

    /**
     * Stepping back inside the WebView comes first, and the host activity is finished only when
     * the page history is empty.
     */
    private fun goBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            requireActivity().finish()
        }
    }

    /**
     * cname carries the manufacturer. For example, package "com.example.app", version 12 and
     * manufacturer "M" give "bname=com.example.app&edition=12&cname=M".
     */
    private fun fetchRecommendations(cname: String, version: String, packageName: String) {
        try {
            val builder = OkHttpClient.Builder()
            // Each phase times out after 20 seconds; with retryCount(0) and NO_CACHE, a failure is
            // reported after one network attempt, and no cached reply is used.
            builder.readTimeout(20, TimeUnit.SECONDS)
            builder.connectTimeout(20, TimeUnit.SECONDS)
            builder.writeTimeout(20, TimeUnit.SECONDS)
            val params = "bname=$packageName&edition=$version&cname=$cname"
            Log.e("AppWall", "cname:$cname version:$version packageName:$packageName")
            OkGo.get<String>(apiUrl + params).cacheMode(CacheMode.NO_CACHE).retryCount(0).client(builder.build())
                .execute(object : StringCallback() {
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    // The response can arrive after the fragment has been detached, when
                    // requireActivity would throw, so the callback returns early.
                    if (!isAdded) return
                    Toast.makeText(requireActivity(), "服务繁忙 请稍后再试", Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(response: Response<String>?) {
                    try {
                        if (!isAdded) return
                        val body = response?.body()
                        if (body != null) {
                            val bean = gson.fromJson(body, AppWallBean::class.java)
                            // Only status 1 counts as success. Otherwise, the server's msg is
                            // shown and refresh is offered.
                            if (bean.status == 1) {
                                refresh.visibility = View.GONE
                                loadWebContent(bean)
                            } else {
                                refresh.visibility = View.VISIBLE
                                Toast.makeText(requireActivity(), bean.msg, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            refresh.visibility = View.VISIBLE
                            Toast.makeText(requireActivity(), "服务繁忙 请稍后再试", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        refresh.visibility = View.VISIBLE
                        Toast.makeText(requireActivity(), "服务繁忙 请稍后再试", Toast.LENGTH_SHORT).show()
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * The clients are installed before loadUrl so that redirects and progress for the first page
     * pass through them. Each successful fetch installs them again.
     */
    private fun loadWebContent(bean: AppWallBean) {
        webView.webViewClient = AppWallWebViewClient()
        webView.webChromeClient = AppWallChromeClient()
        webView.loadUrl(bean.data.url)
    }

    override fun onDestroy() {
        // Releases the WebView's resources; the WebView must not be used after this call.
        webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        // Pauses and resumes the WebView in step with the fragment, so the page's work stops while
        // the screen is not in front.
        webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        webView.onResume()
        super.onResume()
    }

    /**
     * The manufacturer is read again and the request repeated with the values captured when the
     * view was created; the clicked view is unused.
     */
    private fun onRefreshClick(version: String, name: String, view: View) {
        val manufacturer = Build.MANUFACTURER
        fetchRecommendations(manufacturer, version, name)
    }

    private fun onBackClick(view: View) {
        goBack()
    }

    private fun onSettingClick(packageName: String, view: View) {
        try {
            val intent = Intent()
            // Launches an activity in the host package by class name. If no such activity exists,
            // startActivity throws, and the error is only printed.
            intent.setClassName(packageName, "com.idoabout.body.AboutActivity")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AppWallWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            view.canGoBack()
        }

        /**
         * Returning true stops the WebView from loading the link itself. If startActivity throws,
         * for example when no app handles the scheme, the event is not logged and the URL falls
         * through to the default handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            try {
                if (!url.isNullOrEmpty() && (url.startsWith("market:") || url.startsWith("weixin:"))) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.data = Uri.parse(url)
                    startActivity(intent)

                    val map = HashMap<String, String>()
                    map["url"] = url.toString()
                    // The clicked URL is reported as an in_app_wall_click event.
                    UMPostUtils.onEventMap(
                        requireActivity().applicationContext, "in_app_wall_click", map
                    )
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    inner class AppWallChromeClient : WebChromeClient() {
        /**
         * newProgress runs from 0 to 100. The bar tracks values below 100 and is removed from
         * layout once the page reaches 100.
         */
        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            if (newProgress == 100) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = newProgress
            }
        }
    }
}
