// Stand-in for the maker's Meizu ROM helper (rom.MeizuUtils): vendor check and Flyme's app
// permission page.
package rom

import android.content.Context
import android.content.Intent

object MeizuUtils {
    fun isMeizu(): Boolean = isVendor("Meizu")

    fun applyPermission(context: Context) = openPage(context,
        Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", context.packageName))
}
