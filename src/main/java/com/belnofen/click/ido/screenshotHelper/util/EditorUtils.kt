/*
 * apply() updates memory at once and writes to disk asynchronously, reporting no failure.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.content.SharedPreferences

/**
 * Writes a settings edit in the background; PrefsConfig's setters all go through here.
 */
object EditorUtils {
    fun apply(editor: SharedPreferences.Editor) {
        editor.apply()
    }
}
