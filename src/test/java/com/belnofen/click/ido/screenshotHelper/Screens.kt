/*
 * Helpers for tests that need rendered output: settle waits for asynchronous work such as image
 * loading, savePng writes the current window, optionally with a dialog over it, to a PNG file, and
 * dump gives a text outline of the visible view tree.
 */
package com.belnofen.click.ido.screenshotHelper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Test helpers shared by the screenshot test and the launcher. */
object Screens {
    /** Let background threads (Glide) finish and the main looper run, until [done] or timeout. */
    fun settle(done: () -> Boolean = { false }, timeoutMs: Long = 3000) {
        // The timeout is in wall-clock time, because background threads run in real time; with the
        // default done, which never returns true, the call always waits the full 3000 ms.
        val end = System.currentTimeMillis() + timeoutMs
        do {
            // idle() runs only what is due now and does not advance the clock; the 20 ms sleep
            // lets worker threads post their results before the next round.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** Draws the activity's window, and [overlay] (a dialog's window) centred over it. */
    fun savePng(activity: Activity, file: File, overlay: View? = null): File {
        val root = activity.window.decorView
        // The decor view must already be laid out, because Bitmap.createBitmap throws when width
        // or height is zero.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (overlay != null) {
            // For example, a 1080x1920 root and an 800x600 overlay give an offset of (140, 660).
            canvas.translate((root.width - overlay.width) / 2f, (root.height - overlay.height) / 2f)
            overlay.draw(canvas)
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun dump(view: View, depth: Int = 0, out: StringBuilder = StringBuilder()): String {
        // A hidden or gone view is skipped together with its subtree, and the text so far is
        // returned.
        if (view.visibility != View.VISIBLE) return out.toString()
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        // getResourceEntryName throws for an id that has no resource entry, so such a view is
        // listed without a name.
        if (view.id != View.NO_ID) runCatching { out.append(" #").append(view.resources.getResourceEntryName(view.id)) }
        if (view is TextView && view.text.isNotEmpty()) out.append(" \"").append(view.text).append('"')
        out.append(" ").append(view.width).append('x').append(view.height).append('\n')
        // Children append to the same builder, one indent of two spaces deeper per level.
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
        return out.toString()
    }
}
