/*
 * Uploads one selected photo for a contribution post. It first prepares a cache file under the
 * failed-task directory, either compressed or copied from the source. It then posts that file as
 * the multipart field photoupload, with the user id in the query, and records the returned image
 * id on the item and on matching adapter rows. Many instances share one AtomicInteger and one list
 * of photos to upload. Each finished photo bumps the counter and updates the fragment's progress,
 * and the instance whose count equals the list size calls fakePostBlog; a failed upload instead
 * posts to the fragment's handler to close the progress dialog and show a toast.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.service.UploadService
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.filter.GPUImageUtil
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger
import com.ss.android.evvidex.publish.controller.PhotoPublishConsts
import com.ss.android.evvidex.publish.controller.UploadTaskManager
import com.ss.android.evvidex.publish.model.ImageUploadResultModel
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.HttpMethod
import platform.http.directhandler.JsonResponseDirectHandler

/**
 * The equality check against needUploadPhotoList.size only fires the post if uploadSuccessCount
 * starts at zero and the list holds every photo of the round.
 */
class ContributionPhotoUploadRunnable(
    private val item: PhotoUpImageItem,
    private val fragment: ContributionDetailFragment,
    private val gpuImageUtil: GPUImageUtil,
    private val url: String,
    private val header: Map<String, String>,
    private val uploadSuccessCount: AtomicInteger,
    private val needUploadPhotoList: MutableList<PhotoUpImageItem>
): Runnable {
    override fun run() {
        val path = item.filePath
        // The current time in milliseconds is part of the path, so each run normally gets a fresh
        // name; this file is both what gets uploaded and what gets deleted afterwards.
        val deleteImagePath = item.getUploadCachePath(
            UploadTaskManager.FAILED_TASK_ROOT_DIR +
            File.separator + System.currentTimeMillis()
        )

        // The cache file is built when existsWithSize reports false or when
        // checkPublishImageInfo(path, false) returns true; otherwise the existing file is uploaded
        // as it stands.
        if (!FileUtil.existsWithSize(deleteImagePath) || PhotoPublishConsts.checkPublishImageInfo(
                deleteImagePath,
                false
        )) {
            val compressPicSize = FileUtil.getFormatFileSize(item.fileSize, 3)
            // Files under the limit are flagged original, while a larger file keeps whatever
            // isOrignalImg value it already had.
            if (compressPicSize < UploadService.ORIGINAL_PIC_SIZE_LIMIT) {
                item.isOrignalImg = true
            }
            // HEIC pictures are always compressed with the first argument true, whatever the
            // original flag says.
            if (item.isHeicPic) { //是heic图
                UploadService.compressPic(
                    true,
                    item.fileId,
                    compressPicSize,
                    gpuImageUtil,
                    path,
                    deleteImagePath,
                    item
                )
            } else {
                if (item.isOrignalImg) {
                    // An original image above the max size is compressed and loses the original
                    // flag; otherwise it is copied to the cache path without compression.
                    if (UploadService.exceedMaxFileSizeLimit(path, true)) {
                        DownloadGeneratedVideoLogger.log(
                            "resolve_publish_upload_post",
                            "handle file path exceed then compress"
                        )
                        UploadService.compressPic(
                            true,
                            item.fileId,
                            compressPicSize,
                            gpuImageUtil,
                            path,
                            deleteImagePath,
                            item
                        )
                        item.isOrignalImg = false
                    } else {
                        FileUtil.copyfile(path, deleteImagePath)
                        item.isOrignalImg = true
                    }
                } else {
                    // Non-original images are compressed with the first argument false.
                    UploadService.compressPic(
                        false,
                        item.fileId,
                        compressPicSize,
                        gpuImageUtil,
                        path,
                        deleteImagePath,
                        item
                    )
                }
            }
        }
        val photoupload = File(deleteImagePath)
        val fileMap = HashMap<String, File>()
        fileMap["photoupload"] = photoupload
        val urlQuery = HashMap<String, String>()
        urlQuery["user_id"] = AccountManager.userId
        val _fileUploadId: String = item.fileUploadId
        // A non-blank fileUploadId means the photo already has a server id from an earlier run, so
        // the upload is skipped and only the counter advances in the else branch.
        if (_fileUploadId.isBlank()) {
            val result2 = HttpAgent.executeDirectly(
                url,
                HttpMethod.POST,
                header,
                urlQuery,
                null,
                null,
                fileMap,
                object : JsonResponseDirectHandler<ImageUploadResultModel>() {}
            )
            // The cache file is deleted before the result is inspected, so it is removed on
            // success and failure alike.
            FileUtil.deleteFile(deleteImagePath)
            // The code treats a null second as success and reads the image id from first.
            if (result2.second == null) {
                if ((fragment.mAdapter.data != null && fragment.mAdapter.data.isNotEmpty()) &&
                        result2.first?.image?.webImageId?.isNotBlank() == true) {
                    // Every adapter row whose photoCover equals this item's file path receives the
                    // id; the loop runs only when the list is non-empty and the id is non-blank.
                    for (info in fragment.mAdapter.data) {
                        //填充图片id
                        if (info.photoCover == item.filePath) {
                            info.imgId = result2.first?.image?.webImageId
                                ?: throw NullPointerException()
                        }
                    }
                }

                // Saving the id lets a later run of this item skip the upload through the blank
                // check above.
                item.fileUploadId = result2.first?.image?.webImageId

                // incrementAndGet gives each runnable a distinct count: with three photos the runs
                // get 1, 2 and 3 in some order, and only the run that gets 3 calls fakePostBlog.
                val successCount = uploadSuccessCount.incrementAndGet()
                fragment.updatePublishProgress(successCount)
                if(successCount == needUploadPhotoList.size) {
                    fragment.fakePostBlog()
                }
            }
            else {
                // The counter is not advanced on failure, so this round cannot reach the list size
                // or call fakePostBlog; the dialog and toast go through mHandler.
                fragment.mHandler.post(object: Runnable {
                    override fun run() {
                        fragment.dismissPublishProgressDialog()
                        ToastUtils.showCenter("上传图片失败，请重试")
                    }
                })
            }
        }
        else {
            val successCount = uploadSuccessCount.incrementAndGet()
            fragment.updatePublishProgress(successCount)
            if(successCount == needUploadPhotoList.size) {
                fragment.fakePostBlog()
            }
        }
    }
}
