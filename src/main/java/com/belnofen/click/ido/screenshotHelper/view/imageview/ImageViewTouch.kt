/*
 * The extra onLayout call passes changed as false and the view's current left, top, right and
 * bottom, so the layout step runs for the new drawable without asking the parent for a new layout.
 * Callers that read the matrix right after setImageBitmap depend on this.
 */
package com.belnofen.click.ido.screenshotHelper.view.imageview

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet

/**
 * The imagezoom view, whose base matrix for a new drawable is computed only in its next layout.
 * A drawable set on a view that already has its size runs that layout step at once, so the matrix
 * and bitmapRect are right as soon as setImageBitmap returns.
 */
class ImageViewTouch(context: Context, attrs: AttributeSet?) :
    it.sephiroth.android.library.imagezoom.ImageViewTouch(context, attrs) {

    override fun setImageDrawableInternal(drawable: Drawable?, initialMatrix: Matrix?, minZoom: Float, maxZoom: Float) {
        super.setImageDrawableInternal(drawable, initialMatrix, minZoom, maxZoom)
        // Inside a layout pass (a drawable set before the view had its size) that pass does it.
        if (!isInLayout) onLayout(false, left, top, right, bottom)
    }
}
