/*
 * Both values live in the private SharedPreferences file splash_config. The setters use apply(),
 * so a read right after a write sees the new value even before it reaches disk.
 */
package splash.cache

import android.content.Context

/**
 * The splash's stored state: which entry of the ad list shows next, and the version flag.
 */
object SplashConfig {
    private const val PREFS = "splash_config"

    /**
     * Defaults to 0, the first entry, when no index has been stored.
     */
    fun getSplashIndex(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("splash_index", 0)

    fun setSplashIndex(context: Context, index: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("splash_index", index).apply()
    }

    /**
     * Returns -1 when no version flag has been stored.
     */
    fun getVersionFlag(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("version_flag", -1)

    fun setVersionFlag(context: Context, version: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("version_flag", version).apply()
    }
}
