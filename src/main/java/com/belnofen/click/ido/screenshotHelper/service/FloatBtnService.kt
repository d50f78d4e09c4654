/*
 * Runs in the background to show a draggable floating ball over other apps and to take a
 * screenshot through MediaProjection when the ball is tapped or a broadcast asks for one. A
 * capture hides the ball, builds a fresh ImageReader, gets a MediaProjection from the manager
 * stored on the application and the intent kept by onStartCommand, and mirrors the screen into the
 * reader through a virtual display. After a delay one frame is taken and passed to SaveTask, which
 * turns it into a bitmap and writes a JPEG off the main thread, then registers the file, gives
 * feedback and shows the ball again. Screen size, layout params and the ball view are shared by
 * the gesture listener, the rotation handler and the capture code. A failure while getting the
 * projection or the display sends the user to MediaProjectionActivity and stops the service.
 */
package com.belnofen.click.ido.screenshotHelper.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.MediaActionSound
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Vibrator
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenvivel.umlibrary.UMPostUtils
import com.ido.oneclick.screenshotHelper.R
import com.belnofen.click.ido.screenshotHelper.MyApplication
import com.belnofen.click.ido.screenshotHelper.activity.MediaProjectionActivity
import com.belnofen.click.ido.screenshotHelper.activity.ScreenshotPopupActivity
import com.belnofen.click.ido.screenshotHelper.util.AnalyticsEvents
import com.belnofen.click.ido.screenshotHelper.util.BitmapFileSaver
import com.belnofen.click.ido.screenshotHelper.util.ImageUtils
import com.belnofen.click.ido.screenshotHelper.util.NotificationHelper
import com.belnofen.click.ido.screenshotHelper.util.PrefsConfig
import com.belnofen.click.ido.screenshotHelper.util.ScreenshotFiles
import com.belnofen.click.ido.screenshotHelper.util.ScreenshotProcessor

/**
 * onCreate registers the receiver and builds the ball before any command can arrive, and onDestroy
 * undoes both.
 */
class FloatBtnService : Service() {

    //MediaProjection的实例
    private var mMediaProjection: MediaProjection? = null

    //虚拟的一个屏幕
    private var mVirtualDisplay: VirtualDisplay? = null

    //用来显示浮窗的
    private var mWindowManager: WindowManager? = null

    //浮窗布局的参数
    private var mLayoutParams: WindowManager.LayoutParams? = null

    //用来处理手势的
    private var mGestureDetector: GestureDetector? = null

    //两次获取到的屏幕的尺寸大小
    private var mScreenWidth = 0
    /**
     * Real size of the default display, refreshed on rotation; it sizes both the ImageReader and
     * the virtual display, so captured frames come out at this size.
     */
    private var mScreenHeight = 0

    /**
     * Read once in onCreate and passed to the virtual display as its density; it is not refreshed
     * on rotation.
     */
    private var mScreenDpi = 0

    //保存到Image到文件中的
    private var mImageReader: ImageReader? = null
    /**
     * The permission result delivered in the "intent_data" extra; setUpMediaProjection unwraps it
     * with !!, so a capture before it arrives throws inside that method's try and ends in reset.
     */
    private var mResultData: Intent? = null
    /**
     * Taken from the application on the first capture and kept for later ones.
     */
    private var mMediaProjectionManager: MediaProjectionManager? = null
    private var resultCode = 0
    private var mFloatBtn: ImageView? = null

    //浮窗按钮是否显示中
    private var mBtnIsShow = false

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private var mReceiver = MyReceiver()

    /**
     * The shutter sound is loaded in onCreate so it can play at once after a save, and released in
     * onDestroy.
     */
    private val mCameraSound = MediaActionSound()

    /**
     * Acts on the "flag" int extra: 0 shows the ball, 1 removes it, 2 captures, 3 shows the
     * notification and 4 cancels it. A missing flag reads as -1 and, like any other value, does
     * nothing; a null intent throws on the !!.
     */
    private inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val flag = intent!!.getIntExtra("flag", -1)
            when (flag) {
                0 -> {
                    showButtonView()
                }

                1 -> {
                    removeButtonView()
                }

                2 -> {
                    UMPostUtils.onEvent(applicationContext, AnalyticsEvents.notiScreenshot)
                    // Capture starts 800 ms later; Handler() binds to the calling thread's looper,
                    // which for a receiver registered without a handler is the main thread.
                    Handler().postDelayed({ startScreen() }, 800)

                }

                3 -> {
                    NotificationHelper.showNotification(applicationContext)
                }

                4 -> {
                    NotificationHelper.cancelNotification()
                }
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }


    /**
     * Drag handling: onDown stores where the finger and window started, and onScroll moves the
     * window by the total offset since then, not by each event's distance. Example: down at rawX
     * 500 with window x 1080, finger now at 460, so x becomes 1080 - 40 = 1040.
     */
    private inner class GestrueTouchListener : GestureDetector.OnGestureListener {
        var lastX = 0
        var lastY = 0
        var paramX = 0
        var paramY = 0

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // From API 23 a tap captures only when storage write permission is granted; otherwise
            // it shows the failure toast. The analytics event below is sent in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startScreen()
                } else {
                    Toast.makeText(
                        applicationContext, resources.getString(R.string.screenshot_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                startScreen()
            }
            UMPostUtils.onEvent(applicationContext, AnalyticsEvents.bubbleScreenshot)
            return true
        }

        /**
         * Returning true keeps the detector tracking this gesture, so the later scroll and tap-up
         * callbacks arrive.
         */
        override fun onDown(e: MotionEvent): Boolean {
            lastX = e.rawX.toInt()
            lastY = e.rawY.toInt()
            paramX = mLayoutParams!!.x
            paramY = mLayoutParams!!.y
            return true
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Flings are not acted on, so the ball stays where the last scroll put it.
            return false
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Raw screen coordinates are used because the view moves with the window;
            // view-relative coordinates would shift with every update.
            val dX = e2.rawX.toInt() - lastX
            val dY = e2.rawY.toInt() - lastY
            mLayoutParams!!.x = paramX + dX
            mLayoutParams!!.y = paramY + dY

            // 更新悬浮球控件位置
            mWindowManager!!.updateViewLayout(mFloatBtn, mLayoutParams)
            return true
        }

        override fun onLongPress(e: MotionEvent) {}
        override fun onShowPress(e: MotionEvent) {}
    }

    //初始化图片流容器
    private fun initImageReader() {
        // The reader matches the current screen size and holds one image at a time. That image
        // must be closed before the next frame can be acquired. The last capture's reader is
        // closed first.
        mImageReader?.close()
        mImageReader =
            ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 1)
    }

    /**
     * 出现异常或者失败的时候进行资源主动回收并跳转回授权页面
     */
    private fun reset() {
        (application as MyApplication).launchIntent = null
        (application as MyApplication).projectionManager = null
        // With launchIntent and the manager cleared on the application, any further
        // setUpMediaProjection goes straight back to reset until launchIntent is set again.
        NotificationHelper.cancelNotification()
        // The true argument also removes the foreground notification.
        stopForeground(true)
        val intent = Intent(this, MediaProjectionActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        Toast.makeText(this, resources.getString(R.string.authorization_error), Toast.LENGTH_LONG).show()
        // Stopping the service leads to onDestroy, which releases the display, the projection, the
        // sound and the receiver.
        stopSelf()
    }

    /**
     * 在开始截图之前准备相关参数
     */
    @SuppressLint("NewApi")
    private fun setUpMediaProjection() {
        // launchIntent only acts as the gate; the projection itself is built from mResultData. A
        // null manager leaves mMediaProjection null, and the !! in virtualDisplay then throws into
        // that method's own catch, which also calls reset.
        try {
            if ((application as MyApplication).launchIntent != null) {
                if (mMediaProjectionManager == null) {
                    mMediaProjectionManager =
                        (application as MyApplication).projectionManager
                }
                mMediaProjection =
                    if (mMediaProjectionManager != null) mMediaProjectionManager!!.getMediaProjection(
                        Activity.RESULT_OK,
                        mResultData!!
                    ) else null
                virtualDisplay()
            } else {
                reset()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reset()
        }
    }

    /**
     * 跳转到图片编辑页面
     */
    fun startEditActivity(path: String?) {
        // The service has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed; the saved file
        // path travels in the "imagename" extra.
        val intent = Intent(application, ScreenshotPopupActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("imagename", path)
        startActivity(intent)
    }

    //开始进行截屏
    private fun startScreen() {
        // The ball becomes visible again only in SaveTask.onPostExecute, on both the success and
        // failure paths.
        mFloatBtn!!.visibility = View.GONE
        //延时一些时间再截屏，不然获取的图片有浮窗按钮
        initImageReader()
        setUpMediaProjection()
        // The 300 ms wait lets the virtual display render a frame into the reader. If no frame is
        // ready, acquireNextImage gives null and the task runs without an image, so nothing is
        // saved, the failure toast shows and the ball comes back.
        Handler().postDelayed({
            //从流中获取Image对象
            val image = mImageReader?.acquireNextImage()
            // With no frame the task runs with no arguments, so params is empty, doInBackground
            // returns null and onPostExecute shows the failure toast.
            if (image == null) SaveTask().execute() else SaveTask().execute(image)
        }, 300)
    }

    @SuppressLint("StaticFieldLeak")
    inner class SaveTask : AsyncTask<Image?, Void?, Bitmap?>() {
        /**
         * Name and folder are fixed when the task is built, so the saving code and onPostExecute
         * use the same path, made by joining the two strings with no separator added.
         */
        private val fileImageName: String
        private val fileImagePath: String

        init {
            fileImageName = ScreenshotFiles.generateFileName()
            fileImagePath = ScreenshotFiles.getScreenshotDir()
        }

        override fun doInBackground(vararg params: Image?): Bitmap? {
            // The projection is stopped after each frame, even when none was taken, because the
            // next capture makes a new one in setUpMediaProjection.
            if (mMediaProjection != null) {
                mMediaProjection!!.stop()
            }

            if (params.isEmpty()) {
                return null
            }
            val image = params[0]
            val width = image!!.width
            val height = image.height
            val planes = image.planes
            val buffer = planes[0].buffer
            //每个像素的间距
            val pixelStride = planes[0].pixelStride
            //总的间距
            val rowStride = planes[0].rowStride
            // Row padding example: width 1080, pixelStride 4, rowStride 4352 gives 4352 - 4320 =
            // 32 bytes, or 8 pixels, so the first bitmap is 1088 wide to match the buffer layout
            // before the crop below cuts it back to 1080.
            val rowPadding = rowStride - pixelStride * width
            var bitmap = Bitmap.createBitmap(
                width + rowPadding / pixelStride,
                height,
                Bitmap.Config.ARGB_8888
            )
            bitmap.copyPixelsFromBuffer(buffer)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)
            // Closing the image frees the reader's only slot.
            image.close()
            //对格式进行压缩
            BitmapFileSaver.saveBitmap(
                bitmap,
                fileImagePath + fileImageName,
                Bitmap.CompressFormat.JPEG
            )
            return bitmap
        }

        @SuppressLint("WrongConstant")
        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)

            // Null means no frame was acquired.
            if (bitmap == null) {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.screenshot_failed),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                val filePath = fileImagePath + fileImageName
                ScreenshotFiles.scanFile(applicationContext, filePath)
                ScreenshotFiles.addPath(filePath)

                // Success depends on the MediaStore insert; a null uri leads to deleting the
                // written file and the failure toast.
                val uri = ImageUtils.insertImageToMediaStore(
                    applicationContext, filePath,
                    fileImageName, bitmap.width, bitmap.height
                )
                if (uri != null) {
                    if (PrefsConfig.isScreenshotSoundOn(applicationContext)) {
                        mCameraSound.play(MediaActionSound.SHUTTER_CLICK)
                    }
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.screenshot_success),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    //发送广播，通知图库更新图片
                    sendBroadcast(Intent(AnalyticsEvents.receiveGalleryAction))
                    //通知更新列表
                    LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(Intent(AnalyticsEvents.receiveListAction))

                    // When the bubble switch is on, ScreenshotProcessor gets the bitmap and it is
                    // recycled only in onFinishShot, after processing ends; otherwise it is
                    // recycled at once. In both cases the editor opens only when the edit switch
                    // is on.
                    if (PrefsConfig.isBubbleSwitchOn(applicationContext)) {
                        val screenshotProcessor = ScreenshotProcessor(applicationContext)
                        screenshotProcessor.processShot(bitmap, object : ScreenshotProcessor.ShotCallback {
                            override fun onStartShot() {}
                            override fun onFinishShot(isSuccess: Boolean) {
                                bitmap.recycle()

                                if (PrefsConfig.isEditSwitchOn(applicationContext)) {
                                    startEditActivity(filePath)
                                }
                                System.gc()
                            }
                        }, true, true)
                    } else {
                        bitmap.recycle()
                        if (PrefsConfig.isEditSwitchOn(applicationContext)) {
                            startEditActivity(filePath)
                        }
                        System.gc()
                    }
                } else {
                    bitmap.recycle()
                    ScreenshotFiles.deleteFile(filePath, applicationContext)
                    Toast.makeText(
                        applicationContext, resources.getString(R.string.screenshot_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Only visibility changes here; whether the ball is attached to the window still
            // follows mBtnIsShow.
            mFloatBtn!!.visibility = View.VISIBLE
        }
    }

    /**
     * 虚拟一个Display出来
     */
    @SuppressLint("NewApi")
    private fun virtualDisplay() {
        try {
            // The last capture's display is released before the new one replaces it.
            stopVirtual()
            // AUTO_MIRROR copies the default display into the reader's surface, and the matching
            // size keeps the frame's width and height equal to the reader's.
            mVirtualDisplay = mMediaProjection!!.createVirtualDisplay(
                "ido_screen_screens_helper", mScreenWidth, mScreenHeight,
                mScreenDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader!!.surface, null, null
            )
        } catch (e: Exception) {

            e.printStackTrace()
            reset()
        }
    }

    /**
     * 停止截屏，回收虚拟屏幕，释放内存
     */
    private fun stopVirtual() {
        // Doing nothing when no display exists lets this run both before each capture and in
        // onDestroy.
        if (mVirtualDisplay == null) {
            return
        }
        mVirtualDisplay!!.release()
        mVirtualDisplay = null
    }

    @SuppressLint("NewApi")
    private fun tearDownMediaProjection() {
        // Called only from onDestroy; SaveTask stops the projection after each frame but does not
        // clear the field.
        if (mMediaProjection != null) {
            mMediaProjection!!.stop()
            mMediaProjection = null
        }
    }

    /**
     * After rotation the size is read again so the next ImageReader and display match the new
     * orientation, and the ball goes back to a fixed spot, dropping any dragged position.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        //屏幕发生旋转之后，重置宽、高，并让按钮保持在右边
        val outMetrics = Point()
        mWindowManager?.defaultDisplay?.getRealSize(outMetrics)
        mScreenWidth = outMetrics.x
        mScreenHeight = outMetrics.y
        mLayoutParams!!.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

        // With LEFT gravity an x equal to the full screen width puts the ball at the right edge.
        mLayoutParams!!.x = mScreenWidth
        mLayoutParams!!.y = 100

        // Width and height are raw pixels, not scaled by density.
        mLayoutParams!!.width = 90
        mLayoutParams!!.height = 90
        if (mFloatBtn != null && mBtnIsShow) {
            mWindowManager!!.updateViewLayout(mFloatBtn, mLayoutParams)
        }
    }

    /**
     * The order matters: layout params, screen size and the ball view must exist before
     * showButtonView and before the receiver can ask for a capture.
     */
    override fun onCreate() {
        super.onCreate()
        //注册广播
        val filter = IntentFilter(AnalyticsEvents.showBtnViewAction)
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching MyReceiver.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        mCameraSound.load(MediaActionSound.SHUTTER_CLICK)
        //初始化手势
        mGestureDetector = GestureDetector(applicationContext, GestrueTouchListener())
        //初始化浮窗布局参数
        mLayoutParams = WindowManager.LayoutParams()
        mWindowManager = getSystemService(WINDOW_SERVICE) as WindowManager

        mScreenDpi = resources.displayMetrics.densityDpi

        val outMetrics = Point()
        mWindowManager!!.defaultDisplay.getRealSize(outMetrics)
        mScreenWidth = outMetrics.x
        mScreenHeight = outMetrics.y
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both types draw over other apps and need the overlay permission; if it is missing,
            // addView throws and showButtonView leaves the flag false.
            mLayoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            mLayoutParams!!.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        mLayoutParams!!.format = PixelFormat.RGBA_8888
        // NOT_FOCUSABLE leaves keys with the app underneath, and NOT_TOUCH_MODAL passes touches
        // outside the ball to windows behind it.
        mLayoutParams!!.flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        mLayoutParams!!.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

        mLayoutParams!!.x = mScreenWidth

        mLayoutParams!!.y = 100

        mLayoutParams!!.width = 90
        mLayoutParams!!.height = 90

        //初始化悬浮球图片
        mFloatBtn = ImageView(applicationContext)
        //设置图标
        mFloatBtn!!.setImageBitmap(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.ball_bg
            )
        )
        //将触摸事件交给GestrueTouchListener处理
        mFloatBtn!!.setOnTouchListener { _, event ->
            mGestureDetector!!.onTouchEvent(
                event
            )
        }

        //如果需要常规，就显示出来
        if (PrefsConfig.isBubbleSwitchOn(this)) {
            showButtonView()
        }
        //显示通知栏按钮
        if (PrefsConfig.isNotifiSwitchOn(this)) {
            NotificationHelper.showNotification(applicationContext)
            // Foreground status is asked for only when the notification switch is on and the
            // device runs API 24 or newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                startForeground(
                    NotificationHelper.getNotificationId(),
                    NotificationHelper.getNotification()!!
                )
            }
        }
    }

    /**
     * The ball is removed only when it is attached, because removing a view that is not attached
     * throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mFloatBtn != null && mBtnIsShow) {
            mWindowManager?.removeView(mFloatBtn)
        }
        mBtnIsShow = false
        stopVirtual()
        tearDownMediaProjection()
        mCameraSound.release()
        unregisterReceiver(mReceiver)
    }


    /**
     * Each start command replaces the permission result; a start intent without the extras sets
     * mResultData to null and resultCode to -1, while a null intent keeps the old values.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            mResultData = intent.getParcelableExtra<Intent>("intent_data")
            resultCode = intent.getIntExtra("intent_code", -1)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The flag check avoids removing a view that was never added.
     */
    fun removeButtonView() {
        if (mBtnIsShow) {
            mWindowManager!!.removeView(mFloatBtn)
        }
        mBtnIsShow = false
    }

    /**
     * mBtnIsShow stops a second addView of the same view; if addView throws, the flag stays false
     * so a later call can try again.
     */
    fun showButtonView() {
        var isShow = false
        try {
            if (!mBtnIsShow) {
                mWindowManager!!.addView(mFloatBtn, mLayoutParams)
            }
            isShow = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        mBtnIsShow = isShow
    }

    /**
     * Vibrates for the given number of milliseconds through the system vibrator service.
     */
    fun vibrate(milliseconds: Long) {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(milliseconds)
    }
}
