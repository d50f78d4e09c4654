/*
 * Shows a full-screen video ad as soon as the screen is created, and closes the screen once the ad
 * is closed or fails. The ad object is created in loadFullVideo, held in fullVideo and released in
 * onDestroy. Ad events and pause/resume are reported as analytics events.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import api.ttfullvideo.FullVideo_API_TT
import com.common.utils.AppUtils
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils

class FullVideoActivity : AppCompatActivity() {

    private var fullVideo: TT_FullVideo? = null

    override fun finish() {
        super.finish()
        // Passing 0, 0 removes the exit animation, so the screen vanishes at once when the ad
        // ends.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFullVideo()
    }

    private fun loadFullVideo() {
        val channelName = AppUtils.getUmengChannel(applicationContext)
        // The slot id depends on the distribution channel: there is one value by default and
        // another when the channel name matches the compared string.
        var uId = "947486437"
        if (channelName == "huawei") {
            uId = "948997064"
        }
        fullVideo = TT_FullVideo()
        fullVideo?.LoadTTFullVideo(this, "5013220",uId, 1, false, 1, object : FullVideo_API_TT.TTFullVideoListener {
            override fun onObShow() {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_show")
            }

            override fun onVideoComplete() {
            }

            override fun onObVideoBarClick() {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_click")
            }

            override fun onObClose() {
                // Closing the ad ends the whole screen, because there is nothing else on it to
                // show.
                finish()
            }

            override fun onSkippedVideo() {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_skip")
            }

            override fun onError(code: Int, message: String) {
                UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_pullfailed")
                Log.e("FullVideoError", "$message--$code")
                // Finishing on error keeps the user from being left on a blank screen, since no
                // content view is ever set.
                finish()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        fullVideo?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)

    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }
}
