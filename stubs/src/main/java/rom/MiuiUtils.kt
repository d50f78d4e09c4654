// Stand-in for the maker's Xiaomi ROM helper (rom.MiuiUtils): vendor check, MIUI's app permission
// editor, and MIUI's "start in background" app-op.
package rom

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Process

object MiuiUtils {
    /** MIUI's own app-op number for starting activities from the background. */
    private const val OP_BACKGROUND_START_ACTIVITY = 10021

    fun isMiui(): Boolean = isVendor("Xiaomi")

    fun applyPermission(context: Context) = openPage(context,
        Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.packageName))

    fun isBackgroundStartAllowed(context: Context): Boolean = try {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val check = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.java, Int::class.java, String::class.java)
        check.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        false
    }
}
