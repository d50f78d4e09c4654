/*
 * Declares the splash load call, taking a context, ids, the container and an untyped config, and
 * the listener's events, which keep a timeout (onTimeout) apart from the countdown ending
 * (onTimeOver); getInstance() returns one lazily created TT_Splash.
 */
package api.txSplash

import android.content.Context
import android.view.ViewGroup
import api.ttSplash.TT_Splash

/**
 * 头条开屏: shows a Toutiao splash ad in the given container. getInstance() gives the Toutiao
 * module.
 */
abstract class Splash_API_TT {
    abstract fun LoadSplash(
        context: Context, appId: String?, posId: String?, view: ViewGroup, config: Any?,
        listener: SplashListener
    )

    interface SplashListener {
        fun onClicked()
        fun onError(code: Int, msg: String?)
        fun onLoaded()
        fun onShow()
        fun onSkip()
        fun onTimeOver()
        fun onTimeout()
    }

    companion object {
        private val module: Splash_API_TT by lazy { TT_Splash() }

        fun getInstance() = module
    }
}
