/*
 * Wraps the file in a FileProvider content URI and starts a send intent carrying it; getUriForFile
 * throws IllegalArgumentException when the path lies outside the provider's configured paths.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Sends an image file to other apps. The file goes out as a content URI from the app's
 * FileProvider ("<package>.fileprovider"), readable by the receiving app.
 */
object ShareHelper {
    fun shareImage(activity: Activity, path: String, requestCode: Int) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The result comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode)
    }
}
