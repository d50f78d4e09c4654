/*
 * Run with execute(image); subclasses supply drawMosaic, which runs on the background thread, and
 * onBitmapReady, which runs on the main thread.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.AsyncTask

/**
 * First step of the editor's save chain: in the background, draws the mosaic layer onto a copy of
 * the image when hasMosaic is set (the image passes unchanged otherwise), then hands the result to
 * onBitmapReady on the main thread.
 */
abstract class MatrixBitmapTask(private val matrix: Matrix, private val hasMosaic: Boolean) : AsyncTask<Bitmap?, Void?, Bitmap?>() {

    abstract fun drawMosaic(canvas: Canvas, matrix: Matrix)

    abstract fun onBitmapReady(result: Bitmap)

    override fun doInBackground(vararg params: Bitmap?): Bitmap? {
        // A null image ends the task: onPostExecute then skips onBitmapReady, so the chain stops
        // silently.
        val source = params[0] ?: return null
        if (!hasMosaic) {
            return source
        }
        // Copying leaves the caller's bitmap untouched and gives Canvas the mutable target it
        // requires.
        val result = source.copy(Bitmap.Config.ARGB_8888, true)
        drawMosaic(Canvas(result), matrix)
        return result
    }

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        if (result != null) {
            onBitmapReady(result)
        }
    }
}
