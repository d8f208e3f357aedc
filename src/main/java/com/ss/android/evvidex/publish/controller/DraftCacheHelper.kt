package com.ss.android.evvidex.publish.controller

import android.os.Handler
import android.os.Looper
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.LogcatUtils
import java.io.File

/**
 * Removes what an abandoned publish left on disk. Every photo's small upload copy and rendered
 * filter photo go; for AIGC photos, which the app generated itself, the photo files in the app's
 * own folders go as well.
 */
class DraftCacheHelper {

    /** Deletes the filter photos rendered for publishing, which no saved draft points at. */
    fun deleteCacheData(pageRefer: String) {
        EvviDexMethod.getCachedThreadPool().execute {
            val dir = File(EvviDexApplication.instance().cacheDir, FilterPhotoPagerActivity.FILTER_PHOTO_DIR)
            LogcatUtils.e("publish cache from $pageRefer deleted: ${dir.deleteRecursively()}")
        }
    }

    /** Deletes the files of [photos] in the background, then runs [callback] on the main thread. */
    fun deleteDraftByPhotos(pageRefer: String, photos: List<PhotoUpImageItem>?, isAIGC: Boolean, callback: () -> Unit) {
        val app = EvviDexApplication.instance()
        val ownDirs = listOf(app.cacheDir.absolutePath, app.filesDir.absolutePath)
        EvviDexMethod.getCachedThreadPool().execute {
            photos?.forEach { photo ->
                listOf(photo.tmpSmallSizePhotoPath, photo.filterModel.filterFilePath).forEach { deleteFile(it) }
                if (isAIGC && ownDirs.any { photo.filePath.startsWith(it) }) deleteFile(photo.filePath)
            }
            LogcatUtils.e("publish draft photos from $pageRefer deleted")
            Handler(Looper.getMainLooper()).post { callback() }
        }
    }

    private fun deleteFile(path: String?) {
        if (!path.isNullOrEmpty()) File(path).delete()
    }
}
