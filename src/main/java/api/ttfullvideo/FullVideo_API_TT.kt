/*
 * Abstract contract for loading and showing a full-screen video ad. Results come back through
 * TTFullVideoListener, whose onError carries a numeric code and a message; the listener may be
 * null.
 */
package api.ttfullvideo

import android.app.Activity

/**
 * The api layer's full-screen video slot (Toutiao): load an ad and show it, reporting through
 * TTFullVideoListener.
 */
abstract class FullVideo_API_TT {
    abstract fun LoadTTFullVideo(
        activity: Activity, appId: String, adId: String, orientation: Int,
        isExpress: Boolean, adCount: Int, listener: TTFullVideoListener?
    )

    abstract fun onDestroy()

    interface TTFullVideoListener {
        fun onObShow()
        fun onObVideoBarClick()
        fun onObClose()
        fun onVideoComplete()
        fun onSkippedVideo()
        fun onError(code: Int, message: String)
    }
}
