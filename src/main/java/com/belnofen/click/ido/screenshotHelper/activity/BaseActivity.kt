/*
 * Base class for the app's screens: it pins the font scale to 1 so the system font-size setting
 * never resizes text, and makes the status and navigation bars translucent.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.content.res.Resources
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/** 这个类写了点公用的方法 */
abstract class BaseActivity : AppCompatActivity() {

    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources != null && resources.configuration.fontScale != 1f) {
            val newConfig = resources.configuration
            newConfig.fontScale = 1f
            // The shared configuration is changed in place and applied back, so later lookups also
            // use a scale of 1.
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return resources
    }

    override fun onResume() {
        super.onResume()

        // The flags are added on every resume.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}
