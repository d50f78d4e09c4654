/*
 * Lets the user draw freehand red strokes onto a bitmap whose size is given by setSize; the bitmap
 * is shown scaled and centred inside the view. Touches are handled only while operation is true.
 * Each touch point is mapped from view coordinates into bitmap coordinates through bounds, and the
 * path is drawn onto the bitmap's canvas as the finger moves. On finger up, the path is saved to
 * strokes with a copy of the current paint. onLayout computes bounds, which both onDraw and the
 * touch mapping rely on, so setSize must run before anything can be drawn.
 */
package com.belnofen.click.ido.screenshotHelper.view.paint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

class PaintView : View {


    /**
     * Size of the drawing bitmap as set by setSize, not the view's measured size; inside this
     * class this.width and this.height refer to these fields.
     */
    private var width = 0
    private var height = 0


    /**
     * Inset in pixels kept on each side of the bitmap in onLayout.
     */
    private var padding = 0

    private var paint: Paint? = null

    private var canvas: Canvas? = null

    private var path: Path? = null

    private var operation = false

    /**
     * True when the latest touch point fell outside bounds.
     */
    private var outside = false

    /**
     * Finished strokes, replayed in order by undo.
     */
    private val strokes = CopyOnWriteArrayList<PaintStroke>()


    private var strokeWidth = 0


    /**
     * 获取绘制后的bitmap
     */
    var paintBit: Bitmap? = null


    /**
     * Where the bitmap is drawn, in view coordinates; it stays an empty Rect until onLayout runs
     * with a size set.
     */
    private var bounds: Rect? = null


    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initPaint()
    }

    fun setIsOperation(operation: Boolean) {
        this@PaintView.operation = operation
    }

    /**
     * Copies the current paint settings so that later setColor or setWidth calls do not change
     * strokes already saved.
     */
    private fun createPaint(): Paint {
        val paint = Paint()
        paint.color = this.paint!!.color
        paint.isAntiAlias = this.paint!!.isAntiAlias
        paint.strokeJoin = this.paint!!.strokeJoin
        paint.strokeCap = this.paint!!.strokeCap
        paint.style = this.paint!!.style
        paint.strokeWidth = this.paint!!.strokeWidth
        return paint
    }

    private fun dpToPx(dp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        return Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                displayMetrics
            )
        )
    }

    /**
     * Later strokes are drawn over earlier ones; canvas must be non-null here.
     */
    private fun drawStrokes(canvas: Canvas?, strokes: CopyOnWriteArrayList<PaintStroke>) {
        for (stroke in strokes) {
            canvas!!.drawPath(stroke.path, stroke.paint)
        }
    }

    private fun initPaint() {
        paint = Paint()
        paint!!.color = Color.RED
        paint!!.isAntiAlias = true
        paint!!.strokeJoin = Paint.Join.ROUND
        paint!!.strokeCap = Paint.Cap.ROUND
        paint!!.style = Paint.Style.STROKE
        // strokeWidth is still 0 at this point, so dpToPx returns 0 and padding starts at 0.
        padding = dpToPx(strokeWidth)
        bounds = Rect()
    }

    fun setColor(color: Int) {
        paint!!.color = color
    }

    fun setWidth(width: Float) {
        paint!!.strokeWidth = width
    }

    /**
     * 还原位图
     */
    private fun resetBitmap() {
        // Recycles the old bitmap and creates a blank one of width x height; createBitmap throws
        // if either is 0 or less.
        if (paintBit != null && !paintBit!!.isRecycled) {
            paintBit!!.recycle()
        }
        invalidate()
        createBitmap()
    }


    /**
     * 创建一个位图
     */
    private fun createBitmap() {
        paintBit = Bitmap.createBitmap(
            width, height, Bitmap.Config.ARGB_8888
        )
        canvas = Canvas(paintBit!!)
    }

    fun clear() {
        if (paintBit != null && !paintBit!!.isRecycled) {
            paintBit!!.recycle()
        }
        // Dropped with the recycled bitmap, so a later draw or touch does not use it.
        paintBit = null
        canvas = null
        strokes.clear()
    }


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        // Returning false leaves the touch unconsumed by this view.
        if (!operation) return false

        var handle = super.onTouchEvent(event)
        val x = event.x.toInt()
        val y = event.y.toInt()


        // No bitmap size yet: the event is consumed but nothing is drawn.
        if (this.width <= 0 || this.height <= 0) {
            return true
        }
        outside = (x < bounds!!.left || x > bounds!!.right || y < bounds!!.top
                || y > bounds!!.bottom)
        // 将触摸坐标换算到位图坐标
        val scale = (bounds!!.right - bounds!!.left).toFloat() / this.width
        val left = ((x - bounds!!.left) / scale).toInt()
        val top = ((y - bounds!!.top) / scale).toInt()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path = Path()
                path!!.moveTo(left.toFloat(), top.toFloat())
                handle = true
            }

            MotionEvent.ACTION_MOVE -> {
                // moveTo starts a new subpath, so leaving bounds and coming back does not draw a
                // line across the gap.
                if (outside) {
                    if (path != null) {
                        path!!.moveTo(left.toFloat(), top.toFloat())
                    }
                    return handle
                }
                path!!.lineTo(left.toFloat(), top.toFloat())
                canvas?.drawPath(path!!, paint!!)
                postInvalidate()
                handle = true
            }

            MotionEvent.ACTION_UP -> if (path != null) {
                // The next ACTION_DOWN creates a new Path, so the stored path is not extended
                // afterwards.
                strokes.add(PaintStroke(path!!, createPaint()))
                canvas?.drawPath(path!!, paint!!)
                postInvalidate()
                handle = false
            }
        }
        return handle
    }

    fun hasStrokes(): Boolean {
        return strokes.size > 0
    }

    /**
     * Recreates a blank bitmap of the new size; strokes already in the list are not redrawn onto
     * it.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        resetBitmap()
        requestLayout()
        invalidate()
    }


    /**
     * 撤回
     */
    fun undo() {
        // Rebuilds the bitmap from scratch and replays the remaining strokes, because pixels
        // already drawn cannot be removed one stroke at a time.
        if (strokes.size > 0) {
            strokes.removeAt(strokes.size - 1)
            resetBitmap()
            drawStrokes(canvas, strokes)
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (paintBit != null && !paintBit!!.isRecycled) {
            paintBit!!.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (paintBit != null) {
            // Stretches the whole bitmap into bounds, which keeps its aspect ratio because
            // onLayout scales both sides equally.
            canvas.drawBitmap(paintBit!!, null, bounds!!, null)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (this.width <= 0 || this.height <= 0) {
            return
        }
        val measuredWidth = right - left
        val measuredHeight = bottom - top
        // Example: a 1000x1000 view with a 500x250 bitmap gives scale 2 and scaleY 4.
        var scale = (measuredWidth - padding * 2).toFloat() / this.width
        val scaleY = (measuredHeight - padding * 2).toFloat() / this.height
        // The smaller factor is kept so the bitmap fits both dimensions; in the example, 2 gives
        // 1000x500 with offsetY 250, so bounds is (0, 250, 1000, 750).
        if (!(scale < scaleY)) {
            scale = scaleY
        }
        val scaleWidth = (this.width * scale).toInt()
        val scaleHeight = (this.height * scale).toInt()
        val offsetX = (measuredWidth - scaleWidth) / 2
        val offsetY = (measuredHeight - scaleHeight) / 2
        bounds!!.set(offsetX, offsetY, scaleWidth + offsetX, scaleHeight + offsetY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun getIsOperation(): Boolean? {
        return null
    }

}
