// Stand-in for the Tencent GDT ad SDK's download-confirm listener (com.qq.e.comm.compliance): the
// SDK asks the app to confirm an ad's app download. The stand-in SDK shows no ad, so never asks.
package com.qq.e.comm.compliance

import android.app.Activity

fun interface DownloadConfirmListener {
    fun onDownloadConfirm(activity: Activity, scenes: Int, infoUrl: String, callBack: DownloadConfirmCallBack)
}
