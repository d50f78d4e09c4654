// Stand-in for the Baidu splash ad module that Splash_API_BD.getInstance() creates. The Baidu ad
// SDK is not on this machine: it loads no ad and reports that to onFailed.
package api.bdSplash

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import api.txSplash.Splash_API_BD

class BD_Splash : Splash_API_BD() {
    override fun LoadSplash(view: ViewGroup, appId: String?, posId: String?, listener: SplashListener) {
        Handler(Looper.getMainLooper()).post { listener.onFailed("no ad: the Baidu SDK is not on this machine") }
    }
}
