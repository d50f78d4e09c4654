/*
 * A touch-driven crop frame that shades everything outside cropRect and draws a border, a thirds
 * grid and four corner bitmaps, letting the user drag the frame or resize it by a corner.
 * Assigning cropRect also stores it as limitRect, the bounds that later moves and resizes must
 * stay within, and then shrinks the frame to 90% about its centre. Touch is ignored until
 * setIsOperation(true). ACTION_DOWN picks resize mode on a corner handle or move mode inside the
 * frame, and each ACTION_MOVE then calls resizeCrop or moveCrop. The handle rectangles are placed
 * during draw, so hit-testing uses the positions from the last frame drawn.
 */
package com.belnofen.click.ido.screenshotHelper.view.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.ido.oneclick.screenshotHelper.R

/**
 * 描述:截图编辑控件
 */
class CropImageView : View {
    /**
     * One of the MODE_ constants; set on ACTION_DOWN and reset to MODE_NONE on ACTION_UP or
     * ACTION_CANCEL.
     */
    private var mode = MODE_NONE
    /**
     * Touch input is handled only while this is true.
     */
    private var operation = false
    /**
     * Coordinates of the previous touch event, updated after every event including ACTION_DOWN, so
     * the first move delta is measured from the down point.
     */
    private var touchX: Float = 0f
    private var touchY: Float = 0f

    /**
     * Corner code from findHandle, read only in MODE_RESIZE.
     */
    private var activeHandle = 0
    /**
     * Smallest allowed frame width and height in pixels; it is also the size of each corner handle
     * inside the frame.
     */
    private val minSize = 40
    /**
     * Distance in pixels that each handle extends beyond the frame edge.
     */
    private val handleOffset = 5

    private val maskTop = RectF()
    private val maskLeft = RectF()
    private val maskRight = RectF()
    private val maskBottom = RectF()

    /**
     * Order matters: limitRect takes the full value before scaling, so the frame starts inset with
     * room to grow back to those bounds. Since the values are copied with set, later changes to
     * the caller's RectF do not affect the frame.
     */
    var cropRect = RectF()
        set(value) {
            limitRect.set(value)
            field.set(value)

            scaleCenter(cropRect, 0.9f)

            invalidate()
        }

    fun getIsOperation(): Boolean? = operation

    fun setIsOperation(v: Boolean) {
        this.operation = v
    }

    companion object {
        private const val MODE_NONE = 1
        private const val MODE_MOVE = 2
        private const val MODE_RESIZE = 3

        private fun scaleCenter(r: RectF, s: Float) {
            scaleCenterXY(r, s, s)
        }

        /**
         * Moves each edge by half the size change. Example: 0,0,1000,2000 scaled by 0.9 gives dw
         * -50 and dh -100, so the result is 50,100,950,1900.
         */
        private fun scaleCenterXY(r: RectF, scaleX: Float, scaleY: Float) {
            val oldW = r.width()
            val oldH = r.height()
            val newW = oldW * scaleX
            val newH = oldH * scaleY
            val dw = (newW - oldW) / 2f
            val dh = (newH - oldH) / 2f
            r.left -= dw
            r.top -= dh
            r.right += dw
            r.bottom += dh
        }

        /**
         * Shifts all edges equally, so width and height are unchanged.
         */
        private fun translateXY(r: RectF, deltaX: Float, deltaY: Float) {
            r.left += deltaX
            r.right += deltaX
            r.top += deltaY
            r.bottom += deltaY
        }
    }

    constructor(context: Context) : super(context) {
        initResources(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initResources(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initResources(context)
    }

    private var maskPaint: Paint? = null
    private var gridPaint: Paint? = null
    private var borderPaint: Paint? = null
    private var cornerTopLeft: Bitmap? = null
    private var cornerTopRight: Bitmap? = null
    private var cornerBottomLeft: Bitmap? = null
    private var cornerBottomRight: Bitmap? = null

    private var limitRect = RectF()
    /**
     * A negative value means free aspect; otherwise resizing keeps width / height equal to this
     * value.
     */
    var ratio = -1f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private var handleTopLeft: RectF? = null
    private var handleTopRight: RectF? = null
    private var handleBottomLeft: RectF? = null
    private var handleBottomRight: RectF? = null
    private var imageBounds = Rect()

    private fun drawGrid(canvas: Canvas) {
        canvas.drawLine(cropRect.left + cropRect.width() / 3f, cropRect.top,
                cropRect.left + cropRect.width() / 3f, cropRect.bottom, gridPaint!!)
        canvas.drawLine(cropRect.right - cropRect.width() / 3f, cropRect.top,
                cropRect.right - cropRect.width() / 3f, cropRect.bottom, gridPaint!!)
        canvas.drawLine(cropRect.left, cropRect.top + cropRect.height() / 3f,
                cropRect.right, cropRect.top + cropRect.height() / 3f, gridPaint!!)
        canvas.drawLine(cropRect.left, cropRect.bottom - cropRect.height() / 3f,
                cropRect.right, cropRect.bottom - cropRect.height() / 3f, gridPaint!!)
    }

    private fun initResources(context: Context) {
        maskPaint = Paint()
        maskPaint!!.color = Color.parseColor("#B0000000")
        maskPaint!!.isAntiAlias = true

        gridPaint = Paint()
        gridPaint!!.color = Color.parseColor("#AAFFFFFF")
        gridPaint!!.strokeWidth = 2f
        gridPaint!!.isAntiAlias = true

        borderPaint = Paint()
        borderPaint!!.color = Color.parseColor("#F5A955")
        borderPaint!!.strokeWidth = 2f
        borderPaint!!.isAntiAlias = true
        borderPaint!!.style = Paint.Style.STROKE

        cornerTopLeft = BitmapFactory.decodeResource(context.resources, R.mipmap.crop_lift_top)
        cornerTopRight = BitmapFactory.decodeResource(context.resources, R.mipmap.crop_right_top)
        cornerBottomLeft = BitmapFactory.decodeResource(context.resources, R.mipmap.crop_lift_bottom)
        cornerBottomRight = BitmapFactory.decodeResource(context.resources, R.mipmap.crop_right_bottom)

        // The source rect covers the whole top-left bitmap and is reused for all four corners, so
        // the corner images are drawn as if they share its size.
        imageBounds.set(0, 0, cornerTopLeft!!.width, cornerTopLeft!!.height)

        // A placeholder square of minSize; draw repositions each handle from cropRect.
        handleTopLeft = RectF(0f, 0f, minSize.toFloat(), minSize.toFloat())
        handleTopRight = RectF(handleTopLeft)
        handleBottomLeft = RectF(handleTopLeft)
        handleBottomRight = RectF(handleTopLeft)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        val w = width
        val h = height

        if (w <= 0 || h <= 0) return

        // Each handle spans from handleOffset outside the corner to minSize inside it. Example:
        // with left 100 and top 200, the top-left handle is 95,195,140,240.
        handleTopLeft!!.set(cropRect.left - handleOffset, cropRect.top - handleOffset, cropRect.left + minSize, cropRect.top + minSize)
        handleTopRight!!.set(cropRect.right - minSize, cropRect.top - handleOffset, cropRect.right + handleOffset, cropRect.top + minSize)
        handleBottomLeft!!.set(cropRect.left - handleOffset, cropRect.bottom - minSize, cropRect.left + minSize, cropRect.bottom + handleOffset)
        handleBottomRight!!.set(cropRect.right - minSize, cropRect.bottom - minSize, cropRect.right + handleOffset, cropRect.bottom + handleOffset)

        canvas.drawBitmap(cornerTopLeft!!, imageBounds, handleTopLeft!!, null)
        canvas.drawBitmap(cornerTopRight!!, imageBounds, handleTopRight!!, null)
        canvas.drawBitmap(cornerBottomLeft!!, imageBounds, handleBottomLeft!!, null)
        canvas.drawBitmap(cornerBottomRight!!, imageBounds, handleBottomRight!!, null)

        // The top and bottom strips span the full width, while the left and right strips cover
        // only the frame's vertical range, so the four strips tile the outside without
        // overlapping.
        maskTop.set(0f, 0f, w.toFloat(), cropRect.top)
        maskLeft.set(0f, cropRect.top, cropRect.left, cropRect.bottom)
        maskRight.set(cropRect.right, cropRect.top, w.toFloat(), cropRect.bottom)
        maskBottom.set(0f, cropRect.bottom, w.toFloat(), h.toFloat())

        canvas.drawRect(maskTop, maskPaint!!)
        canvas.drawRect(maskLeft, maskPaint!!)
        canvas.drawRect(maskRight, maskPaint!!)
        canvas.drawRect(maskBottom, maskPaint!!)

        canvas.drawRect(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom, borderPaint!!)

        drawGrid(canvas)
    }

    // 1 = top-left, 2 = top-right, 3 = bottom-left, 4 = bottom-right, -1 = none
    private fun findHandle(x: Float, y: Float): Int {
        // Checked in a fixed order, so where handles overlap on a small frame the top-left handle
        // wins.
        if (handleTopLeft!!.contains(x, y)) return 1
        if (handleTopRight!!.contains(x, y)) return 2
        if (handleBottomLeft!!.contains(x, y)) return 3
        if (handleBottomRight!!.contains(x, y)) return 4
        return -1
    }

    /**
     * Snapshot of the frame before each move or resize, used to revert a rejected or too-small
     * change.
     */
    private var lastRect = RectF()

    /**
     * The dragged corner jumps to the absolute finger position, not a delta.
     */
    private fun resizeCrop(x: Float, y: Float) {
        lastRect.set(cropRect)

        when (activeHandle) {
            1 -> {
                cropRect.left = x
                cropRect.top = y
            }
            2 -> {
                cropRect.right = x
                cropRect.top = y
            }
            3 -> {
                cropRect.left = x
                cropRect.bottom = y
            }
            4 -> {
                cropRect.right = x
                cropRect.bottom = y
            }
        }
        // In free aspect the change is clamped rather than rejected.
        if (ratio < 0) {
            clampToBounds()
            invalidate()
            return
        }

        // Top handles recompute the bottom and bottom handles recompute the top, keeping the same
        // width. Example: with ratio 0.5 and width 300, the height becomes 600.
        when (activeHandle) {
            1, 2 -> cropRect.bottom = cropRect.top + (cropRect.right - cropRect.left) / ratio
            3, 4 -> cropRect.top = cropRect.bottom - (cropRect.right - cropRect.left) / ratio
        }
        // With a fixed ratio, the whole step is undone if any edge leaves limitRect or either side
        // falls under minSize, so the frame never ends up distorted.
        if (cropRect.left < limitRect.left
                || cropRect.right > limitRect.right
                || cropRect.top < limitRect.top
                || cropRect.bottom > limitRect.bottom
                || cropRect.width() < minSize
                || cropRect.height() < minSize) {
            cropRect.set(lastRect)
            invalidate()
            return
        }
        invalidate()
    }

    /**
     * Takes a relative delta and then pushes the frame back inside limitRect on each axis without
     * resizing it. Example: if limit left is 0 and the frame's left becomes -10, the frame shifts
     * right by 10.
     */
    private fun moveCrop(x: Float, y: Float) {
        lastRect.set(cropRect)
        translateXY(cropRect, x, y)
        if (limitRect.left - cropRect.left > 0) {
            translateXY(cropRect, limitRect.left - cropRect.left, 0f)
        }
        if (limitRect.right - cropRect.right < 0) {
            translateXY(cropRect, limitRect.right - cropRect.right, 0f)
        }
        if (limitRect.top - cropRect.top > 0) {
            translateXY(cropRect, 0f, limitRect.top - cropRect.top)
        }
        if (limitRect.bottom - cropRect.bottom < 0) {
            translateXY(cropRect, 0f, limitRect.bottom - cropRect.bottom)
        }
        invalidate()
    }

    /**
     * An axis that shrank below minSize is restored to its lastRect edges first; then each edge is
     * cut to limitRect.
     */
    private fun clampToBounds() {
        if (cropRect.width() < minSize) {
            cropRect.left = lastRect.left
            cropRect.right = lastRect.right
        }
        if (cropRect.height() < minSize) {
            cropRect.top = lastRect.top
            cropRect.bottom = lastRect.bottom
        }
        if (cropRect.left < limitRect.left) cropRect.left = limitRect.left
        if (cropRect.right > limitRect.right) cropRect.right = limitRect.right
        if (cropRect.top < limitRect.top) cropRect.top = limitRect.top
        if (cropRect.bottom > limitRect.bottom) cropRect.bottom = limitRect.bottom
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while disabled lets the event pass to other views.
        if (!operation) return operation
        var handled = super.onTouchEvent(event)
        val action = event.action
        val x = event.x
        val y = event.y

        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // A touch on a handle takes priority over a touch inside the frame; a down
                // elsewhere leaves the mode at MODE_NONE, so later moves do nothing.
                val handle = findHandle(x, y)
                if (handle > 0) {
                    activeHandle = handle
                    mode = MODE_RESIZE
                    handled = true
                } else if (cropRect.contains(x, y)) {
                    mode = MODE_MOVE
                    handled = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (mode == MODE_RESIZE) {
                    resizeCrop(x, y)
                } else if (mode == MODE_MOVE) {
                    moveCrop(x - touchX, y - touchY)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mode = MODE_NONE
            }
        }
        // Stored after handling so the next ACTION_MOVE computes its delta from this event.
        touchX = x
        touchY = y
        return handled
    }
}
