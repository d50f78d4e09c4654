// Stand-in for the maker's Huawei ROM helper (rom.HuaweiUtils): vendor check and permission page.
package rom

import android.content.Context

object HuaweiUtils {
    fun isHuawei(): Boolean = isVendor("HUAWEI")

    fun applyPermission(context: Context) = openPage(context, null)
}
