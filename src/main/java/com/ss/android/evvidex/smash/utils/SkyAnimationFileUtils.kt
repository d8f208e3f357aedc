/*
 * Maps a resource id and URL to a cache file path: a folder named by the id under a lazily
 * resolved storage directory, holding a file named by the inherited URL hash.
 */
package com.ss.android.evvidex.smash.utils

import android.text.TextUtils

import com.ss.android.evvidex.common.app.AppStorageManager

import java.io.File

object SkyAnimationFileUtils: SmashFileUtils() {
    // 云资源储存路径
    var skyAnimationFileDirPath = ""
        get() {
            if (TextUtils.isEmpty(field)) field = AppStorageManager.getSkyAnimationFileDir().absolutePath
            return field
        }

    // 获取本地云资源文件路径
    fun getSkyAnimationResCacheFilePath(id:String, url:String?): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val fileName = getFileNameForUrl(url)
        val dirPath = skyAnimationFileDirPath
        return if (!TextUtils.isEmpty(dirPath)) {
            var file = File(dirPath, id)
            // Creates the id folder on demand and returns "" when it is missing and cannot be
            // made, so callers must check for "".
            if (!file.exists() && !file.mkdirs()) {
                ""
            } else file.absolutePath + File.separator + fileName
        } else ""
    }
}
