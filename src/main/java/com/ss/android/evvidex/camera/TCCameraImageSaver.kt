package com.ss.android.evvidex.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.os.AsyncTask
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a taken picture as a JPEG into the camera folder and hands back the photo for the
 * publish flow, or null when it could not be written. The picture is first turned by the angle
 * the phone was held at; a chosen pose is drawn over it at full size and the pose's sample photo
 * into its rectangle, given as fractions of the picture. The photo's id is its file's name.
 */
@Suppress("DEPRECATION")
class TCCameraImageSaver(private val callback: (PhotoUpImageItem?) -> Unit) : AsyncTask<TCCameraImageSaver.BitmapInfo, Void, PhotoUpImageItem?>() {

    class PoseRectInfo(val left: Float, val top: Float, val right: Float, val bottom: Float)

    class BitmapInfo(
            val bitmap: Bitmap,
            val angle: Int,
            val pose: Bitmap? = null,
            val poseCover: Bitmap? = null,
            val poseCoverRect: PoseRectInfo? = null
    )

    override fun doInBackground(vararg params: BitmapInfo): PhotoUpImageItem? {
        val info = params.firstOrNull() ?: return null
        if (info.bitmap.isRecycled) return null
        return try {
            val picture = compose(info)
            val dir = EvviDexMethod.getSystemCameraFileDirPermitImageFileDir()
                    ?: File(EvviDexApplication.instance().filesDir, "camera").apply { mkdirs() }.absolutePath
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            PhotoUpImageItem().apply {
                fileId = file.nameWithoutExtension // a local photo is known by its id (the publish list, the upload's file)
                filePath = file.absolutePath
                fileSize = file.length()
                width = picture.width
                height = picture.height
            }.also {
                if (picture != info.bitmap) picture.recycle()
                AutoMediaScanner(EvviDexApplication.instance(), listOf(file))
            }
        } catch (e: Exception) {
            LogcatUtils.logException(e)
            null
        }
    }

    private fun compose(info: BitmapInfo): Bitmap {
        val turned = if (info.angle % 360 == 0) info.bitmap else Bitmap.createBitmap(info.bitmap, 0, 0,
                info.bitmap.width, info.bitmap.height, Matrix().apply { postRotate(info.angle.toFloat()) }, true)
        if (info.pose == null && info.poseCover == null) return turned
        val result = turned.copy(Bitmap.Config.ARGB_8888, true)
        if (turned != info.bitmap) turned.recycle()
        val canvas = Canvas(result)
        info.pose?.let { canvas.drawBitmap(it, null, RectF(0f, 0f, result.width.toFloat(), result.height.toFloat()), null) }
        val rect = info.poseCoverRect
        if (info.poseCover != null && rect != null) {
            canvas.drawBitmap(info.poseCover, null, RectF(rect.left * result.width, rect.top * result.height,
                    rect.right * result.width, rect.bottom * result.height), null)
        }
        return result
    }

    override fun onPostExecute(result: PhotoUpImageItem?) {
        callback(result)
    }
}
