/*
 * Declares the splash call for an ad position id with an optional listener; SplashAdListener maps
 * SDK events onto SplashListener. getInstance() returns one lazily created TX_Splash.
 */
package api.txSplash

import android.view.ViewGroup

/**
 * 广点通开屏: shows a GDT splash ad in the given container. getInstance() gives TX_Splash.
 */
abstract class Splash_API_TX {
    abstract fun SplashTx(view: ViewGroup, adposid: String, listener: SplashListener?)

    interface SplashListener {
        fun onClick()
        fun onDismissed()
        fun onPresent()
        fun onFailed(code: String, msg: String)
        fun onLoaded()
    }

    companion object {
        private val module: Splash_API_TX by lazy { TX_Splash() }

        fun getInstance() = module
    }
}
