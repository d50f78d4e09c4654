/*
 * Hosts the gallery and settings tabs, keeps a ViewPager and a CommonTabLayout pointing at the
 * same page, and starts the screen-capture setup. On first launch a guide image is shown, and
 * dismissing it runs the fragments' permission checks. On later launches initProjection runs right
 * away: it opens MediaProjectionActivity while the application has no launchIntent, and otherwise
 * goes straight to handleIntent. When that activity returns with code 233, handleIntent runs as
 * well. handleIntent acts only on an "isSplash" extra and shows either a full-screen video ad or
 * the rating dialog followed by a splash card. Storage permission results come back through
 * EasyPermissions and re-run the same checks and initProjection.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import api.ttfullvideo.FullVideo_API_TT

import com.zenvivel.privacy.ThumbUpDialog
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.toutiaolibrary.util.SplashCardManager
import com.zenvivel.toutiaolibrary.util.SplashClickEyeManager
import com.zenvivel.toutiaolibrary.util.SplashClickEyeUtils
import com.zenvivel.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.MyApplication
import com.belnofen.click.ido.screenshotHelper.adapter.FragmentTabAdapter
import com.belnofen.click.ido.screenshotHelper.image.ListImgFragment
import com.belnofen.click.ido.screenshotHelper.image.SettingFragment
import com.belnofen.click.ido.screenshotHelper.entity.TabEntity
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.PrefsConfig
import com.bratalia.appwall.AppWallActivity
import pub.devrel.easypermissions.EasyPermissions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class MainActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Created once in initViews; nullable because the permission callbacks can run before or
     * without it.
     */
    private var galleryFragment: ListImgFragment? = null
    private var settingFragment: SettingFragment? = null

    /**
     * Both permissions must be held for the grant and deny callbacks to count as success.
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * fragments, titles, the two icon arrays and tabEntities are matched by index: 0 is the
     * gallery and 1 is the settings tab.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    private val normalIcons = intArrayOf(R.mipmap.gallery_tab_normal, R.mipmap.setting_tab_normal)
    private val pressedIcons = intArrayOf(R.mipmap.gallery_tab_pressed, R.mipmap.setting_tab_pressed)
    private val tabEntities = ArrayList<CustomTabEntity>()
    /**
     * Formats the day as yyyyMMdd digits, so turning the text into a Long gives numbers that
     * compare in calendar order.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("yyyyMMdd")
    private var appWallView: TextView? = null
    /**
     * Kept in a field so the ad's close callback can destroy the same instance that was loaded.
     */
    private var fullVideoAd: TT_FullVideo? = null

    /**
     * A grant callback may cover only part of the request, so the full storage set is checked
     * again before continuing.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(applicationContext, *storagePermissions)
        ) {
            galleryFragment?.checkPermission()
            settingFragment?.checkNotificationSwitch()
            initProjection()
        }
    }

    /**
     * Closes the screen only if, after the denial, the storage set is still not fully held.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (!EasyPermissions.hasPermissions(applicationContext, *storagePermissions)
        ) {
            Toast.makeText(applicationContext, "获取权限失败", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Passes the new intent directly to handleIntent; the activity's stored intent is left
        // unchanged.
        handleIntent(intent)
    }

    @Suppress("DEPRECATION")
    private fun handleIntent(intent: Intent?) {
        try {
            // A missing intent or extra counts as false, so nothing is shown.
            val isSplash = intent?.getBooleanExtra(("isSplash"), false) ?: false
            if (isSplash) {
                // When this switch is off, the rating dialog and the splash card are shown instead
                // of the video ad.
                if (KGSManager.getKGStatus(KGSManager.FULLSCREEN_VIDEO, applicationContext)) {
                    showFullVideoAd()
                } else {
                    checkThumbUpDialog()
                    showSplashCard()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showFullVideoAd() {
        val video = TT_FullVideo()
        fullVideoAd = video
        // The listener routes both a load error and a close to checkThumbUpDialog, so the rating
        // dialog can follow the ad whether or not it played.
        video.LoadTTFullVideo(
            this@MainActivity,
            "YOUR_TT_APP_ID",
            "YOUR_FULL_VIDEO_AD_ID",
            1,
            false,
            1,
            object : FullVideo_API_TT.TTFullVideoListener {
                override fun onObShow() {
                    UMPostUtils.onEvent(applicationContext, "main_chaping_show")
                }

                override fun onError(code: Int, message: String) {
                    UMPostUtils.onEvent(applicationContext, "main_chaping_pullfailed")
                    Log.e("MainInteractionError", "$message--$code")
                    checkThumbUpDialog()
                }

                override fun onObClose() {
                    // Releases the ad held in fullVideoAd once the user closes it.
                    fullVideoAd?.onDestroy()
                    checkThumbUpDialog()
                }

                override fun onVideoComplete() {}
                override fun onObVideoBarClick() {
                    UMPostUtils.onEvent(applicationContext, "main_chaping_click")
                }

                override fun onSkippedVideo() {
                    UMPostUtils.onEvent(applicationContext, "main_chaping_skip")
                }
            })
    }

    /**
     * Shows the rating dialog only when the first-in-app count is exactly 1, it has not been
     * flagged as shown, and any postponement is from an earlier day. lastRuntime 0 means it was
     * never postponed. If "later" saved today's number, today.toLong() equals it and the dialog
     * stays hidden until the day number grows.
     */
    private fun checkThumbUpDialog() {
        if (PrefsConfig.getFirstInAppCount(applicationContext) != 1) return

        val lastRuntime = PrefsConfig.getLastRuntime(applicationContext)
        val today = dateFormat.format(Date(System.currentTimeMillis()))

        if (PrefsConfig.isShowThumbup(applicationContext)) return
        // A postponed dialog is shown again only on a later day
        if (lastRuntime != 0L && today.toLong() <= lastRuntime) return

        ThumbUpDialog(this, object : ThumbUpDialog.Callback {
            override fun onPositive() {
                // The positive and negative answers both set the flag, so the dialog never appears
                // again after either one.
                PrefsConfig.setShowThumbup(applicationContext, true)
            }

            override fun onLater() {
                val today = dateFormat.format(Date(System.currentTimeMillis()))
                // Saves today's day number so the day check above suppresses the dialog for the
                // rest of today.
                PrefsConfig.setLastRuntime(applicationContext, today.toLong())
            }

            override fun onNegative() {
                PrefsConfig.setShowThumbup(applicationContext, true)
            }

            override fun onResult(shown: Boolean) {
                // Overwrites the flag with whatever the dialog reports, so a false value can let
                // it appear again.
                PrefsConfig.setShowThumbup(applicationContext, shown)
            }
        }).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews()
    }

    private fun initProjection() {
        try {
            val application = application as MyApplication
            // A null launchIntent means no screen-capture consent has been stored yet, so consent
            // is requested first. The result returns to onActivityResult under code 233.
            if (null == application.launchIntent) {
                startActivityForResult(
                    Intent(
                        this,
                        MediaProjectionActivity::class.java
                    ), 233
                )
            } else {
                // Uses the activity's stored intent, not one passed in from onNewIntent.
                handleIntent(intent)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun showSplashCard() {
        val mgr = SplashCardManager.getInstance()
        // The in-activity card comes first; the click-eye view is tried only when no card can be
        // shown.
        if (mgr.canShowInnerActivityCard()) {
            mgr.showInnerActivitySplashCard(this)
        } else if (SplashClickEyeManager.getInstance().isSupportSplashClickEye) {
            SplashClickEyeUtils.showSplashClickEyeData(findViewById<ViewGroup>(android.R.id.content))
        }
    }

    private fun initViews() {
        appWallView = findViewById(R.id.app_wall_img)
        // The null checks prevent a second fragment instance, but titles and tabEntities are
        // appended every time this runs.
        if (null == galleryFragment) {
            galleryFragment = ListImgFragment.newInstance()
            galleryFragment!!.setClickListener(View.OnClickListener {
                // Request code 12; the result comes back through onRequestPermissionsResult to the
                // EasyPermissions callbacks.
                EasyPermissions.requestPermissions(this, "需要存储权限", 12, *storagePermissions)
            })
            fragments.add(galleryFragment!!)
        }

        if (null == settingFragment) {
            settingFragment = SettingFragment.create()
            fragments.add(settingFragment!!)
        }

        titles.add(getString(R.string.gallery))
        titles.add(getString(R.string.setting))

        // TabEntity takes the pressed icon before the normal one.
        tabEntities.add(
            TabEntity(
                titles[0],
                pressedIcons[0], normalIcons[0]
            )
        )
        tabEntities.add(
            TabEntity(
                titles[1],
                pressedIcons[1], normalIcons[1]
            )
        )

        findViewById<ViewPager>(R.id.viewpager).adapter =
            FragmentTabAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Updates the tab strip and the title to match the page. Each branch resumes one
                // page and pauses the other for analytics.
                findViewById<CommonTabLayout>(R.id.settingLayout).currentTab = position
                findViewById<TextView>(R.id.title_text).text = titles[position]
                if (position == 0) {
                    UMPostUtils.onFragmentResume(applicationContext, "onPageGalleryFragment")
                    UMPostUtils.onFragmentPause(applicationContext, "onPageSettingFragment")
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.galleryTabSetClick)
                } else {
                    UMPostUtils.onFragmentResume(applicationContext, "onPageSettingFragment")
                    UMPostUtils.onFragmentPause(applicationContext, "onPageGalleryFragment")
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.setTabGalleryClick)
                }
            }
        })

        findViewById<CommonTabLayout>(R.id.settingLayout).setTabData(tabEntities)
        findViewById<CommonTabLayout>(R.id.settingLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Setting currentItem fires onPageSelected above, which updates the title and the
                // analytics.
                findViewById<ViewPager>(R.id.viewpager).currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })

        // The app-wall entry is shown only when this switch is on; otherwise it is removed from
        // the layout.
        if (KGSManager.getKGStatus(KGSManager.GJX, applicationContext)) {
            appWallView!!.visibility = View.VISIBLE
            appWallView!!.setOnClickListener {
                val map: HashMap<String, String> = HashMap()
                map["name"] = "fp"
                UMPostUtils.onEventMap(applicationContext, "app_wall_entrance_click", map)
                startActivity(Intent(applicationContext, AppWallActivity::class.java))
            }
        } else {
            appWallView!!.visibility = View.GONE
        }

        // The guide is shown until it has been tapped once. Any default-locale country other than
        // "CN" gets the alternative image.
        if (!PrefsConfig.isShowGuideEdShown(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API 24 and above use the first entry of the default LocaleList; older versions
                // use Locale.getDefault().
                if (LocaleList.getDefault()[0].country != "CN") {
                    findViewById<ImageView>(R.id.guide).setImageResource(R.drawable.guide_bg_es)
                }
            } else {
                if (Locale.getDefault().country != "CN") {
                    findViewById<ImageView>(R.id.guide).setImageResource(R.drawable.guide_bg_es)
                }
            }
            findViewById<ImageView>(R.id.guide).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.guide).setOnClickListener(View.OnClickListener {
                findViewById<ImageView>(R.id.guide).visibility = View.GONE
                PrefsConfig.setShowGuideEdShown(applicationContext, true)
                // On API 23 and above the fragment checks run only if write permission is already
                // held. This branch never calls initProjection, so on this path it runs later from
                // onPermissionsGranted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!EasyPermissions.hasPermissions(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) return@OnClickListener
                    galleryFragment?.checkPermission()
                    settingFragment?.checkNotificationSwitch()
                } else {
                    galleryFragment?.checkPermission()
                    settingFragment?.checkNotificationSwitch()
                }
            })
        } else {
            // The page listener does not report the first page, so its analytics and title are set
            // here by hand before projection starts.
            UMPostUtils.onFragmentResume(applicationContext, "onPageGalleryFragment")
            UMPostUtils.onFragmentPause(applicationContext, "onPageSettingFragment")
            findViewById<TextView>(R.id.title_text).text = titles[0]
            initProjection()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 233) {
            // MediaProjectionActivity returns RESULT_OK whether or not consent was given, so
            // splash handling runs in both cases.
            handleIntent(intent)
        }
    }

    override fun onPause() {
        // The analytics pause is recorded before the superclass call, and the resume below is
        // recorded the same way.
        UMPostUtils.onActivityPause(applicationContext)
        super.onPause()
    }

    override fun onResume() {
        UMPostUtils.onActivityResume(applicationContext)
        super.onResume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here is what triggers onPermissionsGranted and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
