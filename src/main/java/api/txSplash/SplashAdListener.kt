/*
 * Adapts the SDK's splash callbacks one-to-one onto Splash_API_TX.SplashListener; with a null
 * listener every event is dropped.
 */
package api.txSplash

import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

/**
 * Hands the GDT SDK's splash events on to the caller's listener.
 */
class SplashAdListener(private val listener: Splash_API_TX.SplashListener?) : SplashADListener {
    override fun onADClicked() {
        listener?.onClick()
    }

    override fun onADDismissed() {
        listener?.onDismissed()
    }

    override fun onADPresent() {
        listener?.onPresent()
    }

    override fun onADLoaded() {
        listener?.onLoaded()
    }

    override fun onNoAD(error: AdError) {
        // The SDK's integer error code becomes a string to fit SplashListener.onFailed.
        listener?.onFailed(error.errorCode.toString(), error.errorMsg)
    }
}
