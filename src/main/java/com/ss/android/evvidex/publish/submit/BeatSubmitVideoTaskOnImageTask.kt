/*
 * Runs a beat video submit on GlobalScope with the caller's exception handler, extending
 * BeatSubmitImageTask. After the login check, an optional sticky start event, composer release,
 * preparation, export and frame grab, three async jobs run side by side on IO: album copy with
 * thumbnails, photo authorization, and post creation when uploadState needs it. Once all three
 * finish, the video is uploaded. Then, on the main thread, an already-exists toast and log may be
 * shown, and onStep receives 1.
 */
package com.ss.android.evvidex.publish.submit

import com.ss.android.evvidex.common.service.VideoDownloadHelper
import com.ss.android.evvidex.common.util.LogFacade

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BeatSubmitVideoTask(submitModel: BasePublishModel) : BeatSubmitImageTask(submitModel) {

    override fun start(
        errorHandler: CoroutineExceptionHandler,
        onStep: ((Int) -> Unit)?
    ) {
        GlobalScope.launch(errorHandler) {
            checkLogin()
            if (!submitModel.photoParams.selectPhotoList.isNullOrEmpty()) {
                withContext(Dispatchers.IO) {
                    postProgress(1, 0, "开始上传", true)
                }
            }

            cancelUpload()
            prepareVideo()
            exportVideo()
            grabFrame()
            val copyVideoWithWatermarkTask = async(Dispatchers.IO + errorHandler) {
                copyVideoWithWatermark()
                buildVideoItem()
                prepareThumbnails()
                uploadThumbnails()
            }

            val authorizeTask = async(Dispatchers.IO + errorHandler) {
                authorizePhotos()
            }

            val imagePostTask = async(Dispatchers.IO + errorHandler) {
                if (submitModel.uploadState.needUpload()) {
                    buildPicBlogEntity()
                    checkImagePostParam()
                    startUploadService()
                }
            }
            // awaitAll fails as soon as any job fails, so uploadVideo runs only after all three
            // jobs have completed.
            awaitAll(copyVideoWithWatermarkTask, authorizeTask, imagePostTask)

            uploadVideo()
            withContext(Dispatchers.Main) {
                if (submitModel.uploadState.isVideoExists) {
                    VideoDownloadHelper.showVideoExistToast()
                    LogFacade.beatVideoDownload(
                        "",
                        getFromPage(),
                        true,
                        ""
                    )
                }
                onStep?.invoke(1)
            }
        }
    }
}
