// Stand-in for the maker's switch-model client (switchmodel.core). No switch server is here: the
// hot-start mode and time are the ones kept on this machine by app.dalvonex.SwitchConfig.
package switchmodel.core

import android.content.Context
import android.util.Log
import app.dalvonex.SwitchConfig

class SwitchModel private constructor() {
    val service = Service()

    class Service {
        /** Would ask the server for the switches under key; with none here, SwitchConfig keeps its values. */
        fun fetch(context: Context, packageName: String, version: String, channel: String, key: String) {
            Log.i("SwitchModel", "no switch server; $key stays as stored")
        }

        fun getHotMode(context: Context): Int = SwitchConfig.getHotMode(context)

        fun getHotTime(context: Context): Int = SwitchConfig.getHotTime(context)
    }

    companion object {
        private val instance = SwitchModel()

        @JvmStatic
        fun getInstance(): SwitchModel = instance
    }
}
