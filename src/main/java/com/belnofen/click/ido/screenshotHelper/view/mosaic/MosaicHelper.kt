/*
 * Both effects share one resample step, shrinking by a factor and scaling back to the original
 * size; only the factor and whether filtering is on differ, and the result always has the input's
 * size.
 */
package com.belnofen.click.ido.screenshotHelper.view.mosaic

import android.content.Context
import android.graphics.Bitmap

/**
 * Builds the full-size sources MosaicView paints from: a pixelated copy and a blurred copy of the
 * image.
 */
object MosaicHelper {
    private const val mosaicBlockSize = 20
    private const val blurFactor = 16

    enum class MosaicEffect {
        MOSAIC, BLUR
    }

    /**
     * Blocks of 20x20 pixels, each one colour: shrunk without filtering, then grown back the same way.
     */
    fun createMosaicBitmap(bitmap: Bitmap): Bitmap {
        return resample(bitmap, mosaicBlockSize, false)
    }

    /**
     * Frosted-glass blur: shrunk to a sixteenth with filtering, then grown back with filtering.
     */
    fun createBlurBitmap(context: Context, bitmap: Bitmap): Bitmap {
        return resample(bitmap, blurFactor, true)
    }

    private fun resample(bitmap: Bitmap, factor: Int, filter: Boolean): Bitmap {
        // Integer division plus coerceAtLeast(1) keeps tiny images valid: a 15x40 image with
        // factor 20 shrinks to 1x2, not 0x2, which createScaledBitmap would reject.
        val small = Bitmap.createScaledBitmap(bitmap, (bitmap.width / factor).coerceAtLeast(1),
                (bitmap.height / factor).coerceAtLeast(1), filter)
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, filter)
    }
}
