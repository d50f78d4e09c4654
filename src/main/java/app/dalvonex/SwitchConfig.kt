/*
 * Stores two integers, hot_time and hot_mode, in the private "switch_model_config" preferences
 * file. Each getter and setter opens that same file, so a getter sees what a setter wrote.
 */
package app.dalvonex

import android.content.Context

object SwitchConfig {
    fun getHotTime(context: Context): Int {
        val prefs = context.getSharedPreferences("switch_model_config", Context.MODE_PRIVATE)
        // Returns -1 when no value has been stored yet.
        return prefs.getInt("hot_time", -1)
    }

    fun getHotMode(context: Context): Int {
        val prefs = context.getSharedPreferences("switch_model_config", Context.MODE_PRIVATE)
        return prefs.getInt("hot_mode", -1)
    }

    fun setHotTime(context: Context, newHotTime: Int) {
        val prefs = context.getSharedPreferences("switch_model_config", Context.MODE_PRIVATE)
        // apply() updates the in-memory copy at once and writes to disk in the background.
        prefs.edit().putInt("hot_time", newHotTime).apply()
    }

    fun setHotMode(context: Context, newHotMode: Int) {
        val prefs = context.getSharedPreferences("switch_model_config", Context.MODE_PRIVATE)
        prefs.edit().putInt("hot_mode", newHotMode).apply()
    }
}
