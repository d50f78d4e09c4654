/*
 * Builds a modal confirmation dialog for an app download and reports the user's choice twice:
 * first to the SDK's optional callBack, then to the required listener. installTip is read only
 * while show() builds the message, so setInstallTip() must come before show().
 */
package api.download

import android.app.AlertDialog
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack

/**
 * Asks the user to confirm an ad's app download before the GDT SDK starts it. The answer goes to
 * the SDK's callBack and then to the caller's listener.
 */
class DownloadApkConfirmDialog(
    private val context: Context,
    private val infoUrl: String,
    private val callBack: DownloadConfirmCallBack?,
    private val listener: TXDownloadConfirmCallBack
) {
    private var installTip = false

    interface TXDownloadConfirmCallBack {
        fun onConfirm()
        fun onCancel()
    }

    /** Also tells the user that the app is installed once it has downloaded. */
    fun setInstallTip() {
        installTip = true
    }

    fun show() {
        var message = "即将下载应用，是否继续？\n应用信息：$infoUrl"
        if (installTip) message += "\n下载完成后将自动安装"
        // Not cancelable, so back presses and outside taps cannot close it; it closes only through
        // a button, and each button fires both callbacks.
        AlertDialog.Builder(context)
            .setTitle("下载确认")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("下载") { _, _ ->
                callBack?.onConfirm()
                listener.onConfirm()
            }
            .setNegativeButton("取消") { _, _ ->
                callBack?.onCancel()
                listener.onCancel()
            }
            .show()
    }
}
