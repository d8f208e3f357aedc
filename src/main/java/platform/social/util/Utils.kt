/*
 * Decodes an image resource and writes it as PNG to a file in the external cache, returning that
 * file's path.
 */
package platform.social.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File
import java.io.FileOutputStream

import kotlin.jvm.JvmStatic

object Utils {

    @JvmStatic
    fun copyResourceToTmpFile(context: Context, resId: Int): String {
        // decodeResource gives null when the resource cannot be decoded, and the method then
        // returns an empty string.
        val bitmap = BitmapFactory.decodeResource(context.resources, resId)
        bitmap?.let {
            // The fixed file name means each call overwrites the previous file.
            val cacheFile = File(context.externalCacheDir, "social_resource_tmp")
            FileOutputStream(cacheFile).use { bitmap.compress(Bitmap.CompressFormat.PNG, 85, it) }
            return cacheFile.absolutePath
        }
        return ""
    }
}
