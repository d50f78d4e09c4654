// Stand-in for the Toutiao splash card helper (com.zenvivel.toutiaolibrary.util): the card
// continues a Toutiao splash ad inside the next screen; no such ad is shown in this build.
package com.zenvivel.toutiaolibrary.util

import android.app.Activity

class SplashCardManager private constructor() {
    fun canShowInnerActivityCard(): Boolean = false

    fun showInnerActivitySplashCard(activity: Activity) {}

    companion object {
        private val instance = SplashCardManager()

        @JvmStatic
        fun getInstance(): SplashCardManager = instance
    }
}
