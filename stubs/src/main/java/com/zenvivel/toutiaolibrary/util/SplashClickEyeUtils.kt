// Stand-in for the Toutiao splash "click eye" view helper (com.zenvivel.toutiaolibrary.util): it
// would move the ad's small window into group; with no ad in this build there is none to move.
package com.zenvivel.toutiaolibrary.util

import android.view.ViewGroup

object SplashClickEyeUtils {
    @JvmStatic
    fun showSplashClickEyeData(group: ViewGroup) {}
}
