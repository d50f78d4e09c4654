// Stand-in for the Tencent GDT ad SDK's download-confirm callback (com.qq.e.comm.compliance): the
// app's answer to the SDK's download confirmation.
package com.qq.e.comm.compliance

interface DownloadConfirmCallBack {
    fun onConfirm()
    fun onCancel()
}
