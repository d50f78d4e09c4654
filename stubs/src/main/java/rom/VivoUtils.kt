// Stand-in for the maker's vivo ROM helper (rom.VivoUtils): vendor check, floating-window
// permission, and the permission and settings pages.
package rom

import android.content.Context
import android.os.Build
import android.provider.Settings

object VivoUtils {
    fun isVivoDevice(): Boolean = isVendor("vivo")

    fun hasFloatWindowPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    fun openPermissionSettings(context: Context, requestCode: Int) = openPage(context, null, requestCode)

    fun openSettings(context: Context) = openNotificationPage(context)
}
