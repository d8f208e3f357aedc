/*
 * Recursively copies an asset path, whether a file or a directory, to the same relative path under
 * newPath, creating directories as it descends. A directory is recognised by a non-empty asset
 * listing, and each file is streamed into a newly created file.
 */
package com.ss.android.evvidex.common.helper

import android.content.Context
import android.util.Log
import com.ss.android.evvidex.common.util.FileUtil
import java.io.File
import java.io.FileOutputStream

fun copyAssetFileToSdcard(fileInAsset: String, context: Context, newPath: String) {
    val fileNames = context.assets.list(fileInAsset) ?: return
    // A plain asset file lists as empty, so it falls to the else branch.
    if (fileNames.size > 0) {
        val subDirPath = "$newPath/$fileInAsset"
        if (!FileUtil.exists(subDirPath)) {
            FileUtil.createDir(newPath, fileInAsset)
        }
        for (i in fileNames.indices) {
            val newFileInAsset = "$fileInAsset" + "/" + fileNames[i]
            copyAssetFileToSdcard(newFileInAsset, context, newPath)
        }
    } else {
        val destFile = File(newPath, fileInAsset)
        destFile.createNewFile()
        val `is` = context.assets.open(fileInAsset)
        runCatching {
            `is`.use {
                FileOutputStream(destFile.absolutePath).use { fos ->
                    `is`.copyTo(fos)
                }
            }
        }.onFailure {
            Log.i(",", it.message ?: "")
        }
    }
}
