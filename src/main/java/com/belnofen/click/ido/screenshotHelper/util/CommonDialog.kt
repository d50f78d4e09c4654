/*
 * Builds and shows a modal AlertDialog from a custom layout, filling in its title, message and two
 * button labels and routing taps on those buttons to a DialogClickListener. The companion keeps
 * the most recently created dialog in a single static field, which dismissDialog later reads and
 * clears, so showDialog must run before dismissDialog can close anything.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ido.oneclick.screenshotHelper.R

class CommonDialog{

    companion object{

        private var dialog: AlertDialog? = null
        /**
         * Uses !!, so if showDialog received a null listener, tapping either button throws
         * NullPointerException instead of doing nothing.
         */
        private fun handleOkClick(listener: DialogClickListener?, view: View?) {
            listener!!.onOkClick()
        }
        private fun handleNoClick(listener: DialogClickListener?, view: View?) {
            listener!!.onNoClick()
        }
        /**
         * Closes and forgets the dialog only if it is currently showing; a dialog that exists but
         * is hidden keeps its reference, and calling this with no dialog does nothing.
         */
        fun dismissDialog() {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                    dialog = null
                }
            }
        }

        fun showDialog(context: Context, titletext:String, messagetext:String, oktext:String, notext:String, listener: DialogClickListener?) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            val customView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null, false)
            val okButton  = customView.findViewById<TextView>(R.id.dialog_ok)
            val noButton  = customView.findViewById<TextView>(R.id.dialog_no)
            val title = customView.findViewById<TextView>(R.id.dialog_title)
            val message = customView.findViewById<TextView>(R.id.dialog_message)
            title.text = titletext
            message.text = messagetext
            okButton.text = oktext
            noButton.text = notext
            // Neither button closes the dialog by itself; the listener or a later dismissDialog
            // call has to do that.
            okButton.setOnClickListener(View.OnClickListener { v -> handleOkClick(listener, v) })
            noButton.setOnClickListener(View.OnClickListener { v -> handleNoClick(listener, v) })
            builder.setView(customView)
            // Overwrites any earlier reference, so dismissDialog can reach only the dialog created
            // by the latest showDialog call.
            dialog = builder.create()
            // Taps outside the dialog do not close it, though the dialog stays cancelable, so the
            // back key can still dismiss it.
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.show()
        }

        interface DialogClickListener {
            fun onOkClick()
            fun onNoClick()
        }
    }
}
