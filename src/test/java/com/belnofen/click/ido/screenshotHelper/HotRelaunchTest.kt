/*
 * Checks when returning from the background reopens the splash: after MainActivity has been away
 * longer than the hot time, the return starts SplashActivity or FullVideoActivity, depending on
 * the hot mode, but nothing starts over the relaunched splash itself. The test configures
 * SwitchConfig on the application, opens screens with open(), and simulates an absence with
 * awayFor(), which returns the one activity the return started.
 */
package com.belnofen.click.ido.screenshotHelper

import android.content.Intent
import android.os.Looper
import app.dalvonex.SwitchConfig
import com.belnofen.click.ido.screenshotHelper.activity.FullVideoActivity
import com.belnofen.click.ido.screenshotHelper.activity.MainActivity
import com.belnofen.click.ido.screenshotHelper.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * ProcessLifecycleObserver, as MyApplication registers it, reopens the splash after a long
 * absence. The observer is instrumented so that its System.currentTimeMillis() follows Robolectric's
 * clock (this also gives the class its own sandbox, so no other test's observer is registered).
 */
@RunWith(AppTestRunner::class)
@Config(instrumentedPackages = ["com.belnofen.click.ido.screenshotHelper.ProcessLifecycleObserver"])
class HotRelaunchTest {
    private val app = RuntimeEnvironment.getApplication() as MyApplication
    private val controllers = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Reversed so later screens close before the ones under them; each step runs inside
        // runCatching because controllers end the test in different lifecycle states, and a step
        // that does not fit a state would throw.
        controllers.reversed().forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
        idle(1000)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(cls, intent).setup().also { controllers += it }

    /** The app goes to the background for [ms] (process ON_STOP comes 700 ms in) and back; returns what it started. */
    private fun awayFor(c: ActivityController<*>, ms: Long): Intent? {
        c.pause().stop()
        // Advances Robolectric's clock, which the instrumented observer reads as
        // System.currentTimeMillis().
        idle(ms)
        c.restart().resume()
        idle(10)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun backAfterMoreThanHotTimeOpensSplashOverMainButNotOverWhitelistedScreen() {
        SwitchConfig.setHotMode(app, 1)
        // With hot time 3 and the process ON_STOP 700 ms in, an absence of 3700 ms counts as 3000
        // ms and starts nothing, while 5000 ms counts as 4300 ms and starts the splash.
        SwitchConfig.setHotTime(app, 3)
        val main = open(MainActivity::class.java)
        // Clears the activities MainActivity itself started, so awayFor sees only what the return
        // starts.
        shadowOf(app).clearNextStartedActivities()
        assertNull(awayFor(main, 3700))
        val splash = awayFor(main, 5000)!!
        assertEquals(SplashActivity::class.java.name, splash.component?.className)
        // The default is true, so this fails if the extra is missing.
        assertFalse(splash.getBooleanExtra("isIcon", true))

        SwitchConfig.setHotMode(app, 2)
        assertEquals(FullVideoActivity::class.java.name, awayFor(main, 5000)?.component?.className)

        // The splash the relaunch opened is whitelisted: nothing opens over it.
        main.pause()
        // Main is paused before the splash starts and stopped after it, in the order of a real
        // activity opening on top, so the splash is in front when the app leaves and returns.
        val overMain = open(SplashActivity::class.java, splash)
        main.stop()
        assertNull(awayFor(overMain, 5000))
    }
}
