/*
 * Fluent builder: each setter returns the builder itself, and build() hands the whole object to
 * SplashScreen, which reads its fields.
 */
package app.splash

import android.content.Context
import android.view.ViewGroup
import api.splash.callback.SplashEventCallback

/**
 * 开屏配置: SplashActivity fills it in, build() gives the SplashScreen that reads it.
 * Ids that no setter fills stay unset, so those ad slots are skipped.
 */
class SplashBuilder(val context: Context?) {
    /**
     * lateinit, so reading container before setContainer() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: ViewGroup
        private set
    var gdtAppId: String? = null
        private set
    var gdtPosId: String = ""
        private set
    var ttAppId: String? = null
        private set
    /**
     * These are vals fixed at their defaults; no setter or constructor path changes them.
     */
    val ttPosId: String? = null
    val ttSplashConfig: Any? = null
    val baiduAppId: String? = null
    val baiduPosId: String? = null
    val ksNativePosID = 0L
    val backgroundRes = 0
    val isShowIdoImage = false
    val isHideBottom = false
    /**
     * Skipping stays allowed unless setSkippable(false) is called.
     */
    var isSkippable = true
        private set
    var isTapToJump = false
        private set
    /**
     * Cleared by release(), so readers must expect null afterwards.
     */
    var splashListener: SplashEventCallback? = null
        private set

    /**
     * A null container fails here with a NullPointerException from !!, at the call itself rather
     * than later in SplashScreen.
     */
    fun setContainer(container: ViewGroup?) = apply { this.container = container!! }

    fun setGdtAppId(appId: String) = apply { gdtAppId = appId }

    fun setGdtPosId(posId: String) = apply { gdtPosId = posId }

    fun setTtAppId(appId: String) = apply { ttAppId = appId }

    fun setSkippable(skippable: Boolean) = apply { isSkippable = skippable }

    fun setTapToJump(tapToJump: Boolean) = apply { isTapToJump = tapToJump }

    fun setEventCallback(callback: SplashEventCallback) = apply { splashListener = callback }

    fun build() = SplashScreen(this)

    /**
     * Drops the listener, so a second terminal event after the splash has ended goes nowhere.
     * The context stays: a click handler still uses it after release() to start its download.
     */
    fun release() {
        splashListener = null
    }
}
