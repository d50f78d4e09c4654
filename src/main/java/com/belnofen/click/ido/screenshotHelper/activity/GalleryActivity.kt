/*
 * A full-screen pager over every saved screenshot, opened at a tapped image, with a title showing
 * the position and buttons to share, edit or delete the image on show. The paths come from
 * ScreenshotFiles and go to a single adapter, and position follows the visible page, which is what
 * share, edit and delete act on. A receiver registered in onCreate reloads the list and jumps to
 * the first page when the gallery refresh action arrives. After a successful delete, onDestroy
 * sends a local broadcast with the list action.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.zenvivel.umlibrary.UMPostUtils
import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.adapter.PhotoPagerAdapter
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.CommonDialog
import com.belnofen.click.ido.screenshotHelper.util.ScreenshotFiles
import com.belnofen.click.ido.screenshotHelper.util.ShareHelper
import com.belnofen.click.ido.screenshotHelper.view.ViewPagerFixed

class GalleryActivity : BaseActivity() {

    /**
     * This is null until initViews runs, and it is replaced on each refresh or successful delete.
     */
    private var imagePaths: ArrayList<String>? = null
    /**
     * One adapter serves the activity's whole lifetime, and each reload only swaps its data.
     */
    private val adapter = PhotoPagerAdapter(this)
    private var position = 0 // 点击的图片所在的位置
    /**
     * The title reads position + 1 over this count, for example 3/10 for position 2 of ten.
     */
    private var imageCount = 0

    /**
     * This is set only after a successful delete, so onDestroy knows whether the list screen must
     * reload.
     */
    private var pendingRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        refreshReceiver = RefreshReceiveBroad()
        val filter = IntentFilter()
        filter.addAction(AnalyticsEvents.receiveGalleryAction)
        registerReceiver(refreshReceiver, filter)

        initViews()

    }

    private var refreshReceiver: RefreshReceiveBroad? = null

    inner class RefreshReceiveBroad : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
            // A refresh rereads the whole list and resets to the first page, since the list may
            // have changed.
            imagePaths = ScreenshotFiles.getScreenshotPaths()
            imageCount = imagePaths!!.size
            position = 0
            findViewById<TextView>(R.id.gallery_title).text = "${position + 1}/$imageCount"
            adapter.setData(imagePaths!!)
            adapter.notifyDataSetChanged()
            findViewById<ViewPagerFixed>(R.id.viewPager)?.currentItem = position
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // 拿到传递的value
        position = intent.getIntExtra("postion", -1)
        intent.getStringExtra("imagename")
        // The pager shows all screenshots, and the passed position only picks the starting page.
        imagePaths = ScreenshotFiles.getScreenshotPaths()
        imageCount = imagePaths!!.size
        findViewById<TextView>(R.id.gallery_title).text = "${position + 1}/$imageCount"

        // 设置图片
        adapter.setData(imagePaths!!)

        findViewById<ViewPagerFixed>(R.id.viewPager)?.adapter = adapter
        // The current item is set after the adapter, because ViewPager ignores the call while it
        // has no adapter.
        findViewById<ViewPagerFixed>(R.id.viewPager)?.currentItem = position
        findViewById<ViewPagerFixed>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(page: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeping position in step with the visible page makes share, edit and delete act on
            // the image shown.
            override fun onPageSelected(page: Int) {
                position = page
                findViewById<TextView>(R.id.gallery_title).text = "${position + 1}/$imageCount"
            }

        })

        findViewById<ImageView>(R.id.gallery_back_img).setOnClickListener { onBackClick(this, it) }
        findViewById<LinearLayout>(R.id.share_layout).setOnClickListener { onShareClick(this, it) }
        findViewById<LinearLayout>(R.id.edit_layout).setOnClickListener { editImage(this, it) }
        findViewById<LinearLayout>(R.id.delete_item_layout).setOnClickListener { deleteImage(this, it) }
    }

    private fun onBackClick(activity: Activity, view: View) {

        activity.finish()
    }

    private fun onShareClick(activity: Activity, view: View) {
        // Any exception while reporting or sharing is caught and shown as a share-failed toast.
        try {
            UMPostUtils.onEvent(activity.applicationContext, AnalyticsEvents.photoShareClick)
            // 266 为分享的请求码
            ShareHelper.shareImage(activity, imagePaths!![position], 266)
        } catch (e: Exception) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun editImage(activity: Activity, view: View) {
        UMPostUtils.onEvent(activity.applicationContext, AnalyticsEvents.photoEditClick)
        val intent = Intent(activity.applicationContext, EditImgActivity::class.java)
        // The current page's path goes to EditImgActivity under the key imagename, and this screen
        // stays open underneath.
        intent.putExtra("imagename", imagePaths!![position])
        activity.startActivity(intent)
    }

    private fun deleteImage(activity: Activity, view: View) {
        UMPostUtils.onEvent(activity, AnalyticsEvents.photoDeleteClick)
        val msg = activity.resources.getString(R.string.isdelete)
        val title = activity.resources.getString(R.string.delete_text)
        val okText = activity.resources.getString(R.string.ok_text)
        val cancelText = activity.resources.getString(R.string.cancel_text)
        // Nothing is deleted unless the dialog's OK button is pressed.
        CommonDialog.showDialog(activity, title, msg, okText, cancelText, object : CommonDialog.Companion.DialogClickListener {
            override fun onOkClick() {
                CommonDialog.dismissDialog()
                UMPostUtils.onEvent(activity, AnalyticsEvents.photoDeletePopupWindowDeleteClick)
                try {
                    // The list is read again from ScreenshotFiles rather than taken from
                    // imagePaths, so the empty check and the chosen path match the files as they
                    // are now.
                    if (ScreenshotFiles.getScreenshotPaths()!!.size == 0) {
                        activity.finish()
                        Toast.makeText(activity, activity.resources.getString(R.string.no_pic), Toast.LENGTH_SHORT).show()
                    } else {
                        val uri = ScreenshotFiles.getScreenshotPaths()!![position]
                        val isDelete = ScreenshotFiles.deleteFile(uri, activity)
                        if (isDelete) {
                            // On success, the list, count and adapter are all reloaded so the
                            // pager drops the deleted image.
                            imagePaths = ScreenshotFiles.getScreenshotPaths()
                            imageCount = imagePaths!!.size
                            adapter.setData(imagePaths!!)
                            adapter.notifyDataSetChanged()

                            // position is kept, so deleting the image titled 3/10 leaves the title
                            // at 3/9.
                            findViewById<TextView>(R.id.gallery_title).text = "${position + 1}/$imageCount"

                            pendingRefresh = true

                            // Deleting the last remaining image leaves nothing to show, so the
                            // screen closes with a no-pictures toast.
                            if (imageCount == 0) {
                                // 这里是删除最后一个图片时关闭隐藏activity，同时提示图片已全部删除
                                activity.finish()
                                Toast.makeText(activity, activity.resources.getString(R.string.no_pic), Toast.LENGTH_SHORT).show()
                            }

                        } else {
                            Toast.makeText(activity, activity.resources.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: Exception) {
                    // Failures here are logged and reported like a failed delete.
                    e.printStackTrace()
                    Toast.makeText(activity, activity.resources.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onNoClick() {
                CommonDialog.dismissDialog()
                UMPostUtils.onEvent(activity, AnalyticsEvents.photoDeletePopupWindowCancelClick)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // The broadcast is sent only when something was deleted, and the flag is cleared after
        // sending.
        if (pendingRefresh) {
            val intent = Intent(AnalyticsEvents.receiveListAction)
            val localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
            localBroadcastManager.sendBroadcast(intent)
            pendingRefresh = false
        }

        // This removes the receiver that onCreate registered with the context's registerReceiver,
        // not with the local manager used above.
        unregisterReceiver(refreshReceiver)
    }
}
