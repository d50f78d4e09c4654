// Stand-in for the maker's common app helper (com.common.utils.AppUtils, also imported as
// app.utils / common.util / app.common.util / sdk.common.util): facts about an installed app.
package com.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

object AppUtils {
    /** The manifest's UMENG_CHANNEL meta-data, or "" when it has none. */
    fun getUmengChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /** The launcher icon of packageName as a bitmap, or null when that package isn't installed. */
    fun getAppIcon(context: Context, packageName: String): Bitmap? {
        val icon = try {
            context.packageManager.getApplicationInfo(packageName, 0).loadIcon(context.packageManager)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        if (icon is BitmapDrawable && icon.bitmap != null) return icon.bitmap
        val bitmap = Bitmap.createBitmap(icon.intrinsicWidth.coerceAtLeast(1), icon.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        icon.setBounds(0, 0, canvas.width, canvas.height)
        icon.draw(canvas)
        return bitmap
    }

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
