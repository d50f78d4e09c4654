/*
 * Implements every video-playback callback of a native express ad view with an empty body. A view
 * given this listener has its video events received but ignored, so any reaction to playback has
 * to be added in these methods.
 */
package lorvelio.txExpress

import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.util.AdError

class TX_ExpressMediaListener : NativeExpressMediaListener {
    override fun onVideoInit(nativeExpressADView: NativeExpressADView) {

    }

    override fun onVideoLoading(nativeExpressADView: NativeExpressADView) {

    }

    override fun onVideoReady(nativeExpressADView: NativeExpressADView, l: Long) {

    }

    override fun onVideoStart(nativeExpressADView: NativeExpressADView) {

    }

    override fun onVideoPause(nativeExpressADView: NativeExpressADView) {

    }

    override fun onVideoComplete(nativeExpressADView: NativeExpressADView) {

    }

    /**
     * This is the only callback here whose view parameter is nullable, so code added to it must
     * handle null.
     */
    override fun onVideoCached(nativeExpressADView: NativeExpressADView?) {

    }

    override fun onVideoError(nativeExpressADView: NativeExpressADView, adError: AdError) {

    }

    override fun onVideoPageOpen(nativeExpressADView: NativeExpressADView) {

    }

    override fun onVideoPageClose(nativeExpressADView: NativeExpressADView) {

    }
}
