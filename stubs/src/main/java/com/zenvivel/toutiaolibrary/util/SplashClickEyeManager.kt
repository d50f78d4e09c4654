// Stand-in for the Toutiao splash "click eye" helper (com.zenvivel.toutiaolibrary.util): the small
// window left by a Toutiao splash ad; no such ad is shown in this build, so none is supported.
package com.zenvivel.toutiaolibrary.util

class SplashClickEyeManager private constructor() {
    val isSupportSplashClickEye: Boolean = false

    companion object {
        private val instance = SplashClickEyeManager()

        @JvmStatic
        fun getInstance(): SplashClickEyeManager = instance
    }
}
