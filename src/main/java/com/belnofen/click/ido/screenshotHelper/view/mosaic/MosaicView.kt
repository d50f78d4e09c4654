/*
 * Maps touches from view coordinates into bitmap pixels through bounds, turns each drag into a
 * MosaicStroke, and paints it into mosaicBit through a shader on its effect's source. Sources and
 * an image must be set, and operation enabled, before strokes appear. The stroke list is the only
 * record of edits: redraw() clears mosaicBit and replays it.
 */
package com.belnofen.click.ido.screenshotHelper.view.mosaic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Mosaic layer over the edited image. Strokes are kept in bitmap pixels and painted into
 * mosaicBit, an image-sized transparent bitmap, from the source of their effect (the pixelated or
 * blurred copy of the image); the layer is shown fitted and centred like the image.
 */
class MosaicView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * When false, dispatchTouchEvent returns false at once, leaving touches to the views below.
     */
    private var operation = false
    private var imageWidth = 0
    private var imageHeight = 0
    private var mosaicBit: Bitmap? = null
    private var canvas: Canvas? = null
    private var sources: Map<MosaicHelper.MosaicEffect, Bitmap> = HashMap()
    private var effect = MosaicHelper.MosaicEffect.MOSAIC
    private var brushWidth = 0
    private val strokes = ArrayList<MosaicStroke>()
    private var stroke: MosaicStroke? = null
    /**
     * Where the fitted image lies in view coordinates; it stays empty until both the view and the
     * image have a size.
     */
    private val bounds = RectF()

    fun setIsOperation(operation: Boolean) {
        this.operation = operation
    }

    /**
     * Sizes the layer to the image; the strokes are kept, and redrawn when the size changes.
     */
    fun setMosaicBackgroundResource(bitmap: Bitmap) {
        // A bitmap of the same size changes nothing, not even the layer's pixels.
        if (bitmap.width != imageWidth || bitmap.height != imageHeight) {
            imageWidth = bitmap.width
            imageHeight = bitmap.height
            mosaicBit = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
            canvas = Canvas(mosaicBit!!)
            updateBounds()
            redraw()
        }
    }

    fun setMosaicResource(sources: HashMap<MosaicHelper.MosaicEffect, Bitmap>) {
        // Strokes already painted keep their pixels until the next redraw() reads this map.
        this.sources = sources
    }

    fun setMosaicBrushWidth(width: Int) {
        brushWidth = width
    }

    fun setMosaicEffect(effect: MosaicHelper.MosaicEffect) {
        this.effect = effect
    }

    /**
     * Removes the last stroke.
     */
    fun revoke() {
        if (strokes.size > 0) {
            strokes.removeAt(strokes.size - 1)
            redraw()
        }
    }

    fun hasMosaic(): Boolean {
        return strokes.size > 0
    }

    fun getMosaicBit(): Bitmap? {
        return mosaicBit
    }

    private fun redraw() {
        mosaicBit?.eraseColor(Color.TRANSPARENT)
        for (stroke in strokes) {
            drawStroke(stroke)
        }
        invalidate()
    }

    private fun drawStroke(stroke: MosaicStroke) {
        val source = sources[stroke.paint] ?: return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = stroke.size.toFloat()
        // mosaicBit and the sources both have the image's size, so the shader samples each source
        // at the very pixels the path covers, and the stroke reveals that part of the effect copy.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas?.drawPath(stroke.path!!, paint)
    }

    private fun updateBounds() {
        if (imageWidth <= 0 || width <= 0 || height <= 0) {
            return
        }
        // Fit-centre example: a 1080x2340 image in a 540x960 view gives scale min(0.5, 0.41) =
        // 0.41, about 443 pixels wide, with left about 48 and top 0.
        val scale = Math.min(width.toFloat() / imageWidth, height.toFloat() / imageHeight)
        val left = (width - imageWidth * scale) / 2
        val top = (height - imageHeight * scale) / 2
        bounds.set(left, top, left + imageWidth * scale, top + imageHeight * scale)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    /**
     * While in operation, a drag paints with the current effect and brush width; a tap alone
     * leaves no stroke.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!operation) return false
        if (mosaicBit == null || bounds.isEmpty) return true
        // One scale serves both axes because fitting keeps the aspect ratio; with left 48 and
        // scale 0.41, view x 100 maps to about pixel 127.
        val scale = bounds.width() / imageWidth
        val x = (event.x - bounds.left) / scale
        val y = (event.y - bounds.top) / scale
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                stroke = MosaicStroke()
                stroke!!.path = Path()
                stroke!!.path!!.moveTo(x, y)
                stroke!!.paint = effect
                stroke!!.size = brushWidth
            }
            MotionEvent.ACTION_MOVE -> if (stroke != null) {
                // Added on the first move only; later moves find it already present and just
                // extend the path.
                if (!strokes.contains(stroke!!)) {
                    strokes.add(stroke!!)
                }
                stroke!!.path!!.lineTo(x, y)
                // Paints the whole path so far over mosaicBit without clearing it, so earlier
                // segments are painted again from the same source.
                drawStroke(stroke!!)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stroke = null
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mosaicBit != null) {
            canvas.drawBitmap(mosaicBit!!, null, bounds, null)
        }
    }
}
