// Stand-in for PhotoView (com.github.chrisbanes.photoview, not served): a zoomable image view,
// handed on to the served imagezoom ImageViewTouch (pinch, double tap and drag).
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import it.sephiroth.android.library.imagezoom.ImageViewTouch

/**
 * Only a Context-and-attributes constructor here, unlike PhotoView, which can also be built from a
 * lone Context.
 */
class PhotoView(context: Context, attrs: AttributeSet?) : ImageViewTouch(context, attrs)
