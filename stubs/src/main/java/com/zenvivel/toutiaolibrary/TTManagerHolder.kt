// Stand-in for the maker's Toutiao (Pangle) SDK holder (com.zenvivel.toutiaolibrary): the ad SDK
// is not in this build, so starting it only records that the start was made.
package com.zenvivel.toutiaolibrary

import android.content.Context

object TTManagerHolder {
    var initSuccess = false

    /** options are the SDK's start flags, which this stand-in has no use for. */
    @JvmStatic
    fun doInit(context: Context, appId: String, vararg options: Boolean) {
        initSuccess = true
    }
}
