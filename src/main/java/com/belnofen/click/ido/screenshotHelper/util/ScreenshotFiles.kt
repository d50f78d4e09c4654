/*
 * Keeps a list of image paths in memory in a singleton. loadScreenshots rebuilds it from a
 * MediaStore query, addPath prepends to it and deleteFile removes from it. The listener and
 * getScreenshotPaths both receive this same mutable list rather than a copy, so callers share
 * state with the object. The other members build the save folder and file name, create the folder
 * and ask the media scanner to index a file. loadScreenshots runs its query on the calling thread
 * and calls the listener before it returns.
 */
package com.belnofen.click.ido.screenshotHelper.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object ScreenshotFiles {
    @SuppressLint("Recycle")
    private var screenshotPaths = ArrayList<String>()
    /**
     * Computed once when the object loads, as DCIM/Screenshots under the external storage root,
     * and it ends with a separator so a file name can be appended directly.
     */
    private val screenshotDir = Environment.getExternalStorageDirectory().path + File.separator + "DCIM" + File.separator + "Screenshots" + File.separator
    private val filePrefix = "ScreenshotExpert"

    /**
     * 清空路径
     */
    private fun clearPaths() {
        screenshotPaths.clear()
    }

    /**
     * 添加路径
     */
    fun addPath(path: String) {
        // Inserting at index 0 keeps the newest path first, in the same order loadScreenshots
        // gives by date added, descending.
        screenshotPaths.add(0, path)
    }

    /**
     * 通过路径删除文件
     */
    fun deleteFile(filePath: String, context: Context): Boolean {
        val file = File(filePath)
        // A directory or a missing path returns false, and nothing on disk or in the media store
        // is touched.
        if (!file.isFile || !file.exists()) {
            return false
        }
        // 删除文件
        file.delete()
        // 删除媒体记录
        context.contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.DATA + "=?", arrayOf(filePath)
        )
        // The loop stops at the first match, and remove(filePath) removes only the first equal
        // entry, so a path listed twice stays in the list once.
        var i = -1
        while (i < screenshotPaths.size - 1) {
            i++
            if (filePath == screenshotPaths[i]) {
                screenshotPaths.remove(filePath)
                break
            }
        }
        return true
    }

    /**
     * 加载截屏
     */
    fun loadScreenshots(context: Context, finishListener: OnFinishListener) {
        // 媒体库查询条件,最新的最先显示
        val mCursor = context.contentResolver
            .query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME),
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                        MediaStore.Images.Media.MIME_TYPE + "=?", arrayOf("image/jpeg", "image/png"),
                MediaStore.Images.Media.DATE_ADDED + " desc"
            )
        // When the cursor is null, the previous list is kept unchanged and still goes to the
        // listener.
        mCursor?.let {
            // 初始化
            clearPaths()
            val columnIndex: Int = it.getColumnIndex(MediaStore.Images.Media.DATA)
            val sizeIndex: Int = it.getColumnIndex(MediaStore.Images.Media.SIZE)
            val nameIndex: Int = it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            // An image over 80000 bytes is kept outright, and a smaller one is kept only if its
            // display name is longer than one character and starts with "S" or "I". For example, a
            // 50000-byte "IMG_1.png" is kept, while "a.png" and a name of just "S" are dropped.
            while (it.moveToNext()) {
                val path = it.getString(columnIndex)
                val fileName = it.getString(nameIndex)
                val size = it.getLong(sizeIndex)
                if (size > 80000)
                // 大于80KB,我认为是截屏
                    screenshotPaths.add(path)
                else
                // 小于80KB,根据名称来判断,名称以"S" 或者"I"开始,我认为是截屏
                    try {
                        if (fileName != null) {
                            if (fileName.length > 1) {
                                if (fileName.substring(0, 1) == "S" || fileName.substring(0, 1) == "I")
                                    screenshotPaths.add(path)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
            }
            it.close()
        }
        // Called on the calling thread with the same list object that getScreenshotPaths returns.
        finishListener.onFinished(screenshotPaths)
    }

    /**
     * 获取截屏的路径的列表
     */
    fun getScreenshotPaths(): ArrayList<String>? {
        return screenshotPaths
    }

    fun getScreenshotDir(): String {
        return screenshotDir
    }

    fun generateFileName(): String {
        // The name has one-second resolution and HH is the 24-hour field, giving
        // "ScreenshotExpert_yyyy-MM-dd-HH-mm-ss.png".
        val formatter = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
        val curDate = Date(System.currentTimeMillis())
        val str = formatter.format(curDate)
        val sb = StringBuffer()
        sb.append(filePrefix).append("_").append(str).append(".png")
        return sb.toString()
    }

    /**
     * 通知媒体库更新文件夹
     */
    fun scanFile(context: Context, fileName: String) {
        val list = ArrayList<String>()
        list.add(fileName)
        // The scan finishes after this returns, and its result goes to onScanCompleted, which
        // ignores both the path and the uri.
        MediaScannerConnection.scanFile(context, list.toTypedArray(), null) { path, uri ->
            onScanCompleted(path, uri)
        }
    }

    private fun onScanCompleted(path: String?, uri: Uri?) {
        // nothing...
    }

    /**
     * Receives the rebuilt path list once loadScreenshots has finished reading the cursor.
     */
    interface OnFinishListener {
        fun onFinished(pathList: ArrayList<String>)
    }

    /**
     * 确保目录存在
     */
    fun ensureDirectory(path: String) {
        val parent = File(path)
        // mkdirs also creates any missing parent folders, and a path that already exists is left
        // as it is, even if it is a plain file.
        if (!parent.exists()) {
            parent.mkdirs()
        }
    }
}
