/*
 * Tests EditImgActivity's rotate and flip, paint, mosaic and crop tools, and its saving, on a
 * fixed 360x640dp xhdpi screen so view sizes and the fitted image scale repeat from run to run.
 * Source PNGs are red on the left half and blue on the right, so the colour at a point in the
 * saved file shows which flips and turns were applied. drag maps bitmap coordinates into view
 * coordinates by the fit-and-centre rule. framedPart maps the crop frame back into picture pixels
 * so assertions can index the output. Saved files are read through FakeMediaStore's single row.
 */
package com.belnofen.click.ido.screenshotHelper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.belnofen.click.ido.screenshotHelper.activity.EditImgActivity
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.CommonDialog
import com.belnofen.click.ido.screenshotHelper.util.ScreenshotFiles
import com.belnofen.click.ido.screenshotHelper.view.crop.CropImageView
import com.belnofen.click.ido.screenshotHelper.view.imageview.ImageViewTouch
import com.belnofen.click.ido.screenshotHelper.view.mosaic.MosaicView
import com.belnofen.click.ido.screenshotHelper.view.paint.PaintView
import com.ido.oneclick.screenshotHelper.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controllers = ArrayList<ActivityController<EditImgActivity>>()
    /**
     * Created when the test class is built; failuresClose… deletes it, and tearDown empties it.
     */
    private val dir = File(ScreenshotFiles.getScreenshotDir()).apply { mkdirs() }

    @After
    fun tearDown() {
        // The dialog is held statically, so one left open would carry into the next test.
        CommonDialog.dismissDialog()
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ScreenshotFiles.getScreenshotPaths()?.clear()
        dir.listFiles()?.forEach { it.delete() }
    }

    /** A w x h PNG, left half red and right half blue. */
    private fun image(w: Int, h: Int): String {
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // clipRect limits the blue fill to the right half: for w = 1000, x 0..499 stays red and x
        // 500..999 turns blue.
        Canvas(b).apply { drawColor(Color.RED); clipRect(w / 2, 0, w, h); drawColor(Color.BLUE) }
        // Sources go to the cache folder, so only the editor's saves ever land in dir.
        val f = File.createTempFile("src", ".png", app.cacheDir)
        f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.path
    }

    private fun open(path: String, loaded: Boolean = true): EditImgActivity {
        val c = Robolectric.buildActivity(EditImgActivity::class.java,
            Intent(app, EditImgActivity::class.java).putExtra("imagename", path)).setup()
        controllers.add(c)
        val a = c.get()
        // Waits for the decoded image. Pass loaded = false for an unreadable file, which never
        // gets a drawable.
        if (loaded) Screens.settle({ a.findViewById<ImageViewTouch>(R.id.itemImageView).drawable != null }, 30_000)
        return a
    }

    private fun EditImgActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // 100 ms of main-looper work lets the click's posted UI changes show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Drags across [v] along a bitmap-space row, mapping to the fitted, centred image like the views. */
    private fun drag(v: View, bw: Int, bh: Int, y: Float, x0: Float, x1: Float) {
        // Fit-and-centre mapping. For a 500x1000 bitmap in a 720x1000 view, s = min(1.44, 1.0) =
        // 1.0, so l = (720 − 500) / 2 = 110 and t = 0, and bitmap (150, 250) becomes view (260,
        // 250).
        val s = minOf(v.width.toFloat() / bw, v.height.toFloat() / bh)
        val l = (v.width - bw * s) / 2; val t = (v.height - bh * s) / 2
        val now = SystemClock.uptimeMillis()
        // Down, a move to the midpoint, a move to the end, then up, so the views record a stroke
        // along the whole row.
        val steps = listOf(MotionEvent.ACTION_DOWN to x0, MotionEvent.ACTION_MOVE to (x0 + x1) / 2,
            MotionEvent.ACTION_MOVE to x1, MotionEvent.ACTION_UP to x1)
        steps.forEach { (action, x) -> v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, l + x * s, t + y * s, 0)) }
    }

    /**
     * Each channel may differ by under 60, to allow for stroke edges, mosaic averaging and
     * compression.
     */
    private fun near(pixel: Int, color: Int) =
        abs(Color.red(pixel) - Color.red(color)) < 60 && abs(Color.green(pixel) - Color.green(color)) < 60 &&
            abs(Color.blue(pixel) - Color.blue(color)) < 60

    @Test
    fun saveWritesFlippedRotatedPaintedCroppedImageAndInsertsIt() {
        val store = FakeMediaStore.install()
        val a = open(image(1000, 500))
        // Opens the rotate tool, mirrors left-right and turns right before painting.
        a.click(R.id.rotate_layout); a.click(R.id.left_right_layout); a.click(R.id.turn_right_layout)
        a.click(R.id.tag_layout); a.click(R.id.rad_green)
        // The turn made the picture 500x1000, so the drag maps with those sizes and paints row 250
        // from x 150 to 350.
        drag(a.findViewById<PaintView>(R.id.paintView), 500, 1000, 250f, 150f, 350f)
        a.click(R.id.cut_layout)
        // The crop frame is read before saving, while the crop view is still laid out.
        val part = framedPart(a)
        a.click(R.id.save_text)
        Screens.settle({ a.isFinishing }, 30_000)

        assertTrue(a.isFinishing)
        val path = store.paths().single()!!
        assertTrue(path.startsWith(dir.path))
        val out = BitmapFactory.decodeFile(path)
        // 500x1000 after the turn, cut to the frame on the middle nine tenths
        assertTrue("${out.width}x${out.height} for $part", abs(out.width - 450) <= 3 && abs(out.height - 900) <= 3)
        // mirrored (blue left) then turned clockwise: blue on top, red below, the green stroke across
        val at = { x: Int, y: Int -> out.getPixel((x - part.left).toInt(), (y - part.top).toInt()) }
        assertTrue(near(at(250, 150), Color.BLUE))
        assertTrue(near(at(250, 750), Color.RED))
        assertTrue(near(at(250, 250), Color.GREEN))
        // Exactly one show-pop broadcast, carrying the saved path, which is also the head of the
        // path list.
        val pop = shadowOf(app).broadcastIntents.single { it.action == AnalyticsEvents.receiveShowPopAction }
        assertEquals(path, pop.getStringExtra("imagename"))
        assertEquals(path, ScreenshotFiles.getScreenshotPaths()!![0])
    }

    @Test
    fun cropFrameLiesOnTheShownImageAndSaveAfterMosaicCutsIt() {
        val store = FakeMediaStore.install()
        val a = open(image(720, 1280))
        a.click(R.id.mosaic_layout)
        // Mosaics row 200 from x 100 to 600 before cropping.
        drag(a.findViewById<MosaicView>(R.id.mosaicView), 720, 1280, 200f, 100f, 600f)
        a.click(R.id.cut_layout)
        val shown = RectF(a.findViewById<ImageViewTouch>(R.id.itemImageView).bitmapRect)
        val frame = RectF(a.findViewById<CropImageView>(R.id.cropView).cropRect)
        // The default crop frame must lie wholly inside the rectangle where the image is drawn.
        assertTrue("$frame on $shown", shown.contains(frame))
        val part = framedPart(a)

        val out = saveCut(a, store)
        // 648 = 0.9 × 720 and 1152 = 0.9 × 1280.
        assertTrue("${out.width}x${out.height} for $part", abs(out.width - 648) <= 3 && abs(out.height - 1152) <= 3)
        // red left of the picture's middle, blue right of it
        assertTrue(near(out.getPixel((340 - part.left).toInt(), 900), Color.RED))
        assertTrue(near(out.getPixel((380 - part.left).toInt(), 900), Color.BLUE))
    }

    @Test
    fun cropAfterTurningLeftInTheRotateToolCutsUnderTheFrame() {
        val store = FakeMediaStore.install()
        val a = open(image(720, 1280))
        a.click(R.id.rotate_layout); a.click(R.id.turn_lift_layout)
        a.click(R.id.cut_layout)
        val out = saveCut(a, store)
        // 1280x720 after the turn, the frame on the middle nine tenths
        assertTrue("${out.width}x${out.height}", abs(out.width - 1152) <= 3 && abs(out.height - 648) <= 3)
        // turned anticlockwise: the red left half is now below the blue
        assertTrue(near(out.getPixel(576, 100), Color.BLUE))
        assertTrue(near(out.getPixel(576, 548), Color.RED))
    }

    /** Saves a crop, waits for the editor to close rather than show 裁剪失败, and reads the written file. */
    private fun saveCut(a: EditImgActivity, store: FakeMediaStore): Bitmap {
        a.click(R.id.save_text)
        val cutError = a.getString(R.string.cut_error)
        // Polling ends either when the editor finishes or when the cut error shows. The
        // assertion's message is the latest toast, so a failed cut reports its own text.
        Screens.settle({ a.isFinishing || ShadowToast.getTextOfLatestToast() == cutError }, 30_000)
        assertTrue(ShadowToast.getTextOfLatestToast(), a.isFinishing)
        return BitmapFactory.decodeFile(store.paths().single()!!)
    }

    /** The picture's pixels under the crop frame, as the laid-out image view shows the picture. */
    private fun framedPart(a: EditImgActivity): RectF {
        val v = a.findViewById<ImageViewTouch>(R.id.itemImageView)
        val picture = RectF(0f, 0f, v.drawable.intrinsicWidth.toFloat(), v.drawable.intrinsicHeight.toFloat())
        val part = RectF(a.findViewById<CropImageView>(R.id.cropView).cropRect)
        // Maps the frame from view space into picture pixels. If the image is drawn 360 px wide
        // for a 720-px picture, a frame edge 36 px into the drawn image becomes pixel 72.
        Matrix().apply { setRectToRect(v.bitmapRect, picture, Matrix.ScaleToFit.FILL) }.mapRect(part)
        return part
    }

    @Test
    fun strokeWidthStepsWithImageWidth() {
        // Pairs on each side of every threshold pin the steps: up to 400 gives 4, up to 700 gives
        // 8, up to 1300 gives 16, and 18 up to 1500.
        val steps = listOf(400 to 4, 401 to 8, 700 to 8, 701 to 16, 1300 to 16, 1301 to 18, 1500 to 18)
        for ((w, expected) in steps) assertEquals("width $w", expected, strokeWidth(image(w, 100), w, 100, false))
        // only a turned tall image gets wider than the 1500 load cap: the last branch
        assertEquals(2, strokeWidth(image(800, 1600), 1600, 800, true))
    }

    private fun strokeWidth(path: String, bw: Int, bh: Int, turn: Boolean): Int {
        val a = open(path)
        if (turn) { a.click(R.id.rotate_layout); a.click(R.id.turn_right_layout) }
        a.click(R.id.tag_layout)
        val pv = a.findViewById<PaintView>(R.id.paintView)
        drag(pv, bw, bh, bh / 2f, bw * 0.25f, bw * 0.75f)
        val bit = pv.paintBit!!
        // Sums alpha down the middle column and divides by 255, giving the stroke's height in
        // opaque rows. Eight fully opaque rows give 2040 / 255 = 8.
        return Math.round((0 until bh).sumOf { Color.alpha(bit.getPixel(bw / 2, it)) } / 255f)
    }

    @Test
    fun marksUndoRevokeAndBlockRotation() {
        val a = open(image(400, 200))
        a.click(R.id.tag_layout); a.click(R.id.rad_yellow)
        val pv = a.findViewById<PaintView>(R.id.paintView)
        drag(pv, 400, 200, 100f, 100f, 300f)
        assertEquals(Color.YELLOW, pv.paintBit!!.getPixel(200, 100))
        a.click(R.id.rotate_layout)
        // Once strokes exist, the rotate tool must refuse with rotate_error and keep its list
        // hidden.
        assertEquals(a.getString(R.string.rotate_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.findViewById<View>(R.id.rotateListView).visibility)
        a.click(R.id.paint_revoke_img)
        assertEquals(0, Color.alpha(pv.paintBit!!.getPixel(200, 100)))
        // Revoke removes the only stroke, so both the pixel and hasStrokes() clear.
        assertFalse(pv.hasStrokes())

        a.click(R.id.mosaic_layout)
        val mv = a.findViewById<MosaicView>(R.id.mosaicView)
        drag(mv, 400, 200, 100f, 100f, 300f)
        assertTrue(mv.hasMosaic())
        // The mosaic layer is opaque along the dragged row and transparent again after
        // mosaic_revoke.
        assertEquals(255, Color.alpha(mv.getMosaicBit()!!.getPixel(200, 100)))
        a.click(R.id.mosaic_revoke)
        assertFalse(mv.hasMosaic())
        assertEquals(0, Color.alpha(mv.getMosaicBit()!!.getPixel(200, 100)))

        // mirrored after the first mosaic visit: the mosaic takes the mirrored picture's pixels
        a.click(R.id.rotate_layout); a.click(R.id.left_right_layout); a.click(R.id.mosaic_layout)
        drag(mv, 400, 200, 100f, 50f, 150f)
        // After the mirror, x = 100 (left half) holds the blue that was on the right, so the
        // mosaic must sample the mirrored picture.
        assertTrue(near(mv.getMosaicBit()!!.getPixel(100, 100), Color.BLUE))

        // a cleared paint layer neither draws nor paints its recycled bitmap
        pv.clear()
        pv.draw(Canvas(Bitmap.createBitmap(pv.width, pv.height, Bitmap.Config.ARGB_8888)))
        // There is no assertion; drawing and dragging on the cleared layer must just complete
        // without throwing.
        pv.setIsOperation(true)
        drag(pv, 400, 200, 100f, 100f, 300f)
    }

    @Test
    fun exitPromptsOnlyAfterEditsAndDecliningWritesNothing() {
        val store = FakeMediaStore.install()
        val plain = open(image(400, 200))
        // With no edits, back finishes at once without a dialog.
        plain.click(R.id.back_img)
        assertTrue(plain.isFinishing)

        val edited = open(image(400, 200))
        // A top-bottom flip counts as an edit, so back must prompt instead of finishing.
        edited.click(R.id.rotate_layout); edited.click(R.id.top_bottom_layout)
        edited.click(R.id.back_img)
        assertFalse(edited.isFinishing)
        // Declining the prompt must finish the editor with no row inserted and no file written.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_no).performClick()
        Screens.settle(timeoutMs = 300)
        assertTrue(edited.isFinishing)
        assertTrue(store.rows.isEmpty())
        assertTrue(dir.listFiles()!!.isEmpty())
    }

    @Test
    fun failuresCloseOnUnreadableImageAndKeepEditorOnFailedSave() {
        // A file that does not exist: the editor must finish with the failed_open_picture toast.
        val broken = open(File(app.cacheDir, "missing.png").path, loaded = false)
        Screens.settle({ broken.isFinishing }, 30_000)
        assertTrue(broken.isFinishing)
        assertEquals(broken.getString(R.string.failed_open_picture), ShadowToast.getTextOfLatestToast())

        // the screenshot folder is missing: nothing is written, the insert finds no file
        FakeMediaStore.install()
        val a = open(image(400, 200))
        // Deleted after the image has loaded, so editing works but the save has no folder to write
        // into.
        dir.deleteRecursively()
        a.click(R.id.rotate_layout); a.click(R.id.turn_lift_layout); a.click(R.id.save_text)
        Screens.settle({ ShadowToast.getTextOfLatestToast() == a.getString(R.string.save_failed) }, 30_000)
        assertEquals(a.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // A failed save keeps the editor open and adds nothing to the path list.
        assertTrue(ScreenshotFiles.getScreenshotPaths()!!.isEmpty())
    }
}
