// Stand-in for the module behind api.API_TX_Manager, whose init starts the Tencent GDT ad SDK.
// The ad SDK is not on this machine, so there is nothing to start; its stand-in SplashAD loads no ad.
package api

import android.content.Context

class API_TX_Manager {
    fun init(context: Context, appId: String) {}

    companion object {
        private val module: API_TX_Manager by lazy { API_TX_Manager() }

        fun getInstance() = module
    }
}
