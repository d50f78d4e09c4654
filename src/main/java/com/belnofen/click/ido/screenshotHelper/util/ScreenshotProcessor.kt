/*
 * processShot calls onStartShot first, then exactly one finish: onFinishShot(false) when the
 * window cannot be added, or onFinishShot(true) once the 500 ms animation ends and the window has
 * been removed.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Build
import android.view.WindowManager
import android.widget.ImageView

/**
 * The capture's on-screen feedback, shown while the floating ball is on (so the overlay permission
 * is held): the new shot is laid over the screen in an overlay window and shrinks away. With the
 * status and navigation bars both visible it drops towards the bottom; otherwise it fades where it
 * is. The bitmap is in use until onFinishShot.
 */
class ScreenshotProcessor(private val context: Context) {

    interface ShotCallback {
        fun onStartShot()
        fun onFinishShot(isSuccess: Boolean)
    }

    fun processShot(bitmap: Bitmap, callback: ShotCallback, statusBarVisible: Boolean, navBarVisible: Boolean) {
        callback.onStartShot()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val shotView = ImageView(context)
        shotView.setImageBitmap(bitmap)
        // Full-screen, translucent, and neither focusable nor touchable, so the shot is shown
        // while input passes through to the app below; the window type is TYPE_APPLICATION_OVERLAY
        // from O and TYPE_PHONE before.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT
        )
        // addView can throw, for example when the overlay permission is missing; the error is
        // caught and reported as onFinishShot(false).
        try {
            windowManager.addView(shotView, params)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFinishShot(false)
            return
        }
        val animator = shotView.animate().scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(500)
        if (statusBarVisible && navBarVisible) {
            // Half the screen height: on a 1920-pixel display the shot moves down 960 pixels while
            // it shrinks to half size and fades.
            animator.translationY(context.resources.displayMetrics.heightPixels / 2f)
        }
        animator.withEndAction {
            windowManager.removeView(shotView)
            callback.onFinishShot(true)
        }.start()
    }
}
