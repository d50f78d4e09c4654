/*
 * Builds and runs a splash screen: it inflates a layout into the builder's container, counts a
 * skip button down on the main thread, and shows either an image ad or a third-party SDK splash.
 * start() checks the network, asks a SplashAdPresenter to load an ad and starts the countdown. The
 * SplashTracker overrides are how an ad gets shown once the presenter holds this instance through
 * attachView. Every outcome goes through dispatchStatus, which maps an event string to one
 * listener callback and, for every event except SplashShow, calls release(). The countdown, the
 * skipped flag and the status string are shared by the countdown runnable, the skip button and the
 * SDK listeners.
 */
package app.splash

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import api.download.API_DownloadMgr
import api.txSplash.Splash_API_BD
import api.txSplash.Splash_API_KS
import api.txSplash.Splash_API_TT
import api.txSplash.Splash_API_TX
import api.webview.API_WebView

import app.R
import app.splash.ad.SplashAdPresenter
import api.splash.base.SplashTracker

import com.common.utils.AppUtils
import com.common.utils.NetUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvivel.umlibrary.UMPostUtils

import java.io.File

/**
 * Construction inflates the view and adds it to the container at once, so the splash layout is
 * visible before start() is called. The builder must hold a non-null context.
 */
class SplashScreen(private val splashBuilder:SplashBuilder) : SplashTracker{
    /**
     * Every use below goes through the application context, except the inflater in init. The !!
     * throws a NullPointerException when the builder holds no context.
     */
    override val context:Context
        get() = splashBuilder.context!!.applicationContext
    private var presenter: SplashAdPresenter?=null
    private lateinit var splashView: View
    private lateinit var inflater: LayoutInflater

    /**
     * Shows the builder's background until an image ad loads into it. Its click listener comes
     * from setWebClick or setDownloadClick.
     */
    private var ggImage:ImageView
    private var idoImage:ImageView
    private var appNameView:TextView
    private var appIconView:ImageView
    private var skipButton: TextView
    private  var bottomLayout: LinearLayout
    /**
     * Parent view that the SDK splashes render into; release() empties it.
     */
    private var otherLayout:FrameLayout
    /**
     * Set only by the skip button. The SDK dismissal callbacks check it so that a user skip is not
     * reported a second time as success.
     */
    private var skipped=false
    /**
     * Tick interval of the countdown in milliseconds.
     */
    private val delayMillis=1000
    /**
     * The splash runs for about six seconds. start() posts countdownRunnable at once, which shows 5
     * and then ticks every second down to 0. One second after 0 is shown, countdownRunnable
     * dispatches status. So a value of 6 gives roughly 6 s before the timeout outcome.
     */
    private var countdown=6
    /**
     * Main-looper handler, so the countdown and the delayed SDK click dispatches run on the UI
     * thread and may touch views.
     */
    private val handler=Handler(Looper.getMainLooper())

    /**
     * Event sent when the countdown runs out. It starts as SplashSuccess and showImage sets it to
     * that same value, so a timeout reaches the listener as onSuccess.
     */
    private var status="SplashSuccess"

    init {
        // Inflates with the builder's own context and a null parent, so the view stays detached
        // until initViews adds it to the container.
        inflater = LayoutInflater.from(splashBuilder.context)
        splashView  = inflater.inflate(R.layout.splash_layout, null)
        appIconView=splashView.findViewById(R.id.bottom_appIcon)
        appIconView.setImageBitmap(AppUtils.getAppIcon(context,context.packageName))
        ggImage=splashView.findViewById(R.id.GGImg)
        idoImage=splashView.findViewById(R.id.idoImg)
        appNameView=splashView.findViewById(R.id.bottom_appName)
        skipButton=splashView.findViewById(R.id.skipText)
        bottomLayout=splashView.findViewById(R.id.bottomLayout)
        otherLayout=splashView.findViewById(R.id.otherLayout)
        // Must run after every findViewById above, because initViews uses skipButton, ggImage,
        // idoImage and appNameView.
        initViews()
    }

    private fun setGgImageBackground() {
        ggImage.setBackgroundResource(splashBuilder.backgroundRes)
    }


    /**
     * Reports the click, ends the splash, then either queues the APK in the download manager or
     * opens the URL when no manager exists. The view argument is not read.
     */
    private fun handleDownloadClick(
        soureType: Int,
        bannerId: String,
        splashScreen: SplashScreen,
        packageName: String,
        downloadUrl: String,
        displayName: String,
        iconUrl: String,
        view: View,
    ) {

        val map = HashMap<String, String>()
        // The event map is keyed by the source type, so each ad source gets its own key holding
        // the banner id.
        map.put(soureType.toString(), bannerId)
        UMPostUtils.onEventMap(splashScreen.context, "flash_click", map)
        // The splash is released before the download starts; the code after this line only needs
        // the application context.
        splashScreen.dispatchStatus("SplashClick")

        val downloadMgr = API_DownloadMgr.getInstance()
        if (downloadMgr != null) {
            // Builds the target file under external storage. For example, package "com.x" at
            // 12345678 ms gives ".../IBOX/download/com.x_12345.apk", because the milliseconds are
            // cut down to whole seconds.
            var path = Environment.getExternalStorageDirectory().toString() + File.separator
            path += "IBOX" + "/" + "download/"
            val file = File(path)
            if (!file.exists()) {
                file.mkdirs()
            }
            val time = System.currentTimeMillis()
            path = "$path$packageName" + "_" + (time / 1000) + ".apk"
            API_DownloadMgr.getInstance().addNewDownload(
                downloadUrl, displayName, path, packageName, iconUrl,
                true, null, API_DownloadMgr.DL_TYPE.Flash, splashScreen.context
            )
        } else {
            // Without a download manager the URL is handed to NetUtils to open instead.
            NetUtils.openUrl(splashScreen.context, downloadUrl)
        }
    }



    // Counts the skip button down once per second, then reports the current status
    private val countdownRunnable =object : Runnable {
        // Each call while countdown is above zero decrements it, updates the label and reschedules
        // itself. The call that finds zero dispatches status and does not reschedule, which ends
        // the loop.
        override fun run() {
            if(countdown!=0){
                countdown--
                upSkip(countdown)
                handler.postDelayed(this, delayMillis.toLong())
            }else{
                dispatchStatus(status)
            }
        }
    }

    /**
     * Writes the field as well as the label, so callers that pass a new value also move the
     * countdown. The text is the fixed label, a space and the number.
     */
    private fun upSkip(countdown: Int) {
        this.countdown = countdown
        skipButton.text="${"跳过" + " %d".format(countdown)}"
    }

    /**
     * Same flow as handleDownloadClick, but the URL opens in the in-app web view when that API
     * exists, or otherwise through NetUtils.
     */
    private fun handleWebClick(
        type:Int,
        bannerId: String,
        splashScreen: SplashScreen,
        downloadUrl:String, view: View
    ){
        val map = HashMap<String, String>()
        map.put(type.toString(), bannerId)
        UMPostUtils.onEventMap(splashScreen.context, "flash_click", map)
        splashScreen.dispatchStatus("SplashClick")

        if (API_WebView.getInstance() != null) {
            API_WebView.getInstance()
                .startWebViewActivity(
                    splashScreen.context, downloadUrl
                )
        } else {
            NetUtils.openUrl(splashScreen.context, downloadUrl)
        }
    }

    /**
     * Called from initViews and again from showImage. setOnClickListener replaces any earlier
     * listener, so repeated calls leave a single handler.
     */
    private fun bindSkipClick() {
        skipButton.setOnClickListener {
            onSkipClick(this,it)
        }
    }


    /**
     * skipped is set before dispatching so that any later SDK dismissal callback does not also
     * report success.
     */
    private fun onSkipClick(splashScreen: SplashScreen, it: View) {
        splashScreen.skipped=true
        UMPostUtils.onEvent(splashScreen.context, "flash_skip")
        splashScreen.dispatchStatus("SplashSkip")
    }


    /**
     * Does nothing at all when no listener is set, and it ignores unknown event strings. Every
     * terminal event releases the splash; SplashShow only notifies.
     */
    private fun  dispatchStatus(event: String) {
        if (splashBuilder.splashListener != null) {
            when(event){
                "SplashClick"->{
                    splashBuilder.splashListener?.onClick()
                    release()
                }
                "SplashShow"->{
                    splashBuilder.splashListener?.onShow()
                }
                "SplashSkip"->{
                    splashBuilder.splashListener?.onSkip()
                    release()
                }
                "SplashFail"->{
                    // A failure reaches the listener as onPrepared, not through a separate failure
                    // callback.
                    splashBuilder.splashListener?.onPrepared()
                    release()
                }
                "SplashSuccess"->{
                    splashBuilder.splashListener?.onSuccess()
                    release()
                }
            }
        }
    }

    /**
     * The presenter is created only once. attachView runs before the view is added to the
     * container.
     */
    private fun initViews() {
        if(presenter==null){
            presenter= SplashAdPresenter()
        }
        splashView.let {parentLayout->
            bindSkipClick()
            setGgImageBackground()
            appNameView.text=AppUtils.getAppName(context)
            // When idoImage is hidden, the app name is shown in its place. When idoImage is shown,
            // the app name's visibility stays as the layout sets it.
            if (!splashBuilder.isShowIdoImage) {
                idoImage.visibility = View.GONE
                appNameView.visibility = View.VISIBLE
            } else {
                idoImage.visibility = View.VISIBLE
            }
        }
        presenter?.attachView(this)
        splashBuilder.container.addView(splashView)
    }

    /**
     * Called when an ad actually appears, so the bottom bar stays visible during the plain splash.
     */
    private fun hideBottomLayoutIfConfigured() {
        if (splashBuilder.isHideBottom) {
            bottomLayout.visibility = View.GONE
        }
    }


    /**
     * Must be called once after construction.
     */
    fun start() {
        if (NetUtils.isNetworkAvailable(context)) {
            UMPostUtils.onEvent(context, "flash_start")
            // presenter is always assigned during construction by initViews(), so the
            // assertion holds.
            presenter!!.loadAd()
            // A plain post rather than postDelayed, so the first tick shows 5 immediately.
            handler.post(countdownRunnable)
        } else {
            UMPostUtils.onEvent(context, "no_internet")
            Log.e("DOSPLASH", "No NetWork")
            // With no network no ad is requested and the countdown never starts; the listener gets
            // onPrepared and the splash is released at once.
            dispatchStatus("SplashFail")
        }
    }

    /**
     * Loads the URL into ggImage through Glide. The listener switches the UI to ad mode only once
     * the image is ready, and a load failure ends the splash through onError.
     */
    override fun showImage(url: String,id:String) {
        val request: RequestBuilder<Drawable> = Glide.with(context).load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.e("DOSPLASH", context.getString(R.string.loadimgerror))
                    onError("flash_ziying_failed")
                    // Returning false lets Glide carry on with its default handling of the target.
                    return false
                }

                override fun onResourceReady(
                    drawable: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    skipButton.visibility=View.VISIBLE
                    idoImage.visibility=View.GONE
                    // Rebinding here keeps the skip button wired after it becomes visible for the
                    // ad.
                    bindSkipClick()
                    hideBottomLayoutIfConfigured()
                    val map = HashMap<String, String>()
                    map.put("AdId", id)
                    UMPostUtils.onEventMap(context, "flash_show", map)
                    try {
                        // Any non-bitmap drawable is treated as a GIF and set to play once. If the
                        // cast fails, the exception is caught and the ad still shows.
                        if (drawable !is BitmapDrawable) {
                            (drawable as GifDrawable?)?.setLoopCount(1)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    status= "SplashSuccess"
                    return false
                }
            })
        request.into(ggImage)
    }

    override fun setWebClick(url: String,type:Int,id:String) {
        // Both this method and setDownloadClick set ggImage's click listener, and whichever call
        // comes last decides what a tap does.
        ggImage.setOnClickListener {view->
            handleWebClick(type,id,this,url,view)
        }
    }

    override fun showSdkSplash(adType: String) {
        // An unrecognised type does nothing, and the running countdown still ends the splash.
        when (adType) {
            "FIRST_GDT", "GDT" -> {
                // If the SDK instance or the position id is missing, the presenter is asked for
                // the next cached ad instead.
                val splash = Splash_API_TX.getInstance()
                if (splash != null) {
                    if (splashBuilder.gdtPosId?.isNotEmpty() == true) {
                        splash.SplashTx(otherLayout, splashBuilder.gdtPosId, object:Splash_API_TX.SplashListener{
                            private var clicked=false
                            override fun onClick() {
                                clicked=true
                                UMPostUtils.onEvent(context, "gdt_click")
                                // The click is dispatched 500 ms later, not at once, and clicked
                                // is set first so a dismissal in between is not reported as
                                // success.
                                handler.postDelayed({
                                    Log.e("DOSPLASH", "onClick")
                                    dispatchStatus("SplashClick")
                                }, 500)
                            }
                            // A dismissal counts as success only when the user neither clicked nor
                            // skipped; otherwise that other path has already dispatched.
                            override fun onDismissed() {
                                UMPostUtils.onEvent(context, "gdt_show")
                                if (!clicked && !skipped) {
                                    dispatchStatus("SplashSuccess")
                                }
                            }
                            override fun onPresent() {
                                dispatchStatus("SplashShow")
                                // Stops our countdown once the SDK splash is on screen, so the
                                // SDK's own timing decides when it ends.
                                handler.removeCallbacks(countdownRunnable)
                                hideBottomLayoutIfConfigured()
                            }
                            override fun onFailed(code: String, msg: String) {
                                Log.e("DOSPLASH", "GDTFail:$code:$msg")
                                val map = HashMap<String, String>()
                                map.put("error", "$code:$msg")
                                UMPostUtils.onEventMap(context, "gdt_pullfailed", map)
                                // Falls back only if at least two ticks remain. Countdown 3 tries
                                // the next cached ad, while countdown 1 fails the whole splash
                                // through onError.
                                if (countdown>=2){
                                    presenter?.showNextCachedAd()
                                }else{
                                    onError("GdtFail Time is less than 2 seconds")
                                }

                            }
                            override fun onLoaded() {
                                UMPostUtils.onEvent(context, "gdt_pullsucceed")
                            }
                        })

                    } else {
                        Log.e("DOSPLASH", "No GDT PosID")
                        presenter?.showNextCachedAd()
                    }
                } else {
                    Log.e("DOSPLASH", "No GDT SDK")
                    presenter?.showNextCachedAd()
                }
            }
            "BAIDU" -> {
                // Unlike the GDT and TOUTIAO branches, no position id is checked before loading.
                val splash = Splash_API_BD.getInstance()
                if (splash != null) {
                    splash.LoadSplash(
                        otherLayout, splashBuilder.baiduAppId, splashBuilder.baiduPosId,
                        object:Splash_API_BD.SplashListener{
                            private var clicked=false
                            override fun onClick() {
                                clicked=true
                                UMPostUtils.onEvent(context, "bd_click")
                                handler.postDelayed({
                                    Log.e("DOSPLASH", "onClick")
                                    dispatchStatus("SplashClick")
                                }, 500)
                            }
                            override fun onDismissed() {
                                if (!clicked && !skipped) {
                                    dispatchStatus("SplashSuccess")
                                }
                            }
                            override fun onPresent() {
                                dispatchStatus("SplashShow")
                                UMPostUtils.onEvent(context, "bd_pullsucceed")
                                handler.removeCallbacks(countdownRunnable)
                                hideBottomLayoutIfConfigured()
                            }
                            override fun onFailed(err: String?) {
                                val map = HashMap<String, String>()
                                map.put("error", err.toString())
                                UMPostUtils.onEventMap(context, "bd_pullfailed", map)
                                if (countdown>=2){
                                    presenter?.showNextCachedAd()
                                }else{
                                    onError("BDFail Time is less than 2 seconds")
                                }

                            }
                            // Closing the landing page triggers no status.
                            override fun onLpClosed() {

                            }
                        }
                        )
                } else {
                    presenter?.showNextCachedAd()
                }
            }

            "KS" -> {
                val splash = Splash_API_KS.getInstance()
                if (splash != null) {
                    splash.loadSplashKS(
                        otherLayout,
                        splashBuilder.ksNativePosID.toLong(),
                        object : Splash_API_KS.SplashListener {
                            private var clicked=false
                            override fun onClick() {
                                clicked=true
                                UMPostUtils.onEvent(context, "ks_click")
                                handler.postDelayed(
                                    {
                                        Log.e("DOSPLASH", "onClick")
                                        dispatchStatus("SplashClick")
                                    }, 500
                                )
                            }
                            override fun onDismissed() {
                                if (!clicked && !skipped) {
                                    dispatchStatus("SplashSuccess")
                                }
                            }
                            override fun onFailed(tag: Int, msg: String) {
                                Log.e("DOSPLASH", "KSError:$tag $msg")
                                val map = HashMap<String, String>()
                                map.put(
                                    "error", "$tag:$msg"
                                )
                                UMPostUtils.onEventMap(context, "ks_pullfailed", map)
                                if (countdown>=2){
                                    presenter?.showNextCachedAd()
                                }else{
                                    onError("KSFail Time is less than 2 seconds")
                                }
                            }
                            // The KS splash hides our skip button when it loads, but our countdown
                            // keeps running until onPresent.
                            override fun onLoaded() {
                                skipButton.visibility = View.GONE
                                UMPostUtils.onEvent(context, "ks_pullsucceed")
                            }
                            override fun onPresent() {
                                dispatchStatus("SplashShow")
                                UMPostUtils.onEvent(context, "ks_show")
                                handler.removeCallbacks(countdownRunnable)
                                hideBottomLayoutIfConfigured()
                            }
                            // An SDK skip does not set skipped; it dispatches SplashSkip directly.
                            override fun onSkipped() {
                                dispatchStatus("SplashSkip")
                            }
                            // After a click, closing the download tip is what ends the splash as
                            // success, unless the user skipped.
                            override fun onDownloadTipsDismiss() {
                                UMPostUtils.onEvent(context, "ks_download_tip_dismiss")
                                if (clicked) {
                                    if (!skipped) {
                                        dispatchStatus("SplashSuccess")
                                    }
                                }
                            }
                            override fun onDownloadTipsShow() {
                                UMPostUtils.onEvent(context, "ks_download_tip_show")
                            }
                            override fun onDownloadTipsCancel() {
                                UMPostUtils.onEvent(context, "ks_download_tip_cancel")
                            }
                        })
                } else {
                    presenter?.showNextCachedAd()
                }
            }
            "TOUTIAO" -> {
                val splash = Splash_API_TT.getInstance()
                if (splash != null) {
                    if (splashBuilder.ttPosId?.isNotEmpty() == true) {
                        // Needs a non-empty ttPosId; ttAppId and ttSplashConfig are passed as they
                        // are.
                        splash.LoadSplash(context,splashBuilder.ttAppId, splashBuilder.ttPosId,
                            otherLayout, splashBuilder.ttSplashConfig,
                        object :Splash_API_TT.SplashListener {
                            private var clicked=false
                            override fun onClicked() {
                                UMPostUtils.onEvent(context, "jrtt_click")
                                clicked=true
                                handler.postDelayed(
                                    {
                                        dispatchStatus("SplashClick")
                                    }, 500
                                )
                            }
                            override fun onError(code: Int, msg: String?) {
                                Log.e("DOSPLASH", "JRTTError:$code $msg")
                                val map = HashMap<String, String>()
                                map.put("error", "$code:$msg")
                                UMPostUtils.onEventMap(context, "jrtt_pullfaild", map)
                                if (countdown>=2){
                                    presenter?.showNextCachedAd()
                                }else{
                                    // The qualifier is needed because this listener declares its
                                    // own onError, which would otherwise be called here.
                                    this@SplashScreen.onError("JRTTFail Time is less than 2 seconds")
                                }
                            }
                            override fun onLoaded() {
                                UMPostUtils.onEvent(context, "jrtt_pullsucceed")
                                skipButton.visibility=View.GONE
                                // Here the countdown stops as soon as the ad loads, not when it is
                                // shown as in the other SDK branches.
                                handler.removeCallbacks(countdownRunnable)
                                hideBottomLayoutIfConfigured()
                            }
                            override fun onShow() {
                                dispatchStatus("SplashShow")
                                UMPostUtils.onEvent(context, "jrtt_show")
                            }
                            override fun onSkip() {
                                UMPostUtils.onEvent(context, "jrtt_skip")
                                dispatchStatus("SplashSkip")
                            }
                            // Normal end of the ad's display time, reported as success unless the
                            // user clicked or skipped.
                            override fun onTimeOver() {
                                if (!clicked && !skipped) {
                                    dispatchStatus("SplashSuccess")
                                }
                            }
                            // A load timeout is a failure and goes through the shared error path.
                            override fun onTimeout() {
                                UMPostUtils.onEvent(context, "jrtt_timeout")
                                this@SplashScreen.onError("jrtt_timeout")
                            }
                        }
                        )
                    } else {
                        Log.e("DOSPLASH", "No JRTT PosID")
                        presenter?.showNextCachedAd()
                    }
                } else {
                    Log.e("DOSPLASH", "No JRTT SDK")
                    presenter?.showNextCachedAd()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Routes taps on ggImage to the download flow. A later setWebClick replaces this listener.
     */
    override fun setDownloadClick(
        fileUrl: String,
        titleName: String,
        packageName: String,
        iconUrl: String,
        soureType: Int,
        id: String
    ) {
        //下载类
        ggImage.setOnClickListener { view ->
            handleDownloadClick(soureType,id,this,packageName,fileUrl,titleName,iconUrl,view)
        }
    }

    /**
     * Central failure path: logs the message, reports it as flash_failed, and then lets
     * dispatchStatus send onPrepared and release.
     */
    override fun onError(msg: String) {
        Log.e("DOSPLASH", msg)
        val map = HashMap<String, String>()
        map.put("error", msg)
        UMPostUtils.onEventMap(context, "flash_failed", map)
        dispatchStatus("SplashFail")
    }

    /**
     * Stops the countdown, clears any SDK view, detaches the presenter and releases the builder,
     * in that order. Any exception is caught so that ending the splash never throws.
     */
    fun release() {
        try {
            handler.removeCallbacks(countdownRunnable)
            otherLayout.removeAllViews()
            presenter?.detachView()
            splashBuilder.release()
        } catch (e: Exception) {
            e.printStackTrace()
            // Reports only the top stack frame (file, line and method) of the failure as a
            // flash_failed event.
            val stackTraceElement = e.stackTrace[0]
            val map = HashMap<String, String>()
            map.put("detachError", "File=" + stackTraceElement.fileName + "-Line="
                        + stackTraceElement.lineNumber + "-Method=" + stackTraceElement.methodName)
            UMPostUtils.onEventMap(context, "flash_failed", map)
        }
    }
}
