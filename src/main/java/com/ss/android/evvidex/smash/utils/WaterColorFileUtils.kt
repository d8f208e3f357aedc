/*
 * Resolves watercolor storage: per-resource cache file paths (an id folder plus a hashed URL name)
 * and named output-image folders. Each sits under a directory path that is fetched lazily from
 * AppStorageManager and then reused.
 */
package com.ss.android.evvidex.smash.utils

import android.text.TextUtils

import com.ss.android.evvidex.common.app.AppStorageManager

import java.io.File

object WaterColorFileUtils : SmashFileUtils() {
    // 水彩朦胧文件储存路径
    var waterColorFileDirPath = ""
        get() {
            if (TextUtils.isEmpty(field)) field = AppStorageManager.getWaterColorAnimationFileDir().absolutePath
            return field
        }

    // 输出图片路径
    var waterColorOutImagesDirPath = ""
        get() {
            if (TextUtils.isEmpty(field)) field = AppStorageManager.getWaterColorOutImagesFileDir().absolutePath
            return field
        }

    // 获取资源文件缓存路径
    fun getWaterColorResCacheFilePath(id:String, url:String?): String {
        // An empty or null URL returns "" before any folder is created.
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val fileName = getFileNameForUrl(url)
        val dirPath = waterColorFileDirPath
        return if (!TextUtils.isEmpty(dirPath)) {
            var file = File(dirPath, id)
            // Returns "" when the id folder is absent and mkdirs fails; an existing folder is
            // reused as is.
            if (!file.exists() && !file.mkdirs()) {
                ""
            } else file.absolutePath + File.separator + fileName
        } else ""
    }

    // 获取输出图片文件夹路径
    fun getWaterColorOutCacheDirPath(saveDirName:String): String {
        // An empty saveDirName gives "" without touching storage. Otherwise the named folder is
        // created if needed and its absolute path returned.
        return if (!TextUtils.isEmpty(saveDirName)) {
            val dirPath = waterColorOutImagesDirPath
            if (!TextUtils.isEmpty(dirPath)) {
                var file = File(dirPath, saveDirName)
                if (!file.exists() && !file.mkdirs()) {
                    ""
                } else file.absolutePath
            } else ""
        } else ""
    }
}
