/*
 * Translates the interstitial SDK's callbacks into TXInteractionListener calls: no ad becomes
 * onError with code and message, receive becomes onFullScreenVideoCachedReady, and click, close
 * and render success become onClicked, onClosed and onShow. The other callbacks are ignored.
 */
package lorvelio.txInterstitial

import api.Interaction.Interaction_API_TX

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

class TX_InterstitialListener(
        private val listener: Interaction_API_TX.TXInteractionListener) : UnifiedInterstitialADListener {

    override fun onNoAD(error: AdError) {
       listener.onError(error.errorCode,error.errorMsg)
    }

    /**
     * Readiness is signalled when the ad is received, not in onVideoCached, which is left empty.
     */
    override fun onADReceive() {
        listener.onFullScreenVideoCachedReady()
    }

    override fun onVideoCached() {

    }

    override fun onADOpened() {

    }

    override fun onADExposure() {

    }

    override fun onADClicked() {
        listener.onClicked()
    }

    override fun onADLeftApplication() {

    }

    override fun onADClosed() {
        listener.onClosed()
    }

    /**
     * The caller's onShow fires when rendering succeeds, not on exposure.
     */
    override fun onRenderSuccess() {
        listener.onShow()
    }

    override fun onRenderFail() {

    }


}
