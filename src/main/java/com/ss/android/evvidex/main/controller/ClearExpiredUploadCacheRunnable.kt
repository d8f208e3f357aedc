/*
 * Deletes the upload file path and everything beneath it when it runs; a path that does not exist
 * is left alone.
 */
package com.ss.android.evvidex.main.controller

import com.ss.android.evvidex.application.EvviDexMethod
import java.io.File

/**
 * 清理过期上传缓存
 */
object ClearExpiredUploadCacheRunnable : Runnable {
    override fun run() {
        with(File(EvviDexMethod.getUploadFilePath())) {
            if (exists()) {
                deleteRecursively()
            }
        }
    }
}
