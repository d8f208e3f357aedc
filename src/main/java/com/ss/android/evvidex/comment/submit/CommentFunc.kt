/*
 * Prepares comment images for upload and tracks in-flight comment submissions so they can be
 * cancelled. processImage reports either a processed cache file or the untouched original through
 * a callback, doing the work on a background pool. Pending submissions live in a concurrent map
 * keyed by fakeId: a caller appends one, attaches its network Call, may cancel it, polls
 * shouldStopPending, and removes it when done.
 */
package com.ss.android.evvidex.comment.submit

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.service.UploadService
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.glide.StorageUtils
import com.ss.android.evvidex.filter.GPUImageUtil

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import okhttp3.Call

object CommentFunc {

    private val pendingComment :ConcurrentHashMap<Long,PendingComment> = ConcurrentHashMap()

    @JvmStatic
    fun processImage(imageItem: PhotoUpImageItem, callback : (File, Boolean) -> Unit) {
        // 如果是 gif 则不需要处理
        val fileEntity = File(imageItem.filePath)
        // GIFs and missing files skip processing; the callback then runs synchronously on the
        // calling thread, while every background path posts it to the main looper.
        if (!imageItem.isGif() && fileEntity.exists()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                val handler = Handler(Looper.getMainLooper())
                val fileType = imageItem.mimeType?.split("/")
                val endWith = if (fileType != null && fileType.isEmpty() && fileType.size > 1) {
                    fileType[1]
                } else {
                    "jpg"
                }
                val cacheDir: File = StorageUtils.getExternalCacheDir(EvviDexApplication.instance())
                val cache = File(cacheDir, "comment_image_cache")

                // The cache file is named from the item's fileId inside comment_image_cache, so
                // the same item always targets the same path.
                val resultFile = File(cache, imageItem.fileId.toString() + "." + endWith)

                val degree = ImageUtils.getRotateDegree(fileEntity.absolutePath)
                // Only oversized or rotated images are compressed. For example, a small image with
                // degree 90 is compressed, while a small upright one is returned as is.
                if (UploadService.exceedMaxFileSizeLimit(imageItem.filePath, true) || degree != 0) {
                    val uploadService = GPUImageUtil(EvviDexApplication.instance())
                    val fileSize = FileUtil.getFormatFileSize(imageItem.fileSize, 3)

                    try {
                        UploadService.compressPic(
                            true,
                            imageItem.fileId,
                            fileSize,
                            uploadService,
                            imageItem.filePath,
                            resultFile.absolutePath,
                            imageItem, true
                        )
                        // isOrignalImg tells which file the callback got: false for the cache
                        // file, and true when compression throws and the original is used.
                        imageItem.isOrignalImg = false
                        handler.post{
                            callback.invoke(resultFile, true)
                        }
                    } catch (e: Throwable) {
                        imageItem.isOrignalImg = true
                        handler.post{
                            callback.invoke(fileEntity, false)
                        }
                        e.printStackTrace()
                    }
                } else {
                    handler.post{
                        callback.invoke(fileEntity, false)
                    }
                }
            }
        } else {
            callback.invoke(fileEntity, false)
        }
    }

    @JvmStatic
    fun appendPendingComment(pc : PendingComment){
        // A duplicate fakeId replaces the earlier entry, dropping its Call.
        pendingComment[pc.fakeId] = pc
    }

    @JvmStatic
    fun updatePendingCall(fakeId : Long,c:Call){
        // Ignored for ids never appended or already removed, so appendPendingComment must come
        // first.
        pendingComment[fakeId]?.let {
            it.call = c
        }
    }

    @JvmStatic
    fun removePendingComment(fakeId: Long){
        if(pendingComment.containsKey(fakeId)) {
            pendingComment.remove(fakeId)
        }
    }

    @JvmStatic
    fun cancelPending(fakeId : Long){
        // The flag is set before cancelling, so a submission whose Call is not attached yet still
        // sees the cancel through shouldStopPending.
        if(pendingComment.containsKey(fakeId)){
            pendingComment[fakeId]?.let {
                it.needCancel = true
                it.call?.cancel()
            }
        }
    }

    @JvmStatic
    fun shouldStopPending(fakeId: Long):Boolean{
        if(pendingComment.containsKey(fakeId)){
            pendingComment[fakeId]?.let {
                return it.needCancel
            }
        }
        return false
    }

    class PendingComment {
        var fakeId : Long = 0
        var needCancel = false
        var call:Call? = null
    }
}
