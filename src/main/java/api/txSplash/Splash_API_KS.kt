/*
 * Declares the splash load call, keyed by a numeric position id, and the listener's events, three
 * of them about download tips; getInstance() returns one lazily created KS_Splash, reused
 * afterwards.
 */
package api.txSplash

import android.view.ViewGroup
import api.ksSplash.KS_Splash

/**
 * 快手开屏: shows a KS splash ad in the given container. getInstance() gives the KS module.
 */
abstract class Splash_API_KS {
    abstract fun loadSplashKS(view: ViewGroup, posId: Long, listener: SplashListener)

    interface SplashListener {
        fun onClick()
        fun onDismissed()
        fun onFailed(tag: Int, msg: String)
        fun onLoaded()
        fun onPresent()
        fun onSkipped()
        fun onDownloadTipsDismiss()
        fun onDownloadTipsShow()
        fun onDownloadTipsCancel()
    }

    companion object {
        private val module: Splash_API_KS by lazy { KS_Splash() }

        fun getInstance() = module
    }
}
