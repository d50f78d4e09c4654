// Stand-in for the maker's rating dialog (com.zenvivel.privacy): rate now (opens this app's store
// page), later, or no. onResult(false) reports a dialog that could not be shown.
package com.zenvivel.privacy

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

class ThumbUpDialog(private val activity: Activity, private val callback: Callback) {
    interface Callback {
        fun onPositive()
        fun onLater()
        fun onNegative()
        fun onResult(shown: Boolean)
    }

    fun show() {
        if (activity.isFinishing || activity.isDestroyed) {
            callback.onResult(false)
            return
        }
        AlertDialog.Builder(activity)
            .setMessage("喜欢这个应用吗？给个好评吧")
            .setPositiveButton("去评分") { _, _ ->
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                callback.onPositive()
            }
            .setNeutralButton("稍后") { _, _ -> callback.onLater() }
            .setNegativeButton("不了") { _, _ -> callback.onNegative() }
            .show()
    }
}
