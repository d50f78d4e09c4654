// Stand-in for the maker's common network helper (com.common.utils.NetUtils, also imported as
// common.util.NetUtils): connectivity check and opening a URL in another app.
package com.common.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri

object NetUtils {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }

    fun openUrl(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
