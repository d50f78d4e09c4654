/*
 * Drives the settings page inside MainActivity: its four switches, the notification and overlay
 * permission prompts they raise, and the entries that open other screens. open() rebuilds the
 * activity and clears recorded broadcasts, so flags() lists only the showBtnViewAction flags sent
 * by clicks after that point. dialogTitle and dialogButton read and answer the latest dialog.
 * tearDown dismisses any open dialog, closes the activity and clears NotificationHelper's static
 * fields, so the next test does not reuse this test's notification objects.
 */
package com.belnofen.click.ido.screenshotHelper

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.belnofen.click.ido.screenshotHelper.activity.MainActivity
import com.belnofen.click.ido.screenshotHelper.image.SettingFragment
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.CommonDialog
import com.belnofen.click.ido.screenshotHelper.util.NotificationHelper
import com.belnofen.click.ido.screenshotHelper.util.PrefsConfig
import com.bratalia.appwall.AppWallActivity
import com.dtbus.ggs.KGSManager
import com.ido.oneclick.screenshotHelper.R
import com.zenvivel.privacy.AgreementActivity
import com.zenvivel.privacy.PrivacyPolicyActivity
import com.zenvivel.privacy.WebFeedBackActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(AppTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Null once a test has closed the activity itself, so tearDown skips it.
     */
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        CommonDialog.dismissDialog()
        controller?.run { pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // NotificationHelper keeps the first manager it saw: drop this test's application's
        listOf("notificationManager", "channel", "notification").forEach {
            // The fields are set on the NotificationHelper object itself through reflection; a
            // renamed field makes getDeclaredField throw.
            NotificationHelper::class.java.getDeclaredField(it).apply { isAccessible = true }.set(NotificationHelper, null)
        }
    }

    /** MainActivity with its settings page, as the pager creates it; broadcasts so far cleared. */
    private fun open(): View {
        // Closes any earlier instance first, so at most one MainActivity is live at a time.
        controller?.run { pause().stop().destroy() }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Broadcasts sent during startup are cleared, so flags() counts only what the test
        // triggers.
        shadowOf(app).clearBroadcastIntents()
        // single() fails if the pager created no SettingFragment or more than one.
        return controller!!.get().supportFragmentManager.fragments.filterIsInstance<SettingFragment>().single().requireView()
    }

    private val activity: Activity get() = controller!!.get()

    private fun flags(): List<Int> = shadowOf(app).broadcastIntents
        .filter { it.action == AnalyticsEvents.showBtnViewAction }.map { it.getIntExtra("flag", -1) }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Null unless the latest dialog is still showing, so a dismissed prompt does not count.
     */
    private fun dialogTitle() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.dialog_title)?.text?.toString()

    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun switchesFlipTheirPrefsAndBroadcastTheirFlags() {
        // With overlays allowed and a count of 1, turning switch two on sends 0 and turning switch
        // one off sends 4, while switches three and four change prefs only; the second round sends
        // 1 and 3, in click order.
        ShadowSettings.setCanDrawOverlays(true)
        PrefsConfig.setFirstInAppCount(app, 1)
        val v = open()
        v.click(R.id.switch_two)
        v.click(R.id.switch_one)
        v.click(R.id.switch_three)
        v.click(R.id.switch_four)
        assertTrue(PrefsConfig.isBubbleSwitchOn(app))
        assertFalse(PrefsConfig.isNotifiSwitchOn(app))
        assertFalse(PrefsConfig.isEditSwitchOn(app))
        assertFalse(PrefsConfig.isScreenshotSoundOn(app))
        assertEquals(listOf(0, 4), flags())
        v.click(R.id.switch_two)
        v.click(R.id.switch_one)
        assertFalse(PrefsConfig.isBubbleSwitchOn(app))
        assertTrue(PrefsConfig.isNotifiSwitchOn(app))
        assertEquals(listOf(0, 4, 1, 3), flags())
    }

    @Test
    fun notificationSwitchOffBroadcastsOnlyOnFirstCountAndOnAsksForNotifications() {
        val v = open()
        // With the count not set to 1, turning notifications off sends nothing.
        v.click(R.id.switch_one)
        assertFalse(PrefsConfig.isNotifiSwitchOn(app))
        assertEquals(emptyList<Int>(), flags())

        // with a capture grant and notifications blocked, turning on prompts instead
        (app as MyApplication).launchIntent = Intent()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        v.click(R.id.switch_one)
        assertEquals(activity.getString(R.string.notification_title), dialogTitle())
        dialogButton(R.id.dialog_no)
        // either answer goes on to the overlay check: no permission, so the window prompt follows
        assertEquals(activity.getString(R.string.window_title), dialogTitle())
        // Answering no leaves the switch off and raises FirstShowPermissionCount to 1.
        assertFalse(PrefsConfig.isNotifiSwitchOn(app))
        assertEquals(1, PrefsConfig.getFirstShowPermissionCount(app))

        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        // Once notifications are enabled, the same click turns the switch on directly and sends 3.
        v.click(R.id.switch_one)
        assertTrue(PrefsConfig.isNotifiSwitchOn(app))
        assertEquals(listOf(3), flags())
    }

    @Test
    fun overlayPermissionIsAskedForAndReadAgainAfterSettings() {
        // a stored "on" without the permission is forced off at start
        PrefsConfig.setBubbleSwitchOn(app, true)
        val v = open()
        assertFalse(PrefsConfig.isBubbleSwitchOn(app))

        // Both rounds return RESULT_CANCELED, so the switch follows canDrawOverlays, read again
        // after the one-second wait, rather than the result code: the denied round sends 1 and the
        // granted round sends 0.
        for (granted in listOf(false, true)) {
            v.click(R.id.switch_two)
            assertEquals(activity.getString(R.string.window_title), dialogTitle())
            dialogButton(R.id.dialog_ok)
            val asked = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.action)
            assertEquals(Uri.parse("package:" + app.packageName), asked.intent.data)
            // The permission is set before the result arrives, because the delayed check reads it
            // later.
            ShadowSettings.setCanDrawOverlays(granted)
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
            assertEquals(granted, PrefsConfig.isBubbleSwitchOn(app))
        }
        assertEquals(listOf(1, 0), flags())
        assertEquals(activity.getString(R.string.no_window), ShadowToast.getTextOfLatestToast())

        // leaving within the second: the late check finds the page gone and does nothing
        controller!!.get().supportFragmentManager.fragments.filterIsInstance<SettingFragment>().single()
            .onActivityResult(AnalyticsEvents.requestCodeOverlay, Activity.RESULT_CANCELED, null)
        controller!!.pause().stop().destroy()
        // Set to null so tearDown does not close the already destroyed activity again.
        controller = null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
    }

    @Test
    fun entriesOpenTheirScreensAndBannerFollowsTheSwitch() {
        var v = open()
        val shadow = shadowOf(activity)
        assertEquals("1.0", v.findViewById<TextView>(R.id.version_name).text.toString())
        v.click(R.id.feedback)
        assertEquals(WebFeedBackActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        v.click(R.id.privacy)
        assertEquals(PrivacyPolicyActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        v.click(R.id.agreement)
        assertEquals(AgreementActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        v.click(R.id.contact_us)
        // contact_us sends ACTION_SENDTO with a mailto Uri.
        val mail = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@mail.example", mail.dataString)
        v.click(R.id.evaluate)
        assertEquals("market://details?id=" + app.packageName, shadow.nextStartedActivity.dataString)
        // no store app: the click reports it instead
        shadowOf(app).checkActivities(true)
        v.click(R.id.evaluate)
        assertNull(shadow.nextStartedActivity)
        assertEquals(activity.getString(R.string.failed_open_store), ShadowToast.getTextOfLatestToast())
        shadowOf(app).checkActivities(false)

        // GJX is switched on before the page is rebuilt, because the banner's visibility is set
        // when the page is created.
        app.getSharedPreferences(KGSManager.PREFS, Context.MODE_PRIVATE).edit().putBoolean(KGSManager.GJX, true).commit()
        v = open()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.banner_img).visibility)
        v.click(R.id.banner_img)
        assertEquals(AppWallActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
