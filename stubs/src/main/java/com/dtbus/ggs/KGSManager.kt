// Stand-in for the maker's remote switch client (com.dtbus.ggs). The switch server is not here:
// each switch is read from this machine's SharedPreferences "kgs_switch" and is off until set there.
package com.dtbus.ggs

import android.content.Context

@Suppress("UNUSED_PARAMETER")
class KGSManager(context: Context, packageName: String, channel: String, versionCode: Int) {
    interface Listener {
        fun onSucess()
        fun onResult()
        fun onFailure()
    }

    /** No switch server can be reached, so the stored switches stay as they are. */
    fun initSwitchState(listener: Listener) = listener.onFailure()

    companion object {
        const val PREFS = "kgs_switch"
        const val FULLSCREEN_VIDEO = "FULLSCREEN_VIDEO"
        const val GJX = "GJX"

        @JvmStatic
        fun getKGStatus(key: String, context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false)
    }
}
