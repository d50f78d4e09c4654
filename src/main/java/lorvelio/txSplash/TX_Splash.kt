/*
 * Loads a full-screen splash ad into the given container and shows a confirmation dialog, built
 * from the APK info URL, whenever the ad asks to confirm a download; the caller's listener is
 * wrapped for both event kinds.
 */
package lorvelio.txSplash

import api.splash.Splash_API_TX
import com.qq.e.ads.splash.SplashAD
import lorvelio.download.DownloadApkConfirmDialog
import lorvelio.download.DownloadConfirmHelper
import android.view.ViewGroup

class TX_Splash : Splash_API_TX() {
    override fun loadSplashTx(
        view: ViewGroup, adposid: String, listener: Splash_API_TX.TXSplashListener,
    ) {


        // The last argument sets a 5000 ms fetch timeout.
        val splashAD = SplashAD(view.context, adposid, SplashAdListener(listener), 5000)
        //设置下载确认监听
        splashAD.setDownloadConfirmListener { activity, state, info, goDownload ->

            val dialog = DownloadApkConfirmDialog(
                activity,
                DownloadConfirmHelper.getApkJsonInfoUrl(info), goDownload,
                DownloadDialogListener(listener)
            )

            //判断弹窗的状态
            if ((state and 0x100) != 0) {
                // Only states with bit 0x100 set get the install tip.
                dialog.setInstallTip()
            }

            dialog.show()
        }
        // The full-screen ad is fetched, then shown in the container once it has loaded.
        splashAD.fetchFullScreenAndShowIn(view)
    }
}
