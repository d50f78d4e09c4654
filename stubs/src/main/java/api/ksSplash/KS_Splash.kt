// Stand-in for the KS (Kuaishou) splash ad module that Splash_API_KS.getInstance() creates. The KS
// ad SDK is not on this machine: it loads no ad and reports that to onFailed.
package api.ksSplash

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import api.txSplash.Splash_API_KS

class KS_Splash : Splash_API_KS() {
    override fun loadSplashKS(view: ViewGroup, posId: Long, listener: SplashListener) {
        Handler(Looper.getMainLooper()).post { listener.onFailed(-1, "no ad: the KS SDK is not on this machine") }
    }
}
