/*
 * Launches SplashActivity and follows it to its outcome: the privacy dialog when the first-in
 * count is 0, or the splash ad and its countdown once the count is set. Cached-ad tests write an
 * answer to the disk cache through SplashServiceImpl, set the count to 1 and call initSdks before
 * launching, then wait for the skip text. Outcomes are read from the next activity the splash
 * started, whether it is finishing, its views, the DOSPLASH log, PrefsConfig and Robolectric's
 * process shadow. TTManagerHolder.initSuccess is static, so tearDown resets it along with
 * destroying the activity and clearing Glide.
 */
package com.belnofen.click.ido.screenshotHelper

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import api.splash.impl.SplashServiceImpl
import com.belnofen.click.ido.screenshotHelper.activity.MainActivity
import com.belnofen.click.ido.screenshotHelper.activity.SplashActivity
import com.belnofen.click.ido.screenshotHelper.util.PrefsConfig
import com.bumptech.glide.Glide
import com.dtbus.ggs.KGSManager
import com.ido.oneclick.screenshotHelper.R
import com.zenvivel.toutiaolibrary.TTManagerHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess
import java.io.File
import java.time.Duration
import app.R as SplashR

/** Launch (privacy dialog) and the splash ad through SplashActivity as the launcher starts it. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * Null when a test never launched; tearDown then skips the lifecycle calls.
     */
    private var controller: ActivityController<SplashActivity>? = null

    @After
    fun tearDown() {
        // The activity is destroyed first, and the idle that follows runs its posted work before
        // the static state is reset.
        controller?.pause()?.stop()?.destroy()
        idle(1000)
        // Set by the SDK start-up, and it outlives the test, so it is reset here for the next
        // test's first assertFalse.
        TTManagerHolder.initSuccess = false
        Glide.tearDown()
    }

    /**
     * setup() runs create, start and resume, so the privacy dialog or splash is up on return.
     */
    private fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).also { controller = it }.setup().get()

    /**
     * Runs the main-looper tasks due within ms of simulated time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * peek leaves the started intent queued, so repeated checks keep seeing the same activity.
     */
    private fun started(a: Activity) = shadowOf(a).peekNextStartedActivity()?.component?.className

    private fun privacyButton(which: Int) {
        // The cast fails the test if the latest dialog is not a framework AlertDialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(which).performClick()
        // Runs whatever the button's handler posted to the main thread.
        idle(0)
    }

    @Test
    fun firstRunAgreeStoresCountStartsSdksAndGoesOnToMain() {
        val splash = launch()
        assertFalse(TTManagerHolder.initSuccess)
        privacyButton(DialogInterface.BUTTON_POSITIVE)
        // Agreeing raises the first-in count from 0 to 1.
        assertEquals(1, PrefsConfig.getFirstInAppCount(app))
        assertTrue(TTManagerHolder.initSuccess)
        // The ad request to the .example host fails, no cache: the splash fails and MainActivity opens
        // before the 6 s countdown could end it.
        idle(600)
        Screens.settle({ started(splash) != null }, 30_000)
        assertEquals(MainActivity::class.java.name, started(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstRunRefuseEndsTheProcess() {
        launch()
        privacyButton(DialogInterface.BUTTON_NEGATIVE)
        // Refusing kills this process and leaves the count at 0.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertEquals(0, PrefsConfig.getFirstInAppCount(app))
    }

    private fun ownAd(vid: String): String {
        val f = File(app.cacheDir, "$vid.png")
        f.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return """{"adIsOpen":true,"adVid":"$vid","oldSelfDataMap":{"mtType":"OPEN","mtUrl":"http://127.0.0.1/","mtImage":"${f.path}"}}"""
    }

    /** Not the first run: SDKs started, the splash launched; the .example request fails, so the cache shows. */
    private fun launchWithCache(vararg entries: String): SplashActivity {
        val cache = SplashServiceImpl()
        // saveResponse must report success, or the launch below would have no cache to show.
        assertTrue(cache.saveResponse(app, """{"statusCode":200,"data":[${entries.joinToString(",")}]}"""))
        // Closed before launch, so the splash opens the cache on its own.
        cache.close()
        // A count of 1 skips the privacy dialog.
        PrefsConfig.setFirstInAppCount(app, 1)
        app.initSdks()
        val splash = launch()
        idle(500)
        // The skip text turning visible marks the ad as up.
        Screens.settle({ splash.findViewById<View>(SplashR.id.skipText).visibility == View.VISIBLE }, 30_000)
        assertNotNull(splash.findViewById<ImageView>(SplashR.id.GGImg).drawable)
        assertNull(started(splash))
        return splash
    }

    @Test
    fun cachedOwnAdShowsItsImageAndTheCountdownEndsInSuccess() {
        val splash = launchWithCache(ownAd("own0001"))
        // Five seconds after the skip text appears nothing has started; one and a half more and
        // MainActivity has.
        idle(5000)
        assertNull(started(splash))
        idle(1500)
        assertEquals(MainActivity::class.java.name, started(splash))
    }

    @Test
    fun cachedGdtEntryGetsNoAdThenNextSlotShowsAndSkipEndsAtOnce() {
        // The GDT entry comes first and gets no ad, so the own ad in the next slot is the one
        // shown.
        val splash = launchWithCache("""{"adIsOpen":true,"adSupportType":"GDT","adVid":"gdt0001"}""", ownAd("own0002"))
        assertTrue(ShadowLog.getLogsForTag("DOSPLASH").any { it.msg.startsWith("GDTFail") })
        // Skipping opens MainActivity at once, without waiting out the countdown.
        splash.findViewById<TextView>(SplashR.id.skipText).performClick()
        assertEquals(MainActivity::class.java.name, started(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun fullScreenSwitchGivesThePlainSkipCountdown() {
        // Turns FULLSCREEN_VIDEO on in the prefs the switch client reads.
        app.getSharedPreferences(KGSManager.PREFS, Context.MODE_PRIVATE).edit().putBoolean(KGSManager.FULLSCREEN_VIDEO, true).commit()
        PrefsConfig.setFirstInAppCount(app, 1)
        val splash = launch()
        val skip = splash.findViewById<TextView>(R.id.splash_skip)
        assertEquals(View.VISIBLE, skip.visibility)
        // The count in the skip text drops from 2 to 1 after a second, and MainActivity opens
        // after a further second.
        assertEquals("跳过2", skip.text.toString())
        idle(1000)
        assertEquals("跳过1", skip.text.toString())
        assertNull(started(splash))
        idle(1000)
        assertEquals(MainActivity::class.java.name, started(splash))
    }
}
