// Stand-in for the Tencent GDT ad SDK's splash ad (com.qq.e.ads.splash.SplashAD). The ad SDK is
// not on this machine: it loads no ad and reports that to the listener's onNoAD.
package com.qq.e.ads.splash

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError

class SplashAD(context: Context, posId: String, private val listener: SplashADListener, timeout: Int) {

    /** No ad is ever shown, so no download ever asks for confirmation. */
    fun setDownloadConfirmListener(listener: DownloadConfirmListener?) {}

    /** Answers asynchronously on the main looper, as the SDK does, with no ad. */
    fun fetchAndShowIn(container: ViewGroup) {
        Handler(Looper.getMainLooper()).post { listener.onNoAD(AdError(-1, "no ad: the GDT SDK is not on this machine")) }
    }
}
