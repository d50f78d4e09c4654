// Stand-in for the Toutiao splash ad module that Splash_API_TT.getInstance() creates. The Toutiao
// ad SDK is not on this machine: it loads no ad and reports that to onError.
package api.ttSplash

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import api.txSplash.Splash_API_TT

class TT_Splash : Splash_API_TT() {
    override fun LoadSplash(
        context: Context, appId: String?, posId: String?, view: ViewGroup, config: Any?,
        listener: SplashListener
    ) {
        Handler(Looper.getMainLooper()).post { listener.onError(-1, "no ad: the Toutiao SDK is not on this machine") }
    }
}
