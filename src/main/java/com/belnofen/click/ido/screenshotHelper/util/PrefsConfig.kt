/*
 * Wraps one private SharedPreferences file named "tools_config" in typed getter and setter pairs,
 * and each pair uses its own key constant. Every getter opens the file again and returns a fixed
 * default when the key is absent, so nothing is cached here and a read reflects the file at that
 * moment. Every setter builds an editor with a single put and hands it to EditorUtils.apply, whose
 * code is not in this class. The defaults differ by key. The notification, edit and screenshot
 * sound switches default to true. The bubble, show_thumbup and ShowGuideEd flags default to false,
 * and the counts and last run time default to 0.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.annotation.SuppressLint
import android.content.Context

class PrefsConfig {
    companion object {
        private const val prefsName = "tools_config"

        // 浮层总开关
        fun isBubbleSwitchOn(cxt: Context): Boolean {
            // Defaults to false, so the bubble reads as off until setBubbleSwitchOn(cxt, true) has
            // stored a value.
            return cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(bubbleSwitchKey, false)
        }

        fun setBubbleSwitchOn(cxt: Context, on: Boolean) {
            // The editor goes out without commit or apply here, so whether the value is written
            // depends entirely on EditorUtils.apply.
            EditorUtils.apply(
                cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit().putBoolean(bubbleSwitchKey, on)
            )
        }

        // 上次运行时间
        fun getLastRuntime(cxt: Context): Long {
            // Returns 0 when nothing was stored, and the unit is whatever the caller passed to
            // setLastRuntime.
            return cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getLong(lastRuntimeKey, 0)
        }

        /**
         * Lint cannot see that the editor is finished inside EditorUtils.apply, so the
         * CommitPrefEdits warning is suppressed.
         */
        @SuppressLint("CommitPrefEdits")
        fun setLastRuntime(cxt: Context, time: Long) {
            EditorUtils.apply(
                cxt.getSharedPreferences(
                    prefsName,
                    Context.MODE_PRIVATE
                ).edit().putLong(lastRuntimeKey, time)
            )
        }

        // 通知栏开关
        fun isNotifiSwitchOn(cxt: Context): Boolean {
            // Defaults to true, so the switch reads as on until it is explicitly set to false.
            return cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(notifiSwitchKey, true)
        }

        fun setNotifiSwitchOn(cxt: Context, on: Boolean) {
            EditorUtils.apply(
                cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit().putBoolean(notifiSwitchKey, on)
            )
        }

        @SuppressLint("CommitPrefEdits")
        fun setShowThumbup(cxt: Context, on: Boolean) {
            EditorUtils.apply(
                cxt.getSharedPreferences(
                    prefsName,
                    Context.MODE_PRIVATE
                ).edit().putBoolean(showThumbupKey, on)
            )
        }

        /**
         * Defaults to false when setShowThumbup has never been called.
         */
        fun isShowThumbup(cxt: Context): Boolean {
            return cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(showThumbupKey, false)
        }

        // 编辑开关
        fun isEditSwitchOn(cxt: Context): Boolean {
            // Defaults to true when the key is unset.
            return cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(editSwitchKey, true)
        }

        fun setEditSwitchOn(cxt: Context, on: Boolean) {
            EditorUtils.apply(
                cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit().putBoolean(editSwitchKey, on)
            )
        }

        // APP内启动次数
        fun getFirstInAppCount(cxt: Context): Int {
            // This class only stores the int and never increments it, so a caller has to read,
            // change and write it back with setFirstInAppCount.
            return cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getInt(firstInAppKey, 0)
        }

        fun setFirstInAppCount(cxt: Context, count: Int) {
            EditorUtils.apply(
                cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit().putInt(firstInAppKey, count)
            )
        }

        //首次显示权限说明次数
        fun getFirstShowPermissionCount(cxt: Context): Int {
            // Defaults to 0, and like the other count it is changed only by writing a new value
            // through its setter.
            return cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getInt(firstShowPermissionKey, 0)
        }

        fun setFirstShowPermissionCount(cxt: Context, count: Int) {
            EditorUtils.apply(
                cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit().putInt(firstShowPermissionKey, count)
            )
        }

        // 截屏提示音效
        fun isScreenshotSoundOn(cxt: Context): Boolean {
            // Defaults to true when the key is unset.
            return cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(screenshotSoundKey, true)
        }

        fun setScreenshotSoundOn(cxt: Context, on: Boolean) {
            EditorUtils.apply(
                cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit().putBoolean(screenshotSoundKey, on)
            )
        }

        /**
         * Defaults to false when setShowGuideEdShown has never been called.
         */
        fun isShowGuideEdShown(cxt: Context): Boolean {
            return cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(showGuideEdKey, false)
        }

        fun setShowGuideEdShown(cxt: Context, on: Boolean) {
            EditorUtils.apply(
                cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit().putBoolean(showGuideEdKey, on)
            )
        }

        /**
         * These strings are the keys actually stored in the file, so renaming one makes the value
         * saved under the old key unreachable.
         */
        private const val bubbleSwitchKey = "BubbleSwitch"
        private const val notifiSwitchKey = "NotifiSwitch"
        private const val editSwitchKey = "EditSwitch"
        private const val firstInAppKey = "FirstInApp"
        private const val firstShowPermissionKey = "FirstShowPermission"
        private const val screenshotSoundKey = "ScreenshotSound"
        private const val lastRuntimeKey = "last_runtime"
        private const val showThumbupKey = "show_thumbup"
        private const val showGuideEdKey = "ShowGuideEd"
    }
}
