// Stand-in for the maker's first-run privacy dialog (com.zenvivel.privacy): shows the given text,
// can't be dismissed without an answer, and reports agree or refuse.
package com.zenvivel.privacy

import android.app.Activity
import android.app.AlertDialog

class PrivacyDialog(private val activity: Activity, private val text: String) {
    interface OnPrivacyListener {
        fun onAgree()
        fun onRefuse()
    }

    private var listener: OnPrivacyListener? = null

    fun setPrivacyListener(listener: OnPrivacyListener) {
        this.listener = listener
    }

    fun showDialog() {
        AlertDialog.Builder(activity)
            .setTitle("用户协议与隐私政策")
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ -> listener?.onAgree() }
            .setNegativeButton("不同意") { _, _ -> listener?.onRefuse() }
            .show()
    }
}
