/*
 * Runs a one-image editor: it loads the file named by the "imagename" extra, offers four tools
 * (paint strokes, mosaic or blur, crop, and flip or turn), and writes the edited result back as a
 * new JPEG. currentBitmap is the shared state: flips, turns and every save task replace it, and
 * each tool entry reads it. switchMode picks the active tool, shows its panel and decides which
 * overlay view is set to operate. Saving runs a fixed chain: MosaicMatrixTask first, then
 * PaintTask when strokes exist, then CutTask when mode is 2, and saveImage last, which stores the
 * file, registers it and finishes the activity. initViews has to run before loadImage, and turning
 * or flipping is only allowed while neither overlay holds marks.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zenvivel.umlibrary.UMPostUtils
import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.BitmapFileSaver
import com.belnofen.click.ido.screenshotHelper.util.CommonDialog
import com.belnofen.click.ido.screenshotHelper.util.GlideLoader
import com.belnofen.click.ido.screenshotHelper.util.ImageUtils
import com.belnofen.click.ido.screenshotHelper.util.MatrixBitmapTask
import com.belnofen.click.ido.screenshotHelper.util.MatrixValues
import com.belnofen.click.ido.screenshotHelper.util.ScreenshotFiles
import com.belnofen.click.ido.screenshotHelper.view.ColorGroup
import com.belnofen.click.ido.screenshotHelper.view.crop.CropImageView
import com.belnofen.click.ido.screenshotHelper.view.imageview.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase
import com.belnofen.click.ido.screenshotHelper.view.mosaic.MosaicHelper
import com.belnofen.click.ido.screenshotHelper.view.mosaic.MosaicView
import com.belnofen.click.ido.screenshotHelper.view.paint.PaintView

class EditImgActivity : BaseActivity() {
    /**
     * Overlay views and their option panels, looked up in initViews; every mode method and task
     * reaches them through these fields, so initViews must run before any of them.
     */
    private var paintView: PaintView? = null
    private var paintListView: View? = null
    private var mosaicView: MosaicView? = null
    private var mosaicListView: View? = null
    private var cropView: CropImageView? = null
    private var rotateListView: View? = null
    /**
     * The image being edited. Flips, turns and each finished task replace it with their output.
     * Strokes and mosaic marks stay in their overlays until the save chain merges them into it.
     */
    private var currentBitmap: Bitmap? = null
    private var colorGroup: ColorGroup? = null
    /**
     * Each field holds the most recently started task of its kind; every new save start overwrites
     * it.
     */
    private var paintTask: PaintTask? = null
    private var mosaicTask: MosaicMatrixTask? = null
    private var cutTask: CutTask? = null
    /**
     * Set by every flip or turn and cleared by the save button. It makes showPaintMode resize
     * paintView to the current bitmap, and it makes confirmExit ask before leaving even when no
     * overlay holds anything.
     */
    private var modified = false
    /**
     * Tool button backgrounds indexed by mode number, 0 paint, 1 mosaic, 2 crop, 3 rotate;
     * switchMode sets pressedIcons at the active index and normalIcons at the other three.
     */
    private val normalIcons = intArrayOf(
            R.mipmap.tag_normal,
            R.mipmap.mosaic_normal,
            R.mipmap.cut_normal,
            R.mipmap.rotate_normal)
    private val pressedIcons = intArrayOf(
            R.mipmap.tag_pressed,
            R.mipmap.mosaic_pressed,
            R.mipmap.cut_pressed,
            R.mipmap.rotate_pressed)
    /**
     * -1 means no tool is active. Besides switchMode, PaintTask and MosaicMatrixTask read it, and
     * the value 2 adds the crop step to the save chain.
     */
    private var mode = -1
    /**
     * Effect-to-bitmap map handed to mosaicView. It is emptied whenever the source bitmap changes,
     * so the next mosaic entry fills it again.
     */
    private val mosaicResources = HashMap<MosaicHelper.MosaicEffect, Bitmap>()

    /**
     * mosaicBitmap and blurBitmap are derived from mosaicSource. mosaicSource is compared by
     * identity rather than by content, so any new Bitmap instance in currentBitmap causes both to
     * be rebuilt.
     */
    private var mosaicBitmap: Bitmap? = null
    private var blurBitmap: Bitmap? = null
    private var mosaicSource: Bitmap? = null

    /**
     * show crop rect on screen
     */
    private fun showCropMode(bitmap: Bitmap) {
        // Paint and mosaic overlays stay visible, so their marks show over the image while
        // cropping, but only cropView is set to operate.
        findViewById<ImageViewTouch>(R.id.itemImageView)!!.setImageBitmap(bitmap)
        paintListView?.visibility = View.GONE
        rotateListView?.visibility = View.GONE
        mosaicListView?.visibility = View.GONE
        paintView?.visibility = View.VISIBLE
        mosaicView?.visibility = View.VISIBLE
        cropView?.visibility = View.VISIBLE
        paintView?.setIsOperation(false)
        mosaicView?.setIsOperation(false)
        cropView?.setIsOperation(true)
        // Display type and scaling are set before bitmapRect is read, so the starting crop
        // rectangle covers the image exactly as it is shown once fitted; CutTask later maps this
        // rectangle through the view matrix.
        findViewById<ImageViewTouch>(R.id.itemImageView)!!.displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
        findViewById<ImageViewTouch>(R.id.itemImageView)!!.setScaleEnabled(false)
        val rect: RectF = findViewById<ImageViewTouch>(R.id.itemImageView)!!.bitmapRect
        cropView?.cropRect = rect
    }

    private fun showMosaicMode(bitmap: Bitmap) {
        paintListView?.visibility = View.GONE
        rotateListView?.visibility = View.GONE
        cropView?.visibility = View.GONE
        mosaicListView?.visibility = View.VISIBLE
        paintView?.visibility = View.VISIBLE
        mosaicView?.visibility = View.VISIBLE
        paintView?.setIsOperation(false)
        cropView?.setIsOperation(false)
        mosaicView?.setIsOperation(true)
        // mosaicView gets the bitmap as its own background. Unlike the paint and crop entries,
        // this method does not set the bitmap on itemImageView.
        mosaicView?.setMosaicBackgroundResource(bitmap)
        // The mosaic and blur sources are built from the bitmap passed in, and built again when a
        // later entry passes another one (after a flip, a turn or a new image). The last ones are
        // recycled in onDestroy.
        if (mosaicSource !== bitmap) {
            mosaicSource = bitmap
            mosaicBitmap = null
            blurBitmap = null
            mosaicResources.clear()
        }
        if (mosaicBitmap == null) {
            mosaicBitmap = MosaicHelper.createMosaicBitmap(bitmap)
        }
        if (blurBitmap == null) {
            blurBitmap = MosaicHelper.createBlurBitmap(this@EditImgActivity, bitmap)
        }
        // The resource map, and the 80px brush width, are handed to mosaicView once per source
        // bitmap. Later entries with the same bitmap skip this block.
        if (mosaicResources.size == 0) {
            mosaicResources[MosaicHelper.MosaicEffect.MOSAIC] = mosaicBitmap!!
            mosaicResources[MosaicHelper.MosaicEffect.BLUR] = blurBitmap!!
            mosaicView?.setMosaicResource(mosaicResources)
            mosaicView?.setMosaicBrushWidth(80)
        }
        // These listeners are set again on every entry. setOnClickListener replaces the earlier
        // listener, so repeated entries do not stack handlers. Each effect button shows its own
        // pressed icon and resets the other button's icon.
        findViewById<LinearLayout>(R.id.action_base).apply {
            setOnClickListener(View.OnClickListener {
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.mosaic1Use)
                mosaicView?.setMosaicEffect(MosaicHelper.MosaicEffect.MOSAIC)
                this@EditImgActivity.findViewById<ImageView>(R.id.action_base_img).apply {
                    setImageResource(R.mipmap.mosaic_one_pressed)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.action_ground_glass_img).apply {
                    setImageResource(R.mipmap.mosaic_two_normal)
                }
            })
        }
        findViewById<ImageView>(R.id.action_ground_glass_img).apply {
            setOnClickListener(View.OnClickListener {
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.mosaic2Use)
                mosaicView?.setMosaicEffect(MosaicHelper.MosaicEffect.BLUR)
                this@EditImgActivity.findViewById<ImageView>(R.id.action_base_img).apply {
                    setImageResource(R.mipmap.mosaic_one_normal)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.action_ground_glass_img).apply {
                    setImageResource(R.mipmap.mosaic_two_pressed)
                }
            })
        }
        // Undo of mosaic marks is handled entirely inside mosaicView.revoke.
        findViewById<LinearLayout>(R.id.mosaic_revoke).apply {
            setOnClickListener(View.OnClickListener {
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.mosaicRepeal)
                mosaicView?.revoke()
            })
        }
    }

    /**
     * show paint layout on screen
     */
    private fun showPaintMode(bitmap: Bitmap) {
        // Unlike mosaic mode, paint mode puts the bitmap on itemImageView again, so it also shows
        // any flip or turn done since loading.
        findViewById<ImageViewTouch>(R.id.itemImageView)!!.setImageBitmap(bitmap)
        rotateListView?.visibility = View.GONE
        mosaicListView?.visibility = View.GONE
        cropView?.visibility = View.GONE
        paintView?.visibility = View.VISIBLE
        mosaicView?.visibility = View.VISIBLE
        paintListView?.visibility = View.VISIBLE
        mosaicView?.setIsOperation(false)
        cropView?.setIsOperation(false)
        // Brush width steps with bitmap width: up to 400 px gives 4, 401 to 700 gives 8, 701 to
        // 1300 gives 16, 1301 to 1500 gives 18, and anything wider gives 2. A 1080 px image gets
        // 16. A width of exactly 400 takes the first branch because that branch is tested first,
        // and 700 gets 8.
        if (bitmap.width <= 400) {
            paintView?.setWidth(4f)
        } else if (400 <= bitmap.width && bitmap.width < 701) {
            paintView?.setWidth(8f)
        } else if (700 <= bitmap.width && bitmap.width < 1301) {
            paintView?.setWidth(16f)
        } else if (1300 <= bitmap.width && bitmap.width < 1501) {
            paintView?.setWidth(18f)
        } else {
            paintView?.setWidth(2f)
        }
        // After a flip or turn, paintView is resized to the current bitmap, which may have traded
        // width for height. Without any edit, it keeps the size set in loadImage.
        if (modified) {
            paintView?.setSize(bitmap.width, bitmap.height)
        }
        paintView?.setIsOperation(true)
        // The colour is taken from colorGroup.getBtnId() rather than from the listener's
        // checkedId. Any id other than the four listed, including rad_red, selects red.
        colorGroup!!.setOnCheckedChangeListener { group, checkedId ->
            when (colorGroup?.getBtnId()) {
                R.id.rad_white -> {
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.labelWhite)
                    paintView?.setColor(Color.WHITE)
                }
                R.id.rad_black -> {
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.labelBlack)
                    paintView?.setColor(Color.BLACK)
                }
                R.id.rad_yellow -> {
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.labelYellow)
                    paintView?.setColor(Color.YELLOW)
                }
                R.id.rad_green -> {
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.labelGreen)
                    paintView?.setColor(Color.GREEN)
                }
                else -> {
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.labelRed)
                    paintView?.setColor(Color.RED)
                }
            }
        }
        // Stroke undo is left to paintView.undo; this handler only logs the event.
        findViewById<ImageView>(R.id.paint_revoke_img).apply {
            setOnClickListener(View.OnClickListener {
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.labelRepeal)
                paintView?.undo()
            })
        }

    }

    /**
     * show rotate layout on screen
     */
    private fun showRotateMode() {
        // cropView is hidden. The paint and mosaic overlays keep their visibility but are set not
        // to operate, so taps reach only the rotate panel.
        mosaicListView?.visibility = View.GONE
        paintListView?.visibility = View.GONE
        rotateListView?.visibility = View.VISIBLE
        cropView?.visibility = View.GONE
        paintView?.setIsOperation(false)
        mosaicView?.setIsOperation(false)
        // All four buttons follow one pattern: mark modified, log the event, show only the tapped
        // button's icon as pressed, replace currentBitmap with the transformed result and display
        // it. Each tap builds on the last one, so two right turns give a half turn. flipBitmap
        // gets true for the left-right button and false for the top-bottom one.
        findViewById<LinearLayout>(R.id.left_right_layout).apply {
            setOnClickListener(View.OnClickListener {
                modified = true
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.rotateLeftRightMirrorClick)
                this@EditImgActivity.findViewById<ImageView>(R.id.left_right_img).apply {
                    setImageResource(R.mipmap.left_and_right_pressed)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.top_bottom_img).apply {
                    setImageResource(R.mipmap.top_and_bottom_normal)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.turn_lift_img).apply {
                    setImageResource(R.mipmap.turn_lift_bg_normal)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.turn_right_img).apply {
                    setImageResource(R.mipmap.turn_right_bg_normal)
                }
                currentBitmap = ImageUtils.flipBitmap(currentBitmap!!, true)
                this@EditImgActivity.findViewById<ImageView>(R.id.itemImageView)?.setImageBitmap(currentBitmap)

            })
        }
        findViewById<LinearLayout>(R.id.top_bottom_layout).apply {
            setOnClickListener(View.OnClickListener {
                modified = true
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.rotateUpDownMirrorClick)
                this@EditImgActivity.findViewById<ImageView>(R.id.left_right_img).apply {
                    setImageResource(R.mipmap.left_and_right_normal)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.top_bottom_img).apply {
                    setImageResource(R.mipmap.top_and_bottom_pressed)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.turn_lift_img).apply {
                    setImageResource(R.mipmap.turn_lift_bg_normal)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.turn_right_img).apply {
                    setImageResource(R.mipmap.turn_right_bg_normal)
                }
                currentBitmap = ImageUtils.flipBitmap(currentBitmap!!, false)
                this@EditImgActivity.findViewById<ImageView>(R.id.itemImageView)?.setImageBitmap(currentBitmap)

            })
        }
        // The left turn passes -90 degrees and the right turn passes 90. Because modified is set,
        // the next paint entry resizes paintView to the turned bitmap.
        findViewById<LinearLayout>(R.id.turn_lift_layout).apply {
            setOnClickListener(View.OnClickListener {
                modified = true
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.rotateLeft90Click)
                this@EditImgActivity.findViewById<ImageView>(R.id.left_right_img).apply {
                    setImageResource(R.mipmap.left_and_right_normal)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.top_bottom_img).apply {
                    setImageResource(R.mipmap.top_and_bottom_normal)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.turn_lift_img).apply {
                    setImageResource(R.mipmap.turn_lift_bg_pressed)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.turn_right_img).apply {
                    setImageResource(R.mipmap.turn_right_bg_normal)
                }
                currentBitmap = BitmapFileSaver.rotateBitmap(currentBitmap!!, -90)
                this@EditImgActivity.findViewById<ImageViewTouch>(R.id.itemImageView)!!.setImageBitmap(currentBitmap)

            })
        }
        findViewById<LinearLayout>(R.id.turn_right_layout).apply {
            setOnClickListener(View.OnClickListener {
                modified = true
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.rotateRight90Click)
                this@EditImgActivity.findViewById<ImageView>(R.id.left_right_img).apply {
                    setImageResource(R.mipmap.left_and_right_normal)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.top_bottom_img).apply {
                    setImageResource(R.mipmap.top_and_bottom_normal)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.turn_lift_img).apply {
                    setImageResource(R.mipmap.turn_lift_bg_normal)
                }
                this@EditImgActivity.findViewById<ImageView>(R.id.turn_right_img).apply {
                    setImageResource(R.mipmap.turn_right_bg_pressed)
                }
                currentBitmap = BitmapFileSaver.rotateBitmap(currentBitmap!!, 90)
                this@EditImgActivity.findViewById<ImageViewTouch>(R.id.itemImageView)!!.setImageBitmap(currentBitmap)
            })
        }
    }

    /**
     * Finds the views and sets every click listener. onNewIntent calls it again, which finds the
     * same views and replaces the listeners. It ends by checking red and turning operation off on
     * all three overlays, so no tool takes input until switchMode picks one.
     */
    private fun initViews() {
        paintView = findViewById(R.id.paintView)
        mosaicView = findViewById(R.id.mosaicView)
        cropView = findViewById(R.id.cropView)
        findViewById<ImageView>(R.id.back_img).apply {
            setOnClickListener(View.OnClickListener {
                confirmExit()
            })
        }
        findViewById<TextView>(R.id.edit_activity_title)!!.setText(resources.getString(R.string.edit_text))
        paintListView = findViewById(R.id.paintListView)
        mosaicListView = findViewById(R.id.mosaicListView)
        rotateListView = findViewById(R.id.rotateListView)
        colorGroup = paintListView?.findViewById(R.id.cg_colors)
        findViewById<TextView>(R.id.save_text).apply {
            setOnClickListener(View.OnClickListener {
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.editSaveClick)
                // Starts the save chain with the view's current image matrix. save_text is hidden
                // and modified is cleared right away, before the chain finishes or fails.
                val imageMatrix = this@EditImgActivity.findViewById<ImageViewTouch>(R.id.itemImageView)!!.imageMatrix
                mosaicTask = MosaicMatrixTask(imageMatrix)
                mosaicTask!!.execute(currentBitmap)
                this@EditImgActivity.findViewById<TextView>(R.id.save_text)!!.visibility = View.GONE
                modified = false
            })
        }
        findViewById<LinearLayout>(R.id.tag_layout).apply {
            setOnClickListener(View.OnClickListener {
                switchMode(0)
            })
        }
        findViewById<LinearLayout>(R.id.mosaic_layout).apply {
            setOnClickListener(View.OnClickListener {
                switchMode(1)
            })
        }
        findViewById<LinearLayout>(R.id.cut_layout).apply {
            setOnClickListener(View.OnClickListener {
                switchMode(2)
            })
        }
        findViewById<LinearLayout>(R.id.rotate_layout).apply {
            setOnClickListener(View.OnClickListener {
                switchMode(3)
            })
        }
        colorGroup?.check(R.id.rad_red)
        paintView?.setIsOperation(false)
        mosaicView?.setIsOperation(false)
        cropView?.setIsOperation(false)
    }

    private fun saveImage() {
        // Writes currentBitmap as JPEG under a new name in the screenshot directory, then
        // registers it with the MediaStore. A null insert result counts as failure: the written
        // file is deleted, a toast shows, and the editor stays open. On success the path is
        // recorded, the gallery and pop-up receivers get global broadcasts, the list receiver gets
        // a local one, and the activity finishes.
        val path: String = ScreenshotFiles.getScreenshotDir()
        val filename: String = ScreenshotFiles.generateFileName()
        findViewById<TextView>(R.id.save_text).visibility = View.GONE
        BitmapFileSaver.saveBitmap(currentBitmap, path + filename, Bitmap.CompressFormat.JPEG)
        if (ImageUtils.insertImageToMediaStore(applicationContext, path + filename, filename, currentBitmap!!.width, currentBitmap!!.height) == null) {
            ScreenshotFiles.deleteFile(path + filename, applicationContext)
            Toast.makeText(application, resources.getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
        } else {
            ScreenshotFiles.addPath(path + filename)
            sendBroadcast(Intent(AnalyticsEvents.receiveGalleryAction))
            val listIntent = Intent(AnalyticsEvents.receiveListAction)
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(listIntent)
            val intent = Intent(AnalyticsEvents.receiveShowPopAction)
            // The pop-up broadcast carries the full saved path under "imagename", the same key
            // this activity reads from its own intent.
            intent.putExtra("imagename", path + filename)
            sendBroadcast(intent)
            Toast.makeText(application, "保存成功", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * switch the editing tool
     *
     * @param newMode 0 paint, 1 mosaic, 2 crop, 3 rotate; any other value deselects all tools
     */
    private fun switchMode(newMode: Int) {
        // save_text is shown on every call, even when the requested tool is already active or
        // rotation is refused.
        findViewById<TextView>(R.id.save_text).visibility = View.VISIBLE
        when (newMode) {
            0 -> {
                // Selecting the active tool again does nothing, so its panel listeners and overlay
                // state are not reset.
                if (mode != 0) {
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.labelClick)
                    mode = 0
                    findViewById<ImageView>(R.id.tag_img).setBackgroundResource(pressedIcons[0])
                    findViewById<TextView>(R.id.tag_text).setTextColor(Color.YELLOW)
                    findViewById<ImageView>(R.id.mosaic_img).setBackgroundResource(normalIcons[1])
                    findViewById<TextView>(R.id.mosaic_text).setTextColor(Color.WHITE)
                    findViewById<ImageView>(R.id.cut_img).setBackgroundResource(normalIcons[2])
                    findViewById<TextView>(R.id.cut_text).setTextColor(Color.WHITE)
                    findViewById<ImageView>(R.id.rotate_img).setBackgroundResource(normalIcons[3])
                    findViewById<TextView>(R.id.rotate_text).setTextColor(Color.WHITE)
                    showPaintMode(currentBitmap!!)
                }
            }
            1 -> {
                if (mode != 1) {
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.mosaicClick)
                    mode = 1
                    findViewById<ImageView>(R.id.tag_img).setBackgroundResource(normalIcons[0])
                    findViewById<TextView>(R.id.tag_text).setTextColor(Color.WHITE)
                    findViewById<ImageView>(R.id.mosaic_img).setBackgroundResource(pressedIcons[1])
                    findViewById<TextView>(R.id.mosaic_text).setTextColor(Color.YELLOW)
                    findViewById<ImageView>(R.id.cut_img).setBackgroundResource(normalIcons[2])
                    findViewById<TextView>(R.id.cut_text).setTextColor(Color.WHITE)
                    findViewById<ImageView>(R.id.rotate_img).setBackgroundResource(normalIcons[3])
                    findViewById<TextView>(R.id.rotate_text).setTextColor(Color.WHITE)
                    showMosaicMode(currentBitmap!!)
                }
            }
            2 -> {
                if (mode != 2) {
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.cutClick)
                    mode = 2
                    findViewById<ImageView>(R.id.tag_img).setBackgroundResource(normalIcons[0])
                    findViewById<TextView>(R.id.tag_text).setTextColor(Color.WHITE)
                    findViewById<ImageView>(R.id.mosaic_img).setBackgroundResource(normalIcons[1])
                    findViewById<TextView>(R.id.mosaic_text).setTextColor(Color.WHITE)
                    findViewById<ImageView>(R.id.cut_img).setBackgroundResource(pressedIcons[2])
                    findViewById<TextView>(R.id.cut_text).setTextColor(Color.YELLOW)
                    findViewById<ImageView>(R.id.rotate_img).setBackgroundResource(normalIcons[3])
                    findViewById<TextView>(R.id.rotate_text).setTextColor(Color.WHITE)
                    showCropMode(currentBitmap!!)
                }
            }
            3 -> {
                if (mode != 3) {
                    // Rotation is refused while either overlay holds marks. A toast shows, and
                    // mode stays as it was, so flips and turns can only happen before anything is
                    // drawn.
                    if (mosaicView!!.hasMosaic() || paintView!!.hasStrokes()) {
                        UMPostUtils.onEvent(applicationContext, AnalyticsEvents.rotateToast)
                        Toast.makeText(applicationContext, resources.getString(R.string.rotate_error), Toast.LENGTH_SHORT).show()
                    } else {
                        UMPostUtils.onEvent(applicationContext, AnalyticsEvents.rotateClick)
                        mode = 3
                        findViewById<ImageView>(R.id.tag_img).setBackgroundResource(normalIcons[0])
                        findViewById<TextView>(R.id.tag_text).setTextColor(Color.WHITE)
                        findViewById<ImageView>(R.id.mosaic_img).setBackgroundResource(normalIcons[1])
                        findViewById<TextView>(R.id.mosaic_text).setTextColor(Color.WHITE)
                        findViewById<ImageView>(R.id.cut_img).setBackgroundResource(normalIcons[2])
                        findViewById<TextView>(R.id.cut_text).setTextColor(Color.WHITE)
                        findViewById<ImageView>(R.id.rotate_img).setBackgroundResource(pressedIcons[3])
                        findViewById<TextView>(R.id.rotate_text).setTextColor(Color.YELLOW)
                        showRotateMode()
                    }
                }
            }
            else -> {
                // Reached from onNewIntent with 5. Every icon goes back to normal and all tool
                // panels are hidden; the overlay views themselves are left as they are.
                mode = -1
                findViewById<ImageView>(R.id.tag_img).setBackgroundResource(normalIcons[0])
                findViewById<TextView>(R.id.tag_text).setTextColor(Color.WHITE)
                findViewById<ImageView>(R.id.mosaic_img).setBackgroundResource(normalIcons[1])
                findViewById<TextView>(R.id.mosaic_text).setTextColor(Color.WHITE)
                findViewById<ImageView>(R.id.cut_img).setBackgroundResource(normalIcons[2])
                findViewById<TextView>(R.id.cut_text).setTextColor(Color.WHITE)
                findViewById<ImageView>(R.id.rotate_img).setBackgroundResource(normalIcons[3])
                findViewById<TextView>(R.id.rotate_text).setTextColor(Color.WHITE)
                paintListView!!.visibility = View.GONE
                mosaicListView!!.visibility = View.GONE
                rotateListView!!.visibility = View.GONE
            }
        }
    }

    private fun loadImage(fileName: String) {
        // Glide decodes the path into a Bitmap. If loading fails, a toast shows and the editor
        // closes.
        GlideLoader.with(this).asBitmap()
            .placeholder(R.drawable.img_load_bg)
            .error(R.drawable.img_load_error_bg)
            .fallback(R.drawable.img_load_error_bg)
            .load(fileName).into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(error: Drawable?) {
                    super.onLoadFailed(error)
                    Toast.makeText(applicationContext, resources.getString(R.string.failed_open_picture), Toast.LENGTH_SHORT).show()
                    finish()
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The decoded image passes through scaleBitmap with 1500 before anything uses
                    // it, and paintView is sized to the result's width and height.
                    currentBitmap = BitmapFileSaver.scaleBitmap(resource, 1500)
                    if (paintView != null) {
                        paintView!!.setSize(currentBitmap!!.width, currentBitmap!!.height)
                    }
                    if (currentBitmap == null) {
                        Toast.makeText(applicationContext, resources.getString(R.string.failed_open_picture), Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        // Scaling off and fit-to-screen is the same view state that showCropMode
                        // sets before it reads bitmapRect.
                        findViewById<ImageViewTouch>(R.id.itemImageView)!!.setScaleEnabled(false)
                        findViewById<ImageViewTouch>(R.id.itemImageView).apply {
                            setImageBitmap(currentBitmap)
                            displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
                        }
                    }
                }
            })
    }

    /**
     * Save step that merges paintView's stroke bitmap onto currentBitmap. It reads the field, not
     * params, so the bitmap passed to execute is not used.
     */
    private inner class PaintTask : AsyncTask<Bitmap?, Void?, Bitmap?>() {
        override fun doInBackground(vararg params: Bitmap?): Bitmap? {
            return try {
                BitmapFileSaver.mergeBitmaps(currentBitmap, paintView!!.paintBit)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            if (result != null) {
                currentBitmap = result
                findViewById<ImageViewTouch>(R.id.itemImageView)!!.setImageBitmap(currentBitmap)
                // Mode 2 means cropping is in progress, so the merged image goes through CutTask
                // before saving; in any other mode it is saved now.
                if (mode == 2) {
                    cutTask = CutTask()
                    cutTask!!.execute(currentBitmap)
                } else {
                    saveImage()
                }
            } else {
                Toast.makeText(applicationContext, resources.getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Save step built on MatrixBitmapTask with the view's image matrix and with whether mosaicView
     * had marks, both captured when the task is constructed. drawMosaic and onBitmapReady are the
     * hooks it supplies.
     */
    private inner class MosaicMatrixTask(imageMatrix: Matrix) : MatrixBitmapTask(imageMatrix, mosaicView!!.hasMosaic()) {
        /**
         * Draws mosaicView's bitmap at the canvas origin, between save and restore. Nothing is
         * drawn when mosaicView has no bitmap.
         */
        override fun drawMosaic(canvas: Canvas, matrix: Matrix) {
            canvas.save()
            if (mosaicView!!.getMosaicBit() != null) {
                canvas.drawBitmap(
                    mosaicView!!.getMosaicBit()!!,
                    0F,
                    0F,
                    null
                )
            }
            canvas.restore()
        }

        override fun onBitmapReady(result: Bitmap) {
            currentBitmap = result
            findViewById<ImageViewTouch>(R.id.itemImageView)!!.setImageBitmap(currentBitmap)
            // The chain goes on from here. With strokes, PaintTask runs next and decides about
            // cropping itself; without strokes, this step makes that choice directly.
            if (paintView!!.hasStrokes()) {
                paintTask = PaintTask()
                paintTask!!.execute(currentBitmap)
            } else {
                if (mode == 2) {
                    cutTask = CutTask()
                    cutTask!!.execute(currentBitmap)
                } else {
                    saveImage()
                }
            }
        }
    }


    /**
     * Crops params[0] to the rectangle chosen in cropView and hands the result to saveImage.
     */
    private inner class CutTask : AsyncTask<Bitmap?, Void?, Bitmap?>() {
        override fun doInBackground(vararg params: Bitmap?): Bitmap? {
            var resultBitmap: Bitmap? = null
            // The crop rectangle is mapped in place through a Matrix built from
            // MatrixValues(values).normalize(), and the mapped rectangle is then used as pixel
            // bounds in the bitmap.
            val dstRect: RectF = cropView!!.cropRect
            val currentMatrix: Matrix? = findViewById<ImageViewTouch>(R.id.itemImageView)!!.imageViewMatrix
            val values = FloatArray(9)
            currentMatrix!!.getValues(values)
            val matrixValues = MatrixValues(values).normalize()
            val matrix = Matrix()
            matrix.setValues(matrixValues.toArray())
            matrix.mapRect(dstRect)
            try {
                // Edges are truncated by toInt: a mapped rect from left 10.7 to right 210.9
                // becomes left 10 and width 200. Bitmap.createBitmap throws
                // IllegalArgumentException when the area leaves the bitmap or has zero width or
                // height; that is caught, and null is returned.
                resultBitmap = Bitmap.createBitmap(params[0], dstRect.left.toInt(), dstRect.top.toInt(),
                        dstRect.width().toInt(), dstRect.height().toInt())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            return resultBitmap
        }

        /**
         * On success the crop frame is hidden before saving. On null the crop error toast shows
         * and nothing is saved.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            if (result != null) {
                cropView?.visibility = View.GONE
                currentBitmap = result
                findViewById<ImageViewTouch>(R.id.itemImageView)!!.setImageBitmap(currentBitmap)
                saveImage()
            } else {
                Toast.makeText(applicationContext, resources.getString(R.string.cut_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * initViews runs before loadImage because the Glide callback sizes paintView, which initViews
     * looks up. The "imagename" extra is required, and its absence throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        initViews()
        loadImage(intent.getStringExtra("imagename")!!)
    }

    /**
     * Clears paintView and recycles the two derived mosaic bitmaps; System.gc only requests a
     * collection.
     */
    override fun onDestroy() {
        super.onDestroy()
        paintView!!.clear()
        if (mosaicBitmap != null) {
            mosaicBitmap!!.recycle()
        }
        if (blurBitmap != null) {
            blurBitmap!!.recycle()
        }
        System.gc()
    }

    /**
     * For the back key, super is not called, so leaving goes through confirmExit, which either
     * finishes or shows the save dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * finish directly when nothing was edited, otherwise ask whether to save first
     */
    private fun confirmExit() {
        // Leaves at once only when nothing is pending: no strokes, no mosaic, no visible crop
        // frame in mode 2, and modified is false. After a single turn and nothing else, modified
        // is true, so the dialog appears.
        if (!paintView!!.hasStrokes() && !mosaicView!!.hasMosaic() && !(mode == 2 && cropView != null && cropView!!.visibility == View.VISIBLE)) {
            if (!modified) {
                finish()
                return
            }
        }
        val title = resources.getString(R.string.save_text)
        val content = resources.getString(R.string.issave)
        val okTxt = resources.getString(R.string.ok_text)
        val noTxt = resources.getString(R.string.cancel_text)
        // OK starts the same save chain as the save button, but it leaves save_text visible and
        // modified unchanged. No finishes and drops every edit.
        CommonDialog.showDialog(this@EditImgActivity, title, content, okTxt, noTxt, object : CommonDialog.Companion.DialogClickListener {
            override fun onOkClick() {
                CommonDialog.dismissDialog()
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.editSaveSaveClick)
                val imageMatrix = findViewById<ImageViewTouch>(R.id.itemImageView)!!.imageMatrix
                mosaicTask = MosaicMatrixTask(imageMatrix)
                mosaicTask!!.execute(currentBitmap)
            }

            override fun onNoClick() {
                CommonDialog.dismissDialog()
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.editSaveNoSaveClick)
                findViewById<TextView>(R.id.save_text).visibility = View.GONE
                finish()
            }
        })
    }

    override fun onResume() {
        // The analytics library is told about resume and pause before the superclass runs.
        UMPostUtils.onActivityResume(applicationContext)
        super.onResume()
    }

    override fun onPause() {
        UMPostUtils.onActivityPause(applicationContext)
        super.onPause()
    }


    /**
     * reload the editor with the image passed in the new intent
     */
    override fun onNewIntent(intent: Intent?) {
        // Reuses this activity for a new image. Listeners are set again, the new path is loaded,
        // and switchMode(5) sets mode to -1, so the next tool tap enters its mode afresh. The new
        // intent is read directly; getIntent is not updated here.
        super.onNewIntent(intent)
        if (null != intent) {
            initViews()
            loadImage(intent.getStringExtra("imagename")!!)
            switchMode(5)
        }
    }
}
