// Stand-in for the maker's Toutiao full-screen video ad (com.zenvivel.toutiaolibrary): the ad SDK
// is not in this build, so every load reports "no ad" through the listener's onError.
package com.zenvivel.toutiaolibrary

import android.app.Activity
import api.ttfullvideo.FullVideo_API_TT

class TT_FullVideo : FullVideo_API_TT() {
    override fun LoadTTFullVideo(
        activity: Activity, appId: String, adId: String, orientation: Int,
        isExpress: Boolean, adCount: Int, listener: TTFullVideoListener?
    ) {
        listener?.onError(-1, "no ad: the Toutiao SDK is not in this build")
    }

    override fun onDestroy() {}
}
