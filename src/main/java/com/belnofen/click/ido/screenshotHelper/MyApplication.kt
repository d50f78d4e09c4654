/*
 * Sets up the application process. On create it attaches a process-wide lifecycle observer and
 * registers activity callbacks that keep telling that observer which activity is in front, so it
 * can decide on a relaunch when the app returns from the background. It then starts the analytics,
 * ad, switch and app-wall SDKs, but only when the stored first-in-app count is non-zero. It also
 * pins the font scale of every Resources lookup to 1.
 */
package com.belnofen.click.ido.screenshotHelper

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import api.API_TX_Manager
import com.zenvivel.toutiaolibrary.TTManagerHolder
import com.zenvivel.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import com.belnofen.click.ido.screenshotHelper.util.PrefsConfig
import com.bratalia.appwall.AppWallConfig
import com.common.utils.AppUtils
import switchmodel.core.SwitchModel

class MyApplication : MultiDexApplication() {
    var launchIntent: Intent?=null
    /**
     * The observer is created lazily on first use. Its whitelist holds simple activity class
     * names; returning to one of these never triggers a relaunch.
     */
    private  val observerLazy = lazy {
        ProcessLifecycleObserver(this).apply {
            whitelist = arrayOf("SplashActivity", "MediaProjectionActivity", "ScreenshotPopupActivity","FullVideoActivity", "Stub_Standard_Portrait_Activity")
        }
    }

    private val processObserver: ProcessLifecycleObserver
        get() = observerLazy.value

    /**
     * The getter applies !!, so reading this property before it is assigned throws a
     * NullPointerException.
     */
    var projectionManager: MediaProjectionManager? = null
        get() = field!!

    override fun onCreate() {
        super.onCreate()
        launchIntent=null
        UMPostUtils.preInit(this, "YOUR_UMENG_APP_KEY", AppUtils.getUmengChannel(this))
        // The observer is attached before the activity callbacks are registered, and those
        // callbacks feed it the current activity name.
        ProcessLifecycleOwner.get().lifecycle.addObserver(processObserver)
        registerActivityLifecycleCallbacks(object :ActivityLifecycleCallbacks{

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
             Log.e("onActivityCreated",activity.localClassName)
                // localClassName is relative to the package and may contain dots, e.g.
                // "activity.SplashActivity"; the observer keeps only the last segment.
                processObserver.currentActivity=activity.localClassName
            }
            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                Log.e("onActivityResumed",activity.localClassName)
                processObserver.currentActivity=activity.localClassName
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}

        })
        // Runs on every process creation, after the observer and callbacks are in place.
        initSdks()
    }

    private fun initKgs() {
        KGSManager(applicationContext, packageName, AppUtils.getUmengChannel(this), AppUtils.getVersionCode(this))
            .initSwitchState(object : KGSManager.Listener {
                override fun onSucess() {

                }
                override fun onResult() {
                }
                override fun onFailure() {
                }
            })
    }


    override fun getResources(): Resources {
        val resources = super.getResources()
        // Only rewrites the configuration when the system font scale differs from 1. For example,
        // 1.3 is reset to 1, so text sizes ignore the user's font-size setting.
        if (null != resources && resources.configuration.fontScale != 1f) {//非默认值
            val newConfig = resources.configuration
            newConfig.fontScale = 1f
            // Mutates the configuration of the shared Resources in place and applies it with the
            // current display metrics.
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return resources
    }

    fun initSdks(){
        // A count of 0 skips every SDK initialisation below for this process.
        if (PrefsConfig.getFirstInAppCount(this) != 0) {    //非首次进入应用

            UMPostUtils.init(this)
            //友盟调试模式，会在控制台打印日志
            UMPostUtils.setDebugLog(false)
            TTManagerHolder.doInit(
                applicationContext, "YOUR_TT_APP_ID",
                false, false, false,
                false, false, false
            )
            // The instance is null-checked before init is called on it.
            if (API_TX_Manager.getInstance() != null) {
                API_TX_Manager.getInstance().init(this,"YOUR_TENCENT_APP_ID")
            }
            initKgs()
            // Requests switch data for this package, version code and channel under the "HOT_AD"
            // key. The observer later reads hot mode and hot time from this same service.
            SwitchModel.getInstance().service.fetch(this, packageName, AppUtils.getVersionCode(this).toString(), AppUtils.getUmengChannel(this), "HOT_AD"
            )
            AppWallConfig.getInstance().apply {
                setTitle("推荐列表")
                setTitleColor("#313131")
                setBackgroundColor("#ffffff")
            }
        }
    }
}
