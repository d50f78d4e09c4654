/*
 * Stateless bitmap helpers for saving editor output: writing files, rotating, downscaling, and
 * laying the paint layer over the image. None of them recycles its inputs, so callers keep
 * ownership of every bitmap they pass in.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import java.io.FileOutputStream
import java.io.IOException

/**
 * Writes, rotates, scales and merges the bitmaps of the capture and the editor.
 */
object BitmapFileSaver {

    /**
     * Compresses the bitmap at full quality into the file at path. A failed write is logged and
     * leaves the caller to find the file missing.
     */
    fun saveBitmap(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat) {
        try {
            // use closes the stream even if compress throws; with a null bitmap an empty file is
            // still created at path. The quality of 100 affects only lossy formats.
            FileOutputStream(path).use { bitmap?.compress(format, 100, it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns a new bitmap turned by degrees, clockwise for positive values.
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Scales the bitmap down to maxWidth keeping its aspect ratio; a bitmap no wider is returned
     * as it is.
     */
    fun scaleBitmap(bitmap: Bitmap, maxWidth: Int): Bitmap {
        if (bitmap.width <= maxWidth) {
            return bitmap
        }
        // Float math keeps the ratio: a 2000x1000 bitmap with maxWidth 1080 gives round(1000 *
        // 1080 / 2000) = 540.
        val height = Math.round(bitmap.height.toFloat() * maxWidth / bitmap.width)
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true)
    }

    /**
     * Draws the paint layer, stretched to the image's size, over a copy of the image. Throws
     * IllegalArgumentException when either bitmap is missing or empty.
     */
    fun mergeBitmaps(image: Bitmap?, paintLayer: Bitmap?): Bitmap {
        requireNotNull(image)
        requireNotNull(paintLayer)
        val result = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(image, 0f, 0f, null)
        // The null source rect takes the whole paint layer and the destination rect stretches it
        // over the image, so a differently sized layer still covers it exactly.
        canvas.drawBitmap(paintLayer, null, Rect(0, 0, image.width, image.height), null)
        return result
    }
}
