/*
 * Decides whether to show an activity again when the whole app comes back to the foreground.
 * onStop records when the process went to the background. Every onStart after the first one calls
 * relaunchIfNeeded, which compares the time away with a timeout read from the switch service. If
 * the time away is longer and the front activity, as reported by MyApplication's callbacks, is not
 * whitelisted, it starts the splash or full-video activity in a new task.
 */
package com.belnofen.click.ido.screenshotHelper

import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.belnofen.click.ido.screenshotHelper.activity.FullVideoActivity
import com.belnofen.click.ido.screenshotHelper.activity.SplashActivity
import switchmodel.core.SwitchModel

class ProcessLifecycleObserver(application: MyApplication) : DefaultLifecycleObserver {
    private val app: MyApplication = application
    /**
     * Starts at 1 but is overwritten with the service value on each relaunch check.
     */
    private var timeoutSeconds = 1
    private var stopTimestamp: Long = 0
    /**
     * The first onStart is the cold start and is only used to clear this flag.
     */
    private var firstLaunch = true
    var currentActivity: String? = null
    var whitelist: Array<String> = arrayOf("SplashActivity")
    override fun onStop(owner: LifecycleOwner) {
        Log.e("AppObserver", "onStop")
        //记录进入后台时间戳
        stopTimestamp = System.currentTimeMillis()
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e("AppObserver", "onPause")
    }

    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver", "onCreate")
    }

    override fun onResume(owner: LifecycleOwner) {

        Log.e("AppObserver", "onResume")
    }

    override fun onStart(owner: LifecycleOwner) {
        //预处理首次打开
        if (firstLaunch) {
            firstLaunch = false
        } else {
            relaunchIfNeeded()
        }
        Log.e("AppObserver", "onStart")
    }

    private fun relaunchIfNeeded() {
        try {
            val hotMode = SwitchModel.getInstance().service.getHotMode(app)
            timeoutSeconds = SwitchModel.getInstance().service.getHotTime(app)
            val dur = System.currentTimeMillis() - stopTimestamp
            // Whole seconds are truncated. With a timeout of 5, 6500 ms away gives 6 > 5 and
            // relaunches, while 5999 ms gives 5 and does not. A timeout of 0 or less disables
            // relaunching.
            if (dur / 1000 > timeoutSeconds && timeoutSeconds > 0) {
                if (currentActivity.isNullOrEmpty()) return
                val segments = currentActivity?.split(".")
                val noSegments = segments.isNullOrEmpty()
                val activityName =
                    if (noSegments) null else if (segments!!.size > 1) segments[segments.size - 1] else segments[0]
                if (activityName == null || activityName in whitelist)
                    return
                // Hot mode 1 selects the splash screen, 2 the full video, and any other value
                // starts nothing.
                val relaunchIntent = when (hotMode) {
                    1 -> Intent(app, SplashActivity::class.java).apply {
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // firstLaunch is already false when this runs, so the extra is always
                        // false.
                        putExtra("isIcon", firstLaunch)
                    }
                    2 -> Intent(app, FullVideoActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    else -> null
                }
                relaunchIntent?.let { app.startActivity(it) }
            }
        } catch (e: Exception) {
            // Any exception from the service or the activity start is only printed, and no
            // relaunch happens.
            e.printStackTrace()
        }
    }
}
