/*
 * Wraps the nine values from Matrix.getValues; toArray returns that same array rather than a copy,
 * so changes to it show through.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.graphics.Matrix

/**
 * The nine values of an image view's scale-and-translate matrix, which maps bitmap pixels to view
 * coordinates.
 */
class MatrixValues(private val values: FloatArray) {

    /**
     * The reverse mapping, from view coordinates back to bitmap pixels: x = (viewX - transX) / scaleX.
     */
    fun normalize(): MatrixValues {
        val scaleX = values[Matrix.MSCALE_X]
        val scaleY = values[Matrix.MSCALE_Y]
        // Example: scale 2 and translate 100 give 0.5 and -50, so view x 300 maps to pixel 100.
        // Skew values are dropped.
        return MatrixValues(floatArrayOf(
                1f / scaleX, 0f, -values[Matrix.MTRANS_X] / scaleX,
                0f, 1f / scaleY, -values[Matrix.MTRANS_Y] / scaleY,
                0f, 0f, 1f))
    }

    fun toArray(): FloatArray {
        return values
    }
}
