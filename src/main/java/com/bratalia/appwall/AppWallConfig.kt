/*
 * Holds process-wide display settings for the app wall in one lazily created instance, whose
 * setters return that instance so calls can be chained. The fragment reads each value when its
 * view is created, so settings must be applied before then.
 */
package com.bratalia.appwall

class AppWallConfig {
    companion object {
        @Volatile
        private var instance: AppWallConfig? = null

        fun getInstance(): AppWallConfig {
            // Checking for null a second time inside the lock stops two threads that arrive
            // together from each building an instance.
            if (instance == null) synchronized(AppWallConfig::class.java) {
                if (instance == null) instance = AppWallConfig()
            }
            return instance!!
        }
    }

    private var backgroundColor = "#000000"
    private var title = "推荐列表"
    private var titleColor = "#ffffff"
    private var backIcon = R.drawable.app_wall_back
    private var settingIcon = R.drawable.app_wall_setting
    private var showBack: Boolean = true
    private var showSetting: Boolean = false

    fun getBackgroundColor() = backgroundColor

    fun getTitle() = title

    fun getTitleColor() = titleColor

    fun getBackIcon() = backIcon

    fun getSettingIcon() = settingIcon

    fun isShowBack() = showBack

    fun isShowSetting() = showSetting

    /**
     * The fragment passes this to Color.parseColor, which throws IllegalArgumentException on a
     * malformed string, so use a form such as "#RRGGBB" (the title color follows the same rule).
     */
    fun setBackgroundColor(strColor: String): AppWallConfig {
        backgroundColor = strColor
        return this
    }

    fun setTitle(title: String): AppWallConfig {
        this.title = title
        return this
    }

    fun setTitleColor(strColor: String): AppWallConfig {
        titleColor = strColor
        return this
    }
}
