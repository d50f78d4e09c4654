// Stand-in for the maker's OPPO ROM helper (rom.OppoUtils): vendor check, permission page and
// notification settings.
package rom

import android.content.Context

object OppoUtils {
    fun isOppoDevice(): Boolean = isVendor("OPPO")

    fun applyPermission(context: Context) = openPage(context, null)

    fun openNotificationSettings(context: Context) = openNotificationPage(context)
}
