/*
 * Glide.with ties each load to the context's lifecycle, so requests from an Activity context stop
 * when that activity is destroyed.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry into Glide: every image load starts from with(context).
 */
object GlideLoader {
    fun with(context: Context): RequestManager {
        return Glide.with(context)
    }
}
