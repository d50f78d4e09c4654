// Stand-in for the Tencent GDT ad SDK's splash listener type (com.qq.e.ads.splash). The stand-in
// SplashAD only ever calls onNoAD.
package com.qq.e.ads.splash

import com.qq.e.comm.util.AdError

interface SplashADListener {
    fun onADClicked()
    fun onADDismissed()
    fun onADPresent()
    fun onADLoaded()
    fun onNoAD(error: AdError)
}
