package com.ss.android.evvidex.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.AsyncTask
import java.io.ByteArrayInputStream

/**
 * Turns the camera's JPEG bytes into a bitmap as the preview showed it: upright by the picture's
 * EXIF orientation and, for the front camera, mirrored. Large pictures are sampled down to at most
 * MAX_SIDE on their long side. A picture that cannot be decoded gives null.
 */
@Suppress("DEPRECATION")
class TCCameraImageDecoder(private val callback: (Bitmap?) -> Unit) : AsyncTask<TCCameraImageDecoder.DecodeInfo, Void, Bitmap?>() {

    class DecodeInfo(val data: ByteArray, val mirror: Boolean)

    override fun doInBackground(vararg params: DecodeInfo): Bitmap? {
        val info = params.firstOrNull() ?: return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(info.data, 0, info.data.size, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeByteArray(info.data, 0, info.data.size,
                BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val degrees = when (ExifInterface(ByteArrayInputStream(info.data)).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        if (degrees == 0f && !info.mirror) return bitmap
        val matrix = Matrix().apply {
            postRotate(degrees)
            if (info.mirror) postScale(-1f, 1f)
        }
        val result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (result != bitmap) bitmap.recycle()
        return result
    }

    override fun onPostExecute(result: Bitmap?) {
        callback(result)
    }

    companion object {
        private const val MAX_SIDE = 3000
    }
}
