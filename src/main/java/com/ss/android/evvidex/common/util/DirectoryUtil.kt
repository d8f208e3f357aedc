/*
 * Saves a Bitmap into a named subfolder of the public DCIM directory and returns the resulting
 * path, or an empty string when nothing was written. On Android Q and later it inserts a
 * MediaStore image row first. That row carries the display name, a MIME type derived from the file
 * extension and a relative path under DCIM. The bitmap is then streamed into the returned uri
 * through the content resolver. Older versions create the folder and write the file directly. Only
 * IOException is caught; any other exception propagates to the caller.
 */
package com.ss.android.evvidex.common.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.ss.android.evvidex.application.EvviDexApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object DirectoryUtil {

    private const val DIRECTORY_DCIM_EVVIDEX = "图虫"

    /***
     * replaceExist 替换已经存在的图片
     */
    fun saveBitmapToDcimPath(
        fileName: String,
        bitmap: Bitmap,
        quality: Int = 100,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        replaceExist: Boolean = true
    ): String {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A null uri from the MediaStore insert ends the save with an empty string.
                val uri =
                    getSave2GalleryImageUri(EvviDexApplication.instance(), fileName, DIRECTORY_DCIM_EVVIDEX)
                        ?: return ""
                val outputStream =
                    EvviDexApplication.instance().contentResolver.openOutputStream(uri)
                // If the stream cannot be opened or the bitmap is already recycled, nothing is
                // written and execution falls through to the empty-string return.
                if (outputStream != null && !bitmap.isRecycled) {
                    bitmap.compress(format, quality, outputStream)
                    outputStream.close()
                    // The path returned here is built from the public directory and the name
                    // read back from the inserted uri.
                    val savedName = EvviDexApplication.instance().contentResolver.query(
                        uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null
                    )?.use { if (it.moveToFirst()) it.getString(0) else null } ?: fileName
                    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/$DIRECTORY_DCIM_EVVIDEX/" + savedName).toString()
                }
            } else {
                val directory =
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), DIRECTORY_DCIM_EVVIDEX)
                // mkdirs also creates missing parent folders; its result is not checked, so a
                // failure surfaces as an IOException when the stream opens.
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                val imagePathFile = File(directory, fileName)
                Log.e("saveBitmapToDcimPath", imagePathFile.getAbsolutePath())
                // replaceExist only matters here: an existing file is deleted first, or the save
                // is skipped with an empty string.
                if (imagePathFile.exists()) {
                    if (replaceExist) {
                        imagePathFile.delete()
                    } else {
                        return ""
                    }
                }
                if (!bitmap.isRecycled) {
                    val fileOutputStream = FileOutputStream(imagePathFile)
                    bitmap.compress(format, quality, fileOutputStream)
                    fileOutputStream.close()
                    return imagePathFile.getAbsolutePath()
                }
            }
        } catch (e: IOException) {
            Log.e("saveBitmapToDcimPath", "error:$fileName")
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns the content uri of a newly inserted external image row, or null if the insert fails.
     * RELATIVE_PATH is only added on Q and later, where that column exists.
     */
    private fun getSave2GalleryImageUri(
        context: Context,
        name: String,
        subDir: String
    ): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
        values.put(MediaStore.Images.Media.MIME_TYPE, getMineTypeFromName(name))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + subDir)
        }
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    private fun getMineTypeFromName(name: String): String {
        val extName = name.substring(name.lastIndexOf(".") + 1)
        return when (extName) {
            "png", "PNG" -> "image/jpeg"
            "gif", "GIF" -> "image/jpeg"
            "jpeg", "JPEG" -> "image/jpeg"
            "jpg", "JPG" -> "image/jpeg"
            else -> "image/*"
        }
    }
}
