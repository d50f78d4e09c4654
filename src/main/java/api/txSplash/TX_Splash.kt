/*
 * Fetches and shows a Tencent SDK splash ad inside the given container with a 5000 ms fetch delay.
 * It also intercepts the SDK's download confirmation and shows a DownloadApkConfirmDialog in its
 * place. Either choice in that dialog ends the splash through onDismissed.
 */
package api.txSplash

import android.view.ViewGroup
import api.download.DownloadApkConfirmDialog
import api.download.DownloadConfirmHelper
import com.qq.e.ads.splash.SplashAD

class TX_Splash:Splash_API_TX() {
    override fun SplashTx(view: ViewGroup, adposid: String, listener: SplashListener?) {
        val splashAd = SplashAD(view.context, adposid, SplashAdListener(listener), 5000)
        splashAd.setDownloadConfirmListener { activity, scenes, apkInfoUrl, callBack ->
            val dialog = DownloadApkConfirmDialog(
                activity,
                DownloadConfirmHelper.getApkJsonInfoUrl(apkInfoUrl),
                callBack,
                object : DownloadApkConfirmDialog.TXDownloadConfirmCallBack {
                    // Confirm and cancel both report onDismissed, so the caller moves on whichever
                    // button is pressed.
                    override fun onConfirm() {
                        listener?.onDismissed()
                    }

                    override fun onCancel() {
                       listener?.onDismissed()
                    }
                })
            // When the scenes flags contain bit 0x100, the dialog also shows its install tip.
            if ((scenes and 0x100) != 0) {
                dialog.setInstallTip()
            }
            dialog.show()
        }
        // The confirmation listener has to be set before this call, which starts the fetch.
        splashAd.fetchAndShowIn(view)
    }

}
