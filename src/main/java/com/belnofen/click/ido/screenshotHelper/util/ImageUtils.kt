package com.belnofen.click.ido.screenshotHelper.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore

class ImageUtils {

    companion object {

        /**
         * 翻转图片
         *
         * @param horizontal    是否左右翻转
         *
         * @return    翻转后的图片
         */
        fun flipBitmap(bitmap: Bitmap, horizontal: Boolean): Bitmap {
            // Draws into a new bitmap of the same size and config, leaving the source unchanged.
            val modBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)

            val canvas = Canvas(modBitmap)
            val paint = Paint()

            val matrix = Matrix()
            if (horizontal) {
                //左右翻动
                matrix.setScale(-1f, 1f)
                // Scale -1 maps x to -x, so shifting by the width brings the image back into view.
                // For a 100-wide image, x=0 lands at 100 and x=100 at 0.
                matrix.postTranslate(bitmap.width.toFloat(), 0f)
            } else {
                //上下翻动
                matrix.setScale(1f, -1f)
                matrix.postTranslate(0f, bitmap.height.toFloat())
            }

            canvas.drawBitmap(bitmap, matrix, paint)
            return modBitmap
        }

        /**
         * 将图片插入到系统图库
         * @param context 上下文
         * @param imageFilePath 图片完整路径
         * @param imageFileName 图片名称
         * @param width 图片宽
         * @param height 图片高
         * @return 图片插入成功的uri
         */
        fun insertImageToMediaStore(context: Context, imageFilePath: String, imageFileName: String, width: Int, height: Int): Uri? {
            // Any exception, including a null uri or stream hit by !!, makes this return null, and
            // a row already inserted is deleted again.
            var uri: Uri? = null
            try {
                val currentTimeMillis = System.currentTimeMillis()
                //先插入记录以获取uri
                val values = ContentValues()
                val contentResolver = context.contentResolver
                values.put(MediaStore.Images.ImageColumns.DATA, imageFilePath)
                values.put(MediaStore.Images.ImageColumns.TITLE, imageFileName)
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFileName)
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, currentTimeMillis)
                // DATE_ADDED and DATE_MODIFIED are in seconds while DATE_TAKEN is in milliseconds,
                // so 5000 ms becomes 5.
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, currentTimeMillis / 1000)
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, currentTimeMillis / 1000)
                // 保存的格式
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
                values.put("width", width)
                values.put("height", height)
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                values.clear()
                val inputStream = contentResolver.openInputStream(uri!!)
                // The readable byte count is stored as SIZE. With zero bytes the row is deleted
                // and sizedUri stays null, so sizedUri!! throws and the catch returns null.
                val available = inputStream!!.available()
                val sizedUri: Uri?
                if (available == 0) {
                    //若文件流字节数为0，则删除此条无效记录
                    contentResolver.delete(uri, null, null)
                    sizedUri = null
                } else {
                    //将文件大小以字节为单位更新进去
                    values.put(MediaStore.Images.ImageColumns.SIZE, available)
                    // The size update goes to the uri with notifyMtp=1 appended, and that uri is
                    // the one returned.
                    sizedUri = uri.buildUpon().appendQueryParameter("notifyMtp", "1").build()
                    contentResolver.update(sizedUri, values, null, null)
                }
                inputStream.close()
                values.clear()
                return sizedUri!!
            } catch (e: Exception) {
                if (uri != null) {
                    context.contentResolver.delete(uri, null, null)
                }
                return null
            }
        }
    }
}
