/*
 * Asks the system on every call with nothing cached, so a grant made in Settings counts at once.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.app.Activity
import android.provider.Settings

/**
 * Whether the app may draw over other apps (the floating ball's window). Called on M and later.
 */
object OverlayPermissionUtil {
    fun hasPermission(activity: Activity): Boolean {
        return Settings.canDrawOverlays(activity)
    }
}
