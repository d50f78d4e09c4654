/*
 * Exercises MainActivity's first-run guide, its gallery and settings tabs, the storage permission
 * and screen-capture consent chain through MediaProjectionActivity, and the rating dialog. Tests
 * set their state by writing PrefsConfig values, switch flags in KGSManager.PREFS and the
 * application's launchIntent, then start activities through launch(), which records each
 * controller for tearDown. Results of permission requests and of activities started for a result
 * are delivered by hand with onRequestPermissionsResult or receiveResult, so each step of the
 * chain is checked on its own.
 */
package com.belnofen.click.ido.screenshotHelper

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.belnofen.click.ido.screenshotHelper.activity.MainActivity
import com.belnofen.click.ido.screenshotHelper.activity.MediaProjectionActivity
import com.belnofen.click.ido.screenshotHelper.service.FloatBtnService
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.PrefsConfig
import com.bratalia.appwall.AppWallActivity
import com.dtbus.ggs.KGSManager
import com.flyco.tablayout.CommonTabLayout
import com.ido.oneclick.screenshotHelper.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(AppTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * Both storage permissions are requested together; tests grant, deny or compare against
     * exactly this pair.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val started = ArrayList<ActivityController<*>>()
    /**
     * Marks the launch as coming from the splash; the rating dialog and the immediate consent
     * request are checked with this intent.
     */
    private val fromSplash = Intent(app, MainActivity::class.java).putExtra("isSplash", true)

    @After
    fun tearDown() {
        // Each close is wrapped in runCatching, so one controller that fails to close does not
        // stop the rest.
        started.forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    }

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).also { started += it }.setup().get()

    /**
     * commit() writes synchronously, so the switch is stored before the next launch reads it.
     */
    private fun switch(key: String) =
        app.getSharedPreferences(KGSManager.PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).commit()

    /** The rating dialog the launched MainActivity shows, or null. */
    private fun ratingDialog(): AlertDialog? {
        // ShadowAlertDialog keeps the latest dialog across launches, so only a different instance
        // that is showing counts as this launch's dialog.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        launch(MainActivity::class.java, fromSplash)
        return ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== before && it.isShowing }
    }

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        // Runs what the click posted to the main looper, such as saving prefs or dismissing the
        // dialog.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun firstRunGuideTabsInStepWithPagerAndAppWallEntrance() {
        switch(KGSManager.GJX)
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java))
        val guide = main.findViewById<View>(R.id.guide)
        assertEquals(View.VISIBLE, guide.visibility)
        guide.performClick()
        assertEquals(View.GONE, guide.visibility)
        assertTrue(PrefsConfig.isShowGuideEdShown(app))

        val tabs = main.findViewById<CommonTabLayout>(R.id.settingLayout)
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        val title = main.findViewById<TextView>(R.id.title_text)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, pager.currentItem)
        assertEquals(main.getString(R.string.setting), title.text)
        // The other direction: changing the pager directly moves the tab selection back to 0.
        pager.currentItem = 0
        ShadowLooper.idleMainLooper()
        assertEquals(0, tabs.currentTab)
        assertEquals(main.getString(R.string.gallery), title.text)

        val wall = main.findViewById<View>(R.id.app_wall_img)
        assertEquals(View.VISIBLE, wall.visibility)
        wall.performClick()
        assertEquals(AppWallActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun galleryAsksForStorageThenConsentOrClosesOnDenial() {
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java))
        // a list refresh before the grid exists leaves the permission panel up
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(AnalyticsEvents.receiveListAction))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.get_per_layout).visibility)
        main.findViewById<View>(R.id.get_per_text).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(12, asked.requestCode)
        assertTrue(asked.requestedPermissions.toList().containsAll(storage.toList()))

        // -1 and 0 are PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED; a denial finishes
        // the screen and shows the toast asserted below.
        main.onRequestPermissionsResult(12, storage, intArrayOf(-1, -1))
        assertTrue(main.isFinishing)
        assertTrue(ShadowToast.showedToast("获取权限失败"))

        // A second MainActivity is used because the first is finishing; permission is granted on
        // the shadow application before the result arrives, so a recheck also sees it.
        val other = launch(MainActivity::class.java, Intent(app, MainActivity::class.java))
        shadowOf(app).grantPermissions(*storage)
        other.onRequestPermissionsResult(12, storage, intArrayOf(0, 0))
        val consent = shadowOf(other).nextStartedActivityForResult
        assertEquals(MediaProjectionActivity::class.java.name, consent.intent.component!!.className)
        // Granted storage leads on to the consent request, with request code 233.
        assertEquals(233, consent.requestCode)
        assertFalse(other.isFinishing)
    }

    @Test
    fun consentGrantGoesToFloatBtnServiceAndBackToTheRatingDialog() {
        PrefsConfig.setShowGuideEdShown(app, true)
        PrefsConfig.setFirstInAppCount(app, 1)
        shadowOf(app).grantPermissions(*storage)
        // With the guide seen, a first-in count of 1 and storage granted, a launch from the splash
        // starts the consent request at once.
        val main = launch(MainActivity::class.java, fromSplash)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(233, request.requestCode)

        // The request intent is reused, so the consent activity gets the extras MainActivity sent.
        val consent = launch(MediaProjectionActivity::class.java, request.intent)
        val capture = shadowOf(consent).nextStartedActivityForResult
        assertNotNull(capture)
        val grant = Intent("grant")
        // The capture intent is answered by hand with RESULT_OK and a marked Intent, so the
        // assertions below can follow that exact object.
        shadowOf(consent).receiveResult(capture.intent, Activity.RESULT_OK, grant)
        assertSame(grant, app.launchIntent)
        val service = shadowOf(app).nextStartedService
        assertEquals(FloatBtnService::class.java.name, service.component!!.className)
        // The service receives the grant intent and the result code as extras.
        assertEquals("grant", service.getParcelableExtra<Intent>("intent_data")!!.action)
        assertEquals(Activity.RESULT_OK, service.getIntExtra("intent_code", 0))
        assertTrue(consent.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(consent).resultCode)

        // No rating dialog yet: it waits for MainActivity's own result from the consent activity.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog()!!.isShowing)
    }

    @Test
    fun consentActivityAsksForStorageAndRefusalStoresNoGrant() {
        val ask = launch(MediaProjectionActivity::class.java, Intent(app, MediaProjectionActivity::class.java))
        // Without storage permission, the consent activity first asks for it with request code 11,
        // and a denial finishes it.
        assertEquals(11, shadowOf(ask).lastRequestedPermission.requestCode)
        ask.onRequestPermissionsResult(11, storage, intArrayOf(-1, -1))
        assertTrue(ask.isFinishing)

        shadowOf(app).grantPermissions(*storage)
        val consent = launch(MediaProjectionActivity::class.java, Intent(app, MediaProjectionActivity::class.java))
        val capture = shadowOf(consent).nextStartedActivityForResult
        shadowOf(consent).receiveResult(capture.intent, Activity.RESULT_CANCELED, null)
        assertNull(app.launchIntent)
        assertNull(shadowOf(app).nextStartedService)
        assertTrue(consent.isFinishing)
        // The activity's own result is RESULT_OK even after the capture request was canceled.
        assertEquals(Activity.RESULT_OK, shadowOf(consent).resultCode)
    }

    @Test
    fun ratingDialogOnceADayWhileCountIsOneUntilAnswered() {
        PrefsConfig.setShowGuideEdShown(app, true)
        // A capture grant is already stored here, so only the rating dialog is in question.
        app.launchIntent = Intent("grant")
        assertNull(ratingDialog())
        PrefsConfig.setFirstInAppCount(app, 2)
        // Neither the default count nor a count of 2 shows the dialog; only a count of 1 does.
        assertNull(ratingDialog())

        PrefsConfig.setFirstInAppCount(app, 1)
        // The neutral button stores the current runtime and leaves thumbup false, so another
        // launch with the same stored value shows nothing.
        ratingDialog()!!.press(AlertDialog.BUTTON_NEUTRAL)
        val today = PrefsConfig.getLastRuntime(app)
        assertTrue(today > 0)
        assertFalse(PrefsConfig.isShowThumbup(app))
        assertNull(ratingDialog())

        // Moving the stored runtime back by one brings the dialog back; the negative button then
        // sets thumbup, after which no dialog shows even with the runtime reset to 0.
        PrefsConfig.setLastRuntime(app, today - 1)
        ratingDialog()!!.press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(PrefsConfig.isShowThumbup(app))
        PrefsConfig.setLastRuntime(app, 0)
        assertNull(ratingDialog())
    }

    @Test
    fun fullScreenVideoSlotFailsOverToTheRatingDialog() {
        // With FULLSCREEN_VIDEO switched on, the main screen tries the video slot first; here that
        // attempt logs under MainInteractionError and the launch falls through to the rating
        // dialog.
        switch(KGSManager.FULLSCREEN_VIDEO)
        PrefsConfig.setShowGuideEdShown(app, true)
        PrefsConfig.setFirstInAppCount(app, 1)
        app.launchIntent = Intent("grant")
        assertNotNull(ratingDialog())
        assertFalse(ShadowLog.getLogsForTag("MainInteractionError").isEmpty())
    }
}
