/*
 * Resolves the launcher activity from the manifest, takes it through create, start, resume and
 * visible with setup(), and then hands its decor view, plus any dialog still showing, to Screens
 * for a text dump and a PNG at target/start.png.
 */
package com.belnofen.click.ido.screenshotHelper

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Not a test: boots the app as a launcher would. Its name matches none of Surefire's
 * default patterns, so `mvn test` skips it; run it with `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        // asSubclass throws ClassCastException if the launch component is not an Activity, before
        // Robolectric builds anything.
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        Screens.settle(timeoutMs = 500)
        println("application: ${app.javaClass.name} (${app.packageName})")
        println("launched:    ${intent.component!!.flattenToShortString()}  title=\"${activity.title}\"")
        print(Screens.dump(activity.window.decorView))
        // Only the most recent dialog is checked, and only if it is still showing.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        if (dialog != null) print("dialog:\n" + Screens.dump(dialog))
        println("screenshot:  " + Screens.savePng(activity, File("target/start.png"), dialog).absolutePath)
    }
}
