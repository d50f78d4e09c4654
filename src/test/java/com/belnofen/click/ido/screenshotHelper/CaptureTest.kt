/*
 * Drives the screenshot pipeline end to end under Robolectric. FloatBtnService starts with a
 * projection grant from ShadowMediaProjection. A capture is set off by the notification's content
 * intent, a tap on the floating ball, or a showBtnViewAction broadcast with flag 2. Results are
 * read back from the screenshot folder and the FakeMediaStore rows. Native graphics mode lets the
 * saved JPEG be decoded and its pixels checked. setUp clears shared static state: the
 * ScreenshotFiles path list, the folder's files and NotificationHelper's cached fields. The
 * preview tests build ScreenshotPopupActivity directly and press its share, edit and delete
 * buttons.
 */
package com.belnofen.click.ido.screenshotHelper

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaActionSound
import android.media.projection.MediaProjectionManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.belnofen.click.ido.screenshotHelper.activity.EditImgActivity
import com.belnofen.click.ido.screenshotHelper.activity.MediaProjectionActivity
import com.belnofen.click.ido.screenshotHelper.activity.ScreenshotPopupActivity
import com.belnofen.click.ido.screenshotHelper.service.FloatBtnService
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.NotificationHelper
import com.belnofen.click.ido.screenshotHelper.util.PrefsConfig
import com.belnofen.click.ido.screenshotHelper.util.ScreenshotFiles
import com.github.chrisbanes.photoview.PhotoView
import com.ido.oneclick.screenshotHelper.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaActionSound
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowMediaProjection::class])
class CaptureTest {
    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MyApplication
    private lateinit var store: FakeMediaStore
    /**
     * Kept so tearDown can destroy the service; startService sets it.
     */
    private var service: ServiceController<FloatBtnService>? = null
    /**
     * Every preview activity built, so tearDown can take each one through pause, stop and destroy.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Installed before anything runs, so every insert from the capture lands in this test's
        // empty store.
        store = FakeMediaStore.install()
        // The path list is static and fills as captures succeed; tests assert on its first entry,
        // so it must start empty.
        ScreenshotFiles.getScreenshotPaths()!!.clear()
        ScreenshotFiles.ensureDirectory(ScreenshotFiles.getScreenshotDir())
        File(ScreenshotFiles.getScreenshotDir()).listFiles()!!.forEach { it.delete() }
        // Nulls NotificationHelper's three private static fields by reflection, so it builds a new
        // manager, channel and notification against this test's application.
        listOf("notificationManager", "channel", "notification").forEach {
            NotificationHelper::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        // Play counts are static; reset so a count of 0 or 1 refers to this test alone.
        ShadowMediaActionSound.reset()
        // Granted by default; ballTapWithoutStoragePermission… revokes it after the service
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        // a service test must not run on into the host's blank frame (see ScreenCaptureHost)
        service?.let { it.destroy(); return }
        // Preview activities are torn down, then 800 ms of main-looper work runs.
        opened.forEach { it.pause().stop().destroy() }
        idle(800)
    }

    /**
     * The extra may be null, which previewWithoutPathClosesWithError relies on.
     */
    private fun preview(path: String?) = Robolectric.buildActivity(ScreenshotPopupActivity::class.java,
        Intent(app, ScreenshotPopupActivity::class.java).putExtra("imagename", path)).also { opened += it }.setup().get()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the service with the consent result, as MediaProjectionActivity hands it over. */
    private fun startService(granted: Boolean = true): FloatBtnService {
        // The grant is always passed in the start intent. Only the granted case also stores it and
        // the projection manager on the application, and captureWithoutGrant… depends on those
        // staying unset.
        val grant = ShadowMediaProjection.grant()
        if (granted) {
            app.launchIntent = grant
            app.projectionManager = app.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        }
        val intent = Intent(app, FloatBtnService::class.java).putExtra("intent_data", grant).putExtra("intent_code", Activity.RESULT_OK)
        // startCommand(0, 1) passes flags 0 and start id 1, so the service gets the extras as if
        // started once.
        service = Robolectric.buildService(FloatBtnService::class.java, intent).create().startCommand(0, 1)
        return service!!.get()
    }

    /**
     * Waits for a finished capture. A 1200 ms idle lets delayed capture work run. Polling then
     * ends only when a file is in the folder and the store holds a row, so both the write and the
     * insert are done. A further 700 ms runs work posted after the insert. Returns that file, or
     * null on timeout.
     */
    private fun awaitCapture(): File? {
        idle(1200)
        var shot: File? = null
        Screens.settle({ shot = File(ScreenshotFiles.getScreenshotDir()).listFiles()?.firstOrNull(); shot != null && store.rows.isNotEmpty() }, 30_000)
        idle(700)
        return shot
    }

    private fun ball(): View {
        val wm = service!!.get().getSystemService(Context.WINDOW_SERVICE)
        // The first overlay view in the service's window manager is taken as the floating ball.
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views.first()
    }

    private fun tap(v: View) {
        // DOWN and UP at the same point (10, 10) with one down time and 50 ms between them, so the
        // ball sees a short tap rather than a drag.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    @Test
    fun notificationButtonCapturesSavesInsertsAndOpensPreview() {
        startService()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val note = shadowOf(nm).getNotification(NotificationHelper.getNotificationId())
        assertNotNull(note)
        // The notification must carry FLAG_NO_CLEAR and be the service's foreground notification.
        assertTrue(note.flags and android.app.Notification.FLAG_NO_CLEAR != 0)
        assertEquals(note, shadowOf(service!!.get()).lastForegroundNotification)
        var listRefreshed = false
        // A local receiver for the list-refresh action, which the capture must send through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { listRefreshed = true }
        }, IntentFilter(AnalyticsEvents.receiveListAction))
        // Firing the content intent starts the capture, as tapping the notification would.
        note.contentIntent.send()

        val shot = awaitCapture()!!
        val px = BitmapFactory.decodeFile(shot.path).getPixel(5, 5)
        // the host's frame (0x3366CC) made it into the JPEG, give or take compression
        assertTrue(Integer.toHexString(px), listOf(Color.red(px) - 0x33, Color.green(px) - 0x66, Color.blue(px) - 0xCC).all { abs(it) < 8 })
        assertEquals(listOf(shot.path), store.paths())
        // The row's _size equals the file length, so the row was inserted after the file was fully
        // written.
        assertEquals(shot.length(), (store.rows[0]["_size"] as Number).toLong())
        // A new capture goes to the head of the static path list.
        assertEquals(shot.path, ScreenshotFiles.getScreenshotPaths()!![0])
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AnalyticsEvents.receiveGalleryAction })
        assertTrue(listRefreshed)
        val preview = shadowOf(app).nextStartedActivity
        assertEquals(ScreenshotPopupActivity::class.java.name, preview.component!!.className)
        assertEquals(shot.path, preview.getStringExtra("imagename"))
    }

    @Test
    fun ballTapCapturesSilentlyWithoutPreviewWhenSoundAndEditAreOff() {
        // Ball on, shutter sound off and edit off: the capture must run with no sound and no
        // preview.
        PrefsConfig.setBubbleSwitchOn(app, true)
        PrefsConfig.setScreenshotSoundOn(app, false)
        PrefsConfig.setEditSwitchOn(app, false)
        startService()
        val ball = ball()
        tap(ball)
        // The ball is hidden as soon as it is tapped and is VISIBLE again once the capture has
        // finished.
        assertEquals(View.GONE, ball.visibility)

        val shot = awaitCapture()!!
        assertEquals(listOf(shot.path), store.paths())
        assertEquals(0, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(View.VISIBLE, ball.visibility)
    }

    @Test
    @Config(shadows = [ShadowFramelessImageReader::class])
    fun ballComesBackWhenNoFrameArrives() {
        PrefsConfig.setBubbleSwitchOn(app, true)
        startService()
        val ball = ball()
        tap(ball)
        idle(1200)
        Screens.settle({ ShadowToast.shownToastCount() > 0 }, 30_000)
        assertEquals(app.getString(R.string.screenshot_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, ball.visibility)
        assertTrue(File(ScreenshotFiles.getScreenshotDir()).list()!!.isEmpty())
    }

    @Test
    fun ballTapWithoutStoragePermissionCapturesNothing() {
        PrefsConfig.setBubbleSwitchOn(app, true)
        startService()
        // Revoked after the service starts, so only the check made at capture time can refuse.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(ball())
        idle(1200)
        assertEquals(app.getString(R.string.screenshot_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(File(ScreenshotFiles.getScreenshotDir()).list()!!.isEmpty())
    }

    @Test
    fun refusedMediaStoreInsertDeletesTheShot() {
        // With inserts refused, the capture must toast the failure and delete the file it wrote.
        // It must also start no preview and play no shutter sound.
        store.refuseInserts = true
        startService()
        // A showBtnViewAction broadcast with flag 2 starts a capture without the ball or
        // notification.
        app.sendBroadcast(Intent(AnalyticsEvents.showBtnViewAction).putExtra("flag", 2))
        idle(1200)
        Screens.settle({ ShadowToast.shownToastCount() > 0 }, 30_000)
        assertEquals(app.getString(R.string.screenshot_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(File(ScreenshotFiles.getScreenshotDir()).list()!!.isEmpty())
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(0, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK))
    }

    @Test
    fun captureWithoutGrantAsksForConsentAgainAndStops() {
        // With no stored grant, capturing must start MediaProjectionActivity to ask for consent
        // and toast the authorization error. The service must then stop itself, and launchIntent
        // must stay null.
        startService(granted = false)
        app.sendBroadcast(Intent(AnalyticsEvents.showBtnViewAction).putExtra("flag", 2))
        idle(900)
        assertEquals(MediaProjectionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(app.getString(R.string.authorization_error), ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        assertNull(app.launchIntent)
    }

    @Test
    fun previewShowsSharesEditsAndDeletes() {
        // A 4x4 red PNG outside the screenshot folder, registered in the store so the preview can
        // resolve it like a scanned image.
        val file = File(Environment.getExternalStorageDirectory(), "Shot.png")
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        store.add(file.path)
        var a = preview(file.path)
        val shown = a.findViewById<PhotoView>(R.id.pop_image)
        // The image loads asynchronously; the poll waits until the PhotoView holds the red bitmap.
        Screens.settle({ ((shown.drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1)) == Color.RED }, 30_000)
        assertEquals(Color.RED, (shown.drawable as BitmapDrawable).bitmap.getPixel(1, 1))
        a.findViewById<View>(R.id.pop_share_layout).performClick()
        val share = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_SEND, share.intent.action)
        // Share is started for result with request code 222; a cancelled result must still finish
        // the preview.
        assertEquals(222, share.requestCode)
        shadowOf(a).receiveResult(share.intent, Activity.RESULT_CANCELED, null)
        assertTrue(a.isFinishing)

        a = preview(file.path)
        a.findViewById<View>(R.id.pop_edit_layout).performClick()
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(EditImgActivity::class.java.name, edit.component!!.className)
        assertEquals(file.path, edit.getStringExtra("imagename"))
        assertTrue(a.isFinishing)

        a = preview(file.path)
        a.findViewById<View>(R.id.pop_delete_layout).performClick()
        // Confirming the dialog must delete both the file and its store row, toast delete_ok and
        // finish.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok).performClick()
        assertFalse(file.exists())
        assertTrue(store.rows.isEmpty())
        assertEquals(app.getString(R.string.delete_ok), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun previewWithoutPathClosesWithError() {
        // With no path, the preview must toast load_img_error and finish at once.
        val a = preview(null)
        assertEquals(app.getString(R.string.load_img_error), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }
}
