/*
 * Shows one screenshot, whose path arrives in the "imagename" extra, in a zoomable PhotoView with
 * close, share, edit and delete actions. The path is kept in imagePath, the one piece of shared
 * state: onCreate sets it, and both the refresh receiver and onNewIntent replace it and call
 * showImage again only when a different path arrives. Share and edit pass the path on to other
 * screens. Delete removes the file and then broadcasts so that the gallery and list screens can
 * refresh. The receiver registered in onCreate is released in onDestroy.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenvivel.umlibrary.UMPostUtils
import com.github.chrisbanes.photoview.PhotoView
import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.CommonDialog
import com.belnofen.click.ido.screenshotHelper.util.GlideLoader
import com.belnofen.click.ido.screenshotHelper.util.ScreenshotFiles
import com.belnofen.click.ido.screenshotHelper.util.ShareHelper

class ScreenshotPopupActivity : BaseActivity() {
    /**
     * Path of the image being previewed. It stays empty until onCreate reads the extra, and the
     * delete handler reads it at click time, so it follows any later refresh.
     */
    private var imagePath = ""
    private var receiver: RefreshImgReceiveBroad? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screenshot_popup)
        //注册刷新通知
        receiver = RefreshImgReceiveBroad()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AnalyticsEvents.receiveShowPopAction)
        // The receiver is registered before the extra is checked, so even the early-finish path
        // below reaches onDestroy with a receiver to unregister.
        registerReceiver(receiver, intentFilter)

        if (intent.getStringExtra("imagename") != null) {
            imagePath = intent.getStringExtra("imagename")!!
            showImage(imagePath)
        } else {
            // With no path, the placeholder is shown, an error toast appears and the activity
            // finishes. The preview analytics event below is still sent, because finish does not
            // return early.
            findViewById<PhotoView>(R.id.pop_image).setImageResource(R.drawable.img_load_bg)
            Toast.makeText(applicationContext, resources.getString(R.string.load_img_error), Toast.LENGTH_SHORT).show()
            finish()
        }

        UMPostUtils.onEvent(applicationContext, AnalyticsEvents.previewShow)
    }

    private fun showImage(imagePath: String) {
        val panelImg = findViewById<PhotoView>(R.id.pop_image)
        // Glide shows img_load_bg while loading, and img_load_error_bg both when loading fails and
        // when the model is null.
        GlideLoader.with(this).load(imagePath).placeholder(R.drawable.img_load_bg).error(R.drawable.img_load_error_bg).fallback(R.drawable.img_load_error_bg).into(panelImg)

        // Listeners are rebound on every call, so the share and edit lambdas capture the path just
        // passed in rather than an older one.
        findViewById<ImageView>(R.id.pop_close).setOnClickListener (View.OnClickListener { v ->
            onCloseClick(v)
        })
        findViewById<LinearLayout>(R.id.pop_share_layout).setOnClickListener (View.OnClickListener { v ->
            onShareClick(imagePath, v)
        })
        findViewById<LinearLayout>(R.id.pop_edit_layout).setOnClickListener (View.OnClickListener { v ->
            onEditClick(imagePath, v)
        })
        findViewById<LinearLayout>(R.id.pop_delete_layout).setOnClickListener (View.OnClickListener { v ->
            onDeleteClick(v)
        })
    }

    /**
     * 退出预览界面
     */
    private fun onCloseClick(v: View) {
        finish()
    }

    /**
     * 分享事件
     * @param v
     */
    private fun onShareClick(imagePath: String, v: View) {
        UMPostUtils.onEvent(applicationContext, AnalyticsEvents.previewShareClick)
        // 222 is the request code that onActivityResult matches to close this preview once the
        // share flow returns.
        ShareHelper.shareImage(
                this,
                imagePath,
                222
        )
    }

    /**
     * 编辑事件
     * @param v
     */
    private fun onEditClick(imagePath: String, v: View) {
        UMPostUtils.onEvent(applicationContext, AnalyticsEvents.previewEditClick)
        val intent = Intent(this, EditImgActivity::class.java)
        intent.putExtra("imagename", imagePath)
        startActivity(intent)
        // Finishing after launching the editor means the editor replaces the preview rather than
        // sitting on top of it.
        finish()
    }

    /**
     * 删除事件
     * @param v
     */
    private fun onDeleteClick(v: View) {
        UMPostUtils.onEvent(applicationContext, AnalyticsEvents.previewDeleteClick)
        val content = resources.getString(R.string.isdelete)
        val title = resources.getString(R.string.delete_text)
        val ok = resources.getString(R.string.ok_text)
        val no = resources.getString(R.string.cancel_text)
        CommonDialog.showDialog(this, title,content, ok, no, object : CommonDialog.Companion.DialogClickListener {
            override fun onOkClick() {
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.previewDeletePopupClick)
                // Deletion uses the current imagePath field, so a path swapped in by a broadcast
                // is the one removed. On failure the preview stays open.
                if (ScreenshotFiles.deleteFile(imagePath, applicationContext)) {
                    Toast.makeText(this@ScreenshotPopupActivity, resources.getString(R.string.delete_ok), Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this@ScreenshotPopupActivity, resources.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show()
                }

                // Both refresh signals are sent whether the delete succeeded or failed: a global
                // broadcast for the gallery action and a local one for the list action.
                sendBroadcast(Intent(AnalyticsEvents.receiveGalleryAction))

                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(AnalyticsEvents.receiveListAction))

                CommonDialog.dismissDialog()
            }

            override fun onNoClick() {
                UMPostUtils.onEvent(applicationContext, AnalyticsEvents.previewCancelPopupClick)
                CommonDialog.dismissDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the share request code closes the preview; any other result is ignored.
        when (requestCode) {
            222 -> {
                finish()
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver)
    }

    /**
     * 通知预览图片变化的广播
     */
    inner class RefreshImgReceiveBroad: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast carrying the path already shown is ignored, so repeated refresh signals
            // neither reload the image nor rebind the listeners.
            if (intent.getStringExtra("imagename") != imagePath) {
                imagePath = intent.getStringExtra("imagename")!!
                showImage(imagePath)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Same rule as the receiver: the image is reloaded only when the incoming path differs
            // from the current one.
            if (intent.getStringExtra("imagename") != imagePath) {
                imagePath = intent.getStringExtra("imagename")!!
                showImage(imagePath)
            }
        }
    }

    override fun onPause() {
        UMPostUtils.onActivityPause(applicationContext)
        super.onPause()
    }

    override fun onResume() {
        UMPostUtils.onActivityResume(applicationContext)
        super.onResume()
    }
}
