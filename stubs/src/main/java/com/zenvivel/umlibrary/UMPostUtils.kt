// Stand-in for the maker's Umeng analytics wrapper (com.zenvivel.umlibrary). There is no analytics
// server here: events and page changes are written to the log, and onKillProcess ends the process.
package com.zenvivel.umlibrary

import android.content.Context
import android.os.Process
import android.util.Log

object UMPostUtils {
    private const val TAG = "UMPostUtils"
    private var debugLog = false

    fun preInit(context: Context, appKey: String, channel: String) {
        Log.i(TAG, "preInit channel=$channel")
    }

    fun init(context: Context) {
        Log.i(TAG, "init")
    }

    /** When on, page and activity changes are logged too; events always are. */
    fun setDebugLog(on: Boolean) {
        debugLog = on
    }

    fun onEvent(context: Context, eventId: String) {
        Log.i(TAG, "event $eventId")
    }

    fun onEventMap(context: Context, eventId: String, map: Map<String, String>) {
        Log.i(TAG, "event $eventId $map")
    }

    fun onActivityPause(context: Context) = page("pause ${context.javaClass.simpleName}")

    fun onActivityResume(context: Context) = page("resume ${context.javaClass.simpleName}")

    fun onFragmentPause(context: Context, name: String) = page("pause $name")

    fun onFragmentResume(context: Context, name: String) = page("resume $name")

    fun submitPolicyGrant(context: Context, granted: Boolean) {
        Log.i(TAG, "policy granted=$granted")
    }

    /** Ends this process, as the app asks when the user refuses the privacy policy. */
    fun onKillProcess(context: Context) = Process.killProcess(Process.myPid())

    private fun page(msg: String) {
        if (debugLog) Log.d(TAG, msg)
    }
}
