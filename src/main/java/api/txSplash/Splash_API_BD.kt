/*
 * Declares how a splash ad is loaded into a container and which events reach SplashListener;
 * getInstance() returns one lazily created BD_Splash shared by all callers.
 */
package api.txSplash

import android.view.ViewGroup
import api.bdSplash.BD_Splash

/**
 * 百度开屏: shows a Baidu splash ad in the given container. getInstance() gives the Baidu module.
 */
abstract class Splash_API_BD {
    abstract fun LoadSplash(view: ViewGroup, appId: String?, posId: String?, listener: SplashListener)

    interface SplashListener {
        fun onClick()
        fun onDismissed()
        fun onPresent()
        fun onFailed(err: String?)
        fun onLpClosed()
    }

    companion object {
        private val module: Splash_API_BD by lazy { BD_Splash() }

        fun getInstance() = module
    }
}
