/*
 * Runs the launch splash. On first launch it shows a privacy dialog and initialises the SDKs only
 * after the user agrees, then polls ad SDK readiness before starting the splash ad. Every exit
 * goes through goToMain, which uses readyToJump as a two-step latch: the first call only arms it,
 * and a second call opens MainActivity (when showIcon is set) and finishes. onResume arms the
 * latch and onPause clears it, so a jump requested while paused is held until the activity
 * resumes. One Handler drives both the 500 ms init polling and the 1 s skip countdown.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import api.splash.callback.SplashEventCallback
import app.splash.SplashScreen
import app.splash.SplashBuilder

import com.zenvivel.privacy.PrivacyDialog
import com.zenvivel.toutiaolibrary.TTManagerHolder
import com.zenvivel.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import pub.devrel.easypermissions.EasyPermissions
import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.MyApplication
import com.belnofen.click.ido.screenshotHelper.util.PrefsConfig

class SplashActivity : AppCompatActivity() {
    private var adContainer: FrameLayout? = null
    private var logoIcon: ImageView? = null
    private var skipText: TextView? = null
    /**
     * Bound to the looper of the thread that constructs the activity, and used for both the init
     * poll and the countdown.
     */
    private val handler = Handler()
    private var initChecker: Runnable? = null
    private var countdownRunnable: Runnable? = null

    private var retryScheduled = false
    /**
     * Number shown on the skip label. countdownTick lowers it once per tick and jumps when it
     * reaches 1.
     */
    private var countdown = 3
    private var showIcon = true
    /**
     * Latch for goToMain: while false, the next call only sets it; while true, the next call
     * navigates.
     */
    private var readyToJump = false
    /**
     * Count of 500 ms polls of the ad SDK init flag made so far, capped at 5.
     */
    private var initRetries = 0

    private var splashAd: SplashScreen? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_splash)
        adContainer = findViewById(com.zenvivel.toutiaolibrary.R.id.container)
        logoIcon = findViewById(R.id.logo_icon)
        skipText = findViewById(R.id.splash_skip)
        // Defaults to true. When false, goToMain finishes without starting MainActivity.
        showIcon = intent.getBooleanExtra("isIcon", true)

        // Creates the polling runnable before any path below can post it.
        ensureInitChecker()

        val builder = SplashBuilder(this@SplashActivity)
        builder.setContainer(adContainer)
        builder.setGdtAppId("YOUR_GDT_APP_ID")
        builder.setGdtPosId("YOUR_GDT_POS_ID")
        builder.setTtAppId("YOUR_TT_APP_ID")
        builder.setSkippable(true)
        builder.setTapToJump(false)
        // Success, click, skip and prepared all route to goToMain, so each one counts as one step
        // of the latch.
        builder.setEventCallback(object : SplashEventCallback {
            override fun onSuccess() {
                goToMain()
            }

            override fun onShow() {}

            override fun onClick() {
                goToMain()
            }

            override fun onSkip() {
                goToMain()
            }

            override fun onPrepared() {
                goToMain()
            }
        })

        splashAd = builder.build()
        // A stored count of 0 marks the first launch, which must pass the privacy dialog before
        // the SDKs are initialised.
        val firstInApp: Int = PrefsConfig.getFirstInAppCount(this)
        if (firstInApp == 0) {
            val mPrivacyDialog = PrivacyDialog(
                this,
                getString(R.string.privacy_policy_text)
            )
            mPrivacyDialog.setPrivacyListener(object : PrivacyDialog.OnPrivacyListener {
                override fun onAgree() {
                    UMPostUtils.submitPolicyGrant(applicationContext, true)
                    // Storing 1 keeps the dialog from showing on later launches.
                    PrefsConfig.setFirstInAppCount(applicationContext, 1)
                    (application as MyApplication).initSdks()
                    reportSplashType()
                    checkFullscreenAd()
                }

                override fun onRefuse() {
                    UMPostUtils.submitPolicyGrant(applicationContext, false)
                    // Refusing records the denial and calls onKillProcess; nothing else on this
                    // path starts the splash.
                    UMPostUtils.onKillProcess(applicationContext)
                }
            })
            mPrivacyDialog.showDialog()
        } else {
            reportSplashType()
            checkFullscreenAd()
        }
    }

    private fun countdownTick() {
        // Starting from 3, the immediate first tick shows 2 and the next tick, one second later,
        // shows 1. The third tick jumps, about two seconds after the label appears.
        if (countdown == 1) {
            handler.removeCallbacks(countdownRunnable!!)
            goToMain()
        } else {
            --countdown
            skipText?.text = "跳过$countdown"
            handler.postDelayed(countdownRunnable!!, 1000L)
        }
    }

    private fun reportSplashType() {
        val map = HashMap<String, String>()
        map["splash"] = if (showIcon) "isIcon" else "noIcon"
    }

    private fun ensureInitChecker() {
        if (initChecker == null) {
            initChecker = Runnable { checkAdInit() }
        }
    }

    private fun checkAdInit() {
        // splashAd is always built in onCreate before any poll runs, since every poll is posted
        // with a delay.
        if (TTManagerHolder.initSuccess) {
            splashAd!!.start()
            return
        }
        // Example: the first poll runs 500 ms after checkFullscreenAd and raises initRetries to 1.
        // The sixth poll, about 3 s in, finds it at 5, sets readyToJump and so navigates at once
        // instead of waiting for a second call.
        if (initRetries >= 5) {
            readyToJump = true
            goToMain()
        } else {
            initRetries++
            handler.postDelayed(initChecker!!, 500L)
        }
    }

    private fun goToMain() {
        // While paused the latch is false, so a jump requested then only re-arms it, and onResume
        // carries it out.
        if (readyToJump) {
            if (showIcon) {
                val goMain = Intent(this@SplashActivity, MainActivity::class.java)
                goMain.putExtra("isSplash", true)
                startActivity(goMain)
            }
            finish()
        } else {
            readyToJump = true
        }
    }

    private fun checkFullscreenAd() {
        // When the fullscreen video status is on, only the skip countdown runs and no poll is
        // started here. Otherwise the poll is started once, guarded by retryScheduled.
        if (KGSManager.getKGStatus(KGSManager.FULLSCREEN_VIDEO, applicationContext)) {
            showSkipButton()
        } else if (!retryScheduled) {
            retryScheduled = true
            handler.postDelayed(initChecker!!, 500L)
        }
    }

    private fun showSkipButton() {
        // Any exception while showing the skip UI falls back to goToMain, which navigates only if
        // the latch is already armed.
        try {
            logoIcon?.setVisibility(View.VISIBLE)
            skipText?.setVisibility(View.VISIBLE)
            skipText?.text = "跳过$countdown"
            skipText?.setOnClickListener { v -> onSkipClick(v) }
            countdownRunnable = Runnable { countdownTick() }
            // post runs the first tick right away rather than after a second.
            handler.post(countdownRunnable!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
            goToMain()
        }
    }

    private fun onSkipClick(v: View) {
        // Disabling the label and cancelling the countdown stop a later tick or a second tap from
        // calling goToMain again.
        skipText?.setEnabled(false)
        handler.removeCallbacks(countdownRunnable!!)
        goToMain()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // For the back key this returns false without calling the superclass, so the base key-down
        // handling does not run for it.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the latch holds any navigation requested while the activity is not in the
        // foreground.
        readyToJump = false
        UMPostUtils.onActivityPause(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results so that EasyPermissions can dispatch them to callbacks on this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        // A jump requested while paused has re-armed the latch, so it is carried out here.
        // Otherwise the next line arms the latch for the next request.
        if (readyToJump) {
            goToMain()
        }
        readyToJump = true
        UMPostUtils.onActivityResume(this)
    }
}
