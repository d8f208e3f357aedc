/*
 * Publishes a beat video built from the selected photos. One coroutine on this task's main scope
 * runs on the IO dispatcher and goes through the steps in order: login check, composing and
 * export, frame grab, album copy, thumbnails, video upload, photo authorization and post assembly.
 * It then hands the post to an upload service on the main thread. Callback-based SDK and HTTP
 * calls are wrapped in suspendCoroutine, and the small listener classes resume each step with a
 * value or an exception. Steps pass data to each other through submitModel: exportVideo stores the
 * video path that later steps read, and grabFrame stores the large image that createThumbnails
 * prefers. Progress reaches the UI as EventBus events, and errors reach the caller's onError on
 * the main thread.
 */
package com.ss.android.evvidex.publish.submit

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.entity.PicBlogSharePram
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.service.VideoDownloadHelper
import com.ss.android.evvidex.common.service.VideoWatermarkCreateHelper
import com.ss.android.evvidex.common.service.WatermarkCreateListener
import com.ss.android.evvidex.common.util.BitmapUtil
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.glide.StorageUtils
import com.ss.android.evvidex.publish.model.ImageUploadResultModel
import com.ss.android.evvidex.publish.view.manager.VideoUploadManager
import com.ss.android.vesdk.VEFrameAvailableListener
import com.ss.android.vesdk.VEUtils
import de.greenrobot.event.EventBus
import java.io.File
import java.nio.ByteBuffer
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import unnamed.AuthorizeHelper
import unnamed.BeatSubmitModel
import unnamed.ExportListener
import unnamed.FileInfoHelper
import unnamed.GalleryAuthorizeHelper
import unnamed.ImagePostManager
import com.ss.android.evvidex.detail.controller.MediaScanner
import unnamed.MoviePhotos
import unnamed.PhotoMovieMaker
import unnamed.TemplateManager

/**
 * The task is its own CoroutineScope backed by MainScope, so cancel() ends the chain started by
 * start together with anything else launched in this scope.
 */
class BeatSubmitVideoTask(
    val submitModel: BeatSubmitModel,
    private var fromPage: String?,
    internal var fromId: String?,
    private val watermarkText: String?
) : CoroutineScope by MainScope() {
    /**
     * Carries a failure through the coroutine to onError; the errorType values raised here are 1
     * for a failed export, 2 when there is no video item to upload and 3 for a logged-out user.
     */
    class SubmitVideoErrorException(
        val errorType : Int,
        message : String
    ) : Throwable(message)

    /**
     * Set from elapsedRealtime when start runs, and later copied into the VideoUpItem as its
     * startTimeMs.
     */
    private var startTime: Long = 0

    /**
     * One composer instance is shared by prepareVideo, exportVideo, cancelUpload and cancel, so it
     * must be set up by prepareVideo before exportVideo uses it.
     */
    internal val mMovieMaker by lazy { PhotoMovieMaker() }

    /**
     * Main-looper handler, so that progress events, error callbacks and the upload service start
     * all run on the UI thread.
     */
    internal val mUiHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * A single event object is reused for every progress post, and each post overwrites its
     * fields, so a subscriber that reads it late sees the newest values.
     */
    private val uploadProgressEvent = PhotoUpLoadProgressEvent()

    /**
     * Share of the progress scale given to export: export reports 0 to 70, and the video upload is
     * started from 70.
     */
    internal val progressBase = 70

    /**
     * Each suspending step waits for its callback before the next one begins; a thrown exception
     * or a resumeWithException ends the chain and is passed to onError through
     * CoroutineErrorHandler.
     */
    fun start(onError: (Throwable) -> Unit, cancelSignal: ((Int) -> Unit)?) {
        startTime = SystemClock.elapsedRealtime()
        // Passing CoroutineExceptionHandler as the key makes this element take the exception
        // handler slot of the coroutine context.
        val coroutineErrorHandler = CoroutineErrorHandler(CoroutineExceptionHandler, this, onError)
        launch(Dispatchers.IO + coroutineErrorHandler) {
            checkLogin()
            prepareVideo()
            exportVideo()
            grabFrame()
            copyVideoWithWatermark()
            // Releases the composer once the exported file exists; all later steps work only with
            // files on disk.
            cancelUpload()
            buildVideoItem()
            createThumbnails()
            uploadThumbnails()
            uploadVideo()
            authorizePhotos()
            buildPicBlogEntity()
            checkImagePostParam()
            startUploadService()
        }
    }

    /**
     * Checked before any composing work, so a logged-out user fails fast with errorType 3.
     */
    private fun checkLogin() {
        if (!AccountManager.instance().isLogin) {
            throw BeatSubmitVideoTask.SubmitVideoErrorException(3, "请重新登录")
        }
    }

    private fun cancelUpload() {
        mMovieMaker.release()
    }

    /**
     * 准备VESDK合成视频所需的模板和图片
     */
    internal suspend fun prepareVideo() {
        val template = TemplateManager.instance().templateLoader().load(submitModel.templateParam().templatePath())

        val photoPaths = submitModel.selectParam.selectPhotoList.map { it.filePath }
        val beatParam = submitModel.selectParam.buildBeatParam()

        // prepareBeat receives the size of the full selection, even when fewer paths are passed to
        // setup below.
        if (beatParam!=null){
            mMovieMaker.prepareBeat(template, beatParam, submitModel.selectParam.selectPhotoList.size)
        }
        // 动感模板返回指定的路径数量
        val usePhotoPaths = if (beatParam!=null && beatParam.usePhotoCount > 0 && photoPaths.size > beatParam.usePhotoCount) {
            // subList returns a view backed by photoPaths, so it is copied into its own list; for
            // example, 12 selected photos with usePhotoCount 9 pass the first 9, while 6 selected
            // photos, or usePhotoCount 0, pass them all.
            ArrayList(photoPaths.subList(0,beatParam.usePhotoCount))
        } else {
            photoPaths
        }
        mMovieMaker.setup(MoviePhotos(usePhotoPaths),template,submitModel.movieParam())
    }

    /**
     * 生成缩略图，优先使用大图
     */
    private fun createThumbnails() {
        val thumbnailPaths = submitModel.thumbnailPaths()
        // Nothing is produced when there are no thumbnail paths; otherwise thumbnailFiles is
        // rebuilt from empty.
        if (thumbnailPaths != null && thumbnailPaths.isNotEmpty()) {
            submitModel.thumbnailFiles().clear()
            var bitmap: Bitmap? = null
            var useLarge = true
            val largeImagePath = submitModel.largeImagePath()
            // When the grabbed frame exists, it becomes the first thumbnail at the larger size,
            // and useLarge is then turned off even if that read failed, so every loop entry is
            // read at the smaller size.
            if (!largeImagePath.isNullOrBlank() && File(submitModel.largeImagePath()!!).exists()) {
                val pair = createThumbnail(submitModel.largeImagePath()!!, bitmap, true)
                if (pair.first != null && !pair.first!!.isRecycled && pair.second.exists()) {
                    submitModel.thumbnailFiles().add(pair.second)
                    bitmap = pair.first
                }
                useLarge = false
            }
            for (photoItem in submitModel.thumbnailPaths()!!) {
                // While useLarge is still on, an entry reads the first selected photo (if that
                // file exists) instead of its own path, until one read succeeds. For example, with
                // no frame and three paths, entry one yields the first selected photo at 1280, and
                // entries two and three yield their own files at 600.
                val filePath = if (useLarge && File(submitModel.selectParam.selectPhotoList[0].filePath).exists()) {
                    submitModel.selectParam.selectPhotoList[0].filePath
                } else {
                    photoItem
                }
                val pair = createThumbnail(filePath, bitmap, useLarge)
                if (pair.first != null && !pair.first!!.isRecycled && pair.second.exists()) {
                    submitModel.thumbnailFiles().add(pair.second)
                    // The last good bitmap is passed as reuseBitmap to the next read and is
                    // recycled once after the loop.
                    bitmap = pair.first
                    useLarge = false
                }
            }
            ImageUtils.recycleBitmap(bitmap)
        }
    }

    /**
     * 读取图片并保存到工作目录
     */
    private fun createThumbnail(filePath: String, reuseBitmap: Bitmap?, useLarge: Boolean): Pair<Bitmap?, File> {
        // useLarge chooses a minimum length of 1280 instead of 600.
        val bitmap = if (!useLarge) {
            BitmapUtil.readBitmapFromFileMinLength(filePath, 600, reuseBitmap)
        } else {
            BitmapUtil.readBitmapFromFileMinLength(filePath, 1280, reuseBitmap)
        }
        val fileName = FileInfoHelper.fileNameOf(filePath)
        // The returned File uses the same directory and name as the save, so callers check that it
        // exists to learn whether saving worked.
        ImageUtils.saveBitmapToFile(bitmap, fileName, workspaceDirectory().absolutePath, 100)
        return Pair(bitmap, File(workspaceDirectory(), fileName))
    }

    /**
     * 组装帖子发图信息
     */
    private fun buildPicBlogEntity() {
        val postPrams = submitModel.postParam()
        val title = postPrams.title()

        submitModel.setPicBlogEntity(
            ImagePostManager.instance().buildPicBlog(
                title,
                submitModel.selectParam,
                ArrayList(),
                ArrayList(),
                ArrayList(),
                "",
                true
            )
        )
        // The flags are set on the entity right after it is built, so they are already in place
        // when startUploadService passes the entity on.
        submitModel.picBlogEntity()!!.needCacheTaskWhenFailed = false
        submitModel.picBlogEntity()!!.needNotifyProgressEvent = false
    }

    /**
     *上传缩略图
     */
    internal suspend fun uploadThumbnails() {
        // Cleared first, so each run starts with no results; the thumbnails are uploaded one after
        // another, each suspending until its request ends.
        submitModel.uploadedThumbnails().clear()
        submitModel.thumbnailFiles().forEach {
            uploadThumbnail(it)
        }
    }

    /**
     *上传缩略图
     */
    internal suspend fun uploadThumbnail(filePath: File): Any = suspendCoroutine {
        val startTime = SystemClock.elapsedRealtime()
        // The file is sent with format png. ImageUploadHandler adds the result on success and
        // resumes in end, so this call returns whatever the outcome.
        HttpAgent.post(
            Urls.TC_POST_TCC_IMAGES, hashMapOf("format" to "png"),
                hashMapOf("photoupload" to filePath), ImageUploadHandler(startTime, it, this@BeatSubmitVideoTask, filePath)
        )
    }

    /**
     * 利用VESDK导出视频流程
     */
    internal suspend fun exportVideo(): Any = suspendCoroutine { con ->
        val outputName = "output" + System.currentTimeMillis() + ".mp4"
        // Resets the progress bar to 0 before composing starts.
        postProgress(0, 0, "上传中")

        // The bitrate is 4 * 1024 * 1024 = 4194304 when 720P is set and 8388608 otherwise; a
        // positive testing value replaces either one.
        val bitrate = if (AppSettingManager.is720P()) 4 * 1024 * 1024 else 8 * 1024 * 1024
        val testBitrate = if (TestingEnvManager.getVeBitrate()>0) {
            TestingEnvManager.getVeBitrate()
        } else {
            bitrate
        }
        val exportPath = File(PathHelper.workspaceDirectory(), outputName).absolutePath
        // The output gets a timestamped name in the workspace. VideoProcessCallback stores the
        // final path in submitModel and resumes with it, or fails the step with errorType 1.
        mMovieMaker.export(exportPath,testBitrate,VideoProcessCallback(con, this))
    }

    /**
     * 获取配置文件里的截留帧
     */
    internal suspend fun  grabFrame(): Any = suspendCoroutine { con ->
        val extraInfo = submitModel.templateParam().extraInfo()
        val videoPath = submitModel.videoPath()
        // A frame is grabbed only if the template asks for one and the exported file exists.
        // grab_frame is scaled by 1000, so 1.5 gives position 1500; in every other case the step
        // resumes at once.
        if (extraInfo !=null && !videoPath.isNullOrBlank() && File(videoPath).exists() && extraInfo.grab_frame >0) {
            val pos = IntArray(1)
            pos[0] = (extraInfo.grab_frame * 1000).toInt()
            VEUtils.getVideoFrames(videoPath, pos,FrameCaptureListener(con,this))
        } else {
            con.resume(Any())
        }
    }

    /**
     * 视频加水印
     */
    internal suspend fun  copyVideoWithWatermark(): Any = suspendCoroutine {  con ->
        val videoPath = submitModel.videoPath()
        // Runs only when a video path exists and the user chose to save to the album; each other
        // branch resumes immediately.
        if (videoPath != null && videoPath.isNotEmpty() && submitModel.postParam().saveToAlbum()) {
            val videoFile = File(videoPath)
            if (videoFile.exists()) {
                val videoDownloadDir =
                        VideoDownloadHelper.getVideoDownloadFileDir()
                val destFilePath =
                        VideoDownloadHelper.getDownLoadFileName(videoPath)
                val destFileName = File(videoDownloadDir, destFilePath)
                // The destination is recorded before any copying, so it is set even if the
                // watermark step later fails.
                submitModel.setSavedVideoFile(destFileName)
                // With watermarks enabled and text given, the helper writes a watermarked copy.
                // The step resumes from onError or onVideoCompleted, and only onVideoCompleted
                // runs the media scanner.
                if (AppSettingConsts.addBeatvideoWater&&watermarkText!=null) {//增加水印
                    // Kept in a local var that the listener can reach; the listener clears it in
                    // each of its callbacks.
                    var watermarkHelper: VideoWatermarkCreateHelper? = null
                    val filelistener =object : WatermarkCreateListener {
                        override fun onCompleted(path: String?) {
                            watermarkHelper = null
                        }

                        override fun onError(error: Error?) {
                            watermarkHelper = null
                            con.resume(Any())
                        }

                        override fun onVideoCompleted(path: String?) {
                            watermarkHelper = null
                            MediaScanner(
                                EvviDexApplication.instance().applicationContext,
                                arrayListOf(destFileName)
                            )
                            con.resume(Any())
                        }
                    }
                    val userName = AccountManager.userName
                    watermarkHelper = VideoWatermarkCreateHelper(userName,watermarkText,
                        EvviDexApplication.instance().applicationContext,
                        submitModel.videoPath()!!,destFileName.absolutePath,filelistener)
                }else{
                    // Without a watermark, a plain copy is made and handed to the media scanner
                    // before the step resumes.
                    FileUtil.copyfile(submitModel.videoPath(), destFileName.absolutePath)
                    MediaScanner(
                        EvviDexApplication.instance().applicationContext,
                        arrayListOf(destFileName)
                    )
                    con.resume(Any())
                }
            } else {
                con.resume(Any())
            }
        }else{
            con.resume(Any())
        }
    }

    /**
     * 组装文件数据
     */
    private fun buildVideoItem() {
        val videoPath = submitModel.videoPath()
        // If the exported file is missing, no new item is set; if submitModel then holds none,
        // uploadVideo fails with errorType 2.
        if (videoPath != null && videoPath.isNotEmpty()) {
            val file = File(videoPath!!)
            if (file.exists()) {
                val videoUpItem = VideoUpItem()
                videoUpItem.filePath = file.absolutePath

                val videoInfo = FileInfoHelper.videoInfo(file.absolutePath)
                val infoArray = videoInfo?.first
                // Width, height and duration are read from positions 18, 19 and 9 of the info
                // array, and empty entries keep the defaults. A non-numeric entry throws and ends
                // the submit through onError. The file size is set only when the array is present.
                if (infoArray != null) {
                    val strWidth = infoArray.get(18)
                    if (!strWidth.isNullOrEmpty()) {
                        videoUpItem.width = strWidth.toInt()
                    }

                    val strHeight = infoArray.get(19)
                    if (!strHeight.isNullOrEmpty()) {
                        videoUpItem.height = strHeight.toInt()
                    }

                    val duration = infoArray.get(9)
                    if (!duration.isNullOrEmpty()) {
                        videoUpItem.duration = duration.toLong()
                    }
                    videoUpItem.fileSize = file.length()
                }
                videoUpItem.startTimeMs = startTime
                submitModel.setVideoUpItem(videoUpItem)
            }
        }
    }

    /**
     * 视频上传
     */
    internal suspend fun uploadVideo(): Any = suspendCoroutine{
        val videoItem = submitModel.videoUpItem()
        // Progress starts at progressBase, so the upload continues from where export stopped.
        // VideoUploadCallback resumes on success and passes the upload's own error on failure.
        if (videoItem != null) {
            postProgress(0, progressBase, "上传中")
                VideoUploadManager
                        .startUpload(videoItem, VideoUploadCallback(it, this),null, progressBase)
        } else {
            it.resumeWithException(
                SubmitVideoErrorException(errorType = 2,
                message = "视频未找到")
            )
        }

    }

    /**
     *授权
     */
    internal suspend fun authorizePhotos(): Any = suspendCoroutine { con->
        val notAuth = ArrayList<String>()
        // Authorization runs only when the feeds_switch preference, the agreement and
        // authorize-all are all on; AuthBlogHandler resumes after the request ends, whatever the
        // result.
        if (AccountManager.instance().preference.getBoolean(
                "feeds_switch",
                false
            ) && submitModel.postParam().agreementPost() && submitModel.postParam().authorizeAll()
        ) {
            if (!AccountManager.instance().galleryInfo.authorized) {
                // The permission request is marked as shown only for galleries that are not yet
                // authorized.
                GalleryAuthorizeHelper.setAllPermissionRequestShowed()
            }
            LogFacade.clickPhotoAuthorize(fromPage, fromId, "all_authorize", "Y")
            AuthorizeHelper.setPostAuth(notAuth, AuthBlogHandler(con))
        } else {
            con.resume(Any())
        }
    }

    /**
     * 检查发图帖子上传参数
     */
    internal suspend fun  checkImagePostParam(): Any = suspendCoroutine{ con ->
        submitModel.picBlogEntity()?.let {
            // When the entity exists, the step continues only when checkPostParam calls its second
            // callback; the first callback does nothing.
            ImagePostManager.instance().checkPostParam(
                null,
                false,
                it,
                { },
                { con.resume(Any()) }
            )
        }

    }

    /**
     *开启服务
     */
    private fun startUploadService () {
        // Posted to the main thread and not awaited, so the start coroutine completes right after
        // scheduling it.
        mUiHandler.post {
            if (submitModel.picBlogEntity() !=null) {
                if (submitModel.postParam().syncToToutiao()) {
                    // The sync flag is written onto the entity just before the entity is handed to
                    // the service.
                    submitModel.picBlogEntity()!!.syncToToutiao = 1
                }
                IntentUtils.startUploadService(EvviDexApplication.instance(), submitModel.picBlogEntity(),
                    PicBlogSharePram().apply {
                        agreementPost = submitModel.postParam().agreementPost()
                    }, this@BeatSubmitVideoTask.fromPage)
            }
        }
    }

    /**
     * 停止视频合成并取消所有协程
     */
    fun  cancel () {
        // Composing is stopped first, then the scope is cancelled, which cancels the chain
        // launched by start.
        mMovieMaker.stop()
        (this as CoroutineScope).cancel()
    }

    /**
     * 在主线程更新进度
     */
    internal fun postProgress(
        state: Int,
        uploadedCount: Int,
        stateStr: String,
        sticky: Boolean = false,
        hideWhenFailed: Boolean = false
    ) {
        // Fields are written inside the posted block on the main thread, so quick successive calls
        // overwrite the shared event in the order they were posted.
        mUiHandler.post {
            uploadProgressEvent.apply {
                this.state = state
                this.uploadedCount = if (uploadedCount<0) 0 else uploadedCount
                this.stateStr = stateStr
                val templatePreviewImagePath = submitModel.selectParam.beatTemplatePreviewImagePath
                // Uses the template preview if it exists on disk, and otherwise the first selected
                // photo, so selectPhotoList must not be empty at this point.
                this.photoPath =
                    templatePreviewImagePath.takeIf {
                        !it.isNullOrEmpty() && File(it).exists()
                    } ?: submitModel.selectParam.selectPhotoList[0].filePath
                this.photoCount = 100
                this.hideWhenFailed = hideWhenFailed
                val circleTags = submitModel.selectParam.circleTags
                if (!circleTags.isNullOrEmpty()) {
                    this.publishFromCircleId = circleTags[0].tag_id
                    this.publishFromCircleName = circleTags[0].tag_name
                }
                this.setTypeToBeatVideo()
            }
            // Sticky posts are kept by EventBus for subscribers that register later, while plain
            // posts reach only current subscribers.
            if (sticky) {
                EventBus.getDefault().postSticky(uploadProgressEvent)
            } else {
                EventBus.getDefault().post(uploadProgressEvent)
            }
        }
    }

    /**
     * 协程异常在主线程回调
     */
    private class CoroutineErrorHandler(
        key: CoroutineContext.Key<*>,
        private val task: BeatSubmitVideoTask,
        private val onError: (Throwable) -> Unit
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // The exception is not handled further here; it is forwarded to onError on the main
            // thread.
            task.mUiHandler.post { onError(exception) }
        }
    }

    private class ImageUploadHandler(
        private val startTime: Long,
        private val continuation: Continuation<Any>,
        private val task: BeatSubmitVideoTask,
        private val file: File
    ) : JsonResponseHandler<ImageUploadResultModel>() {
        override fun success(data: ImageUploadResultModel) {
            // Only successful responses add a result, so uploadedThumbnails can end up with fewer
            // entries than thumbnailFiles.
            task.submitModel.uploadedThumbnails().add(data)
        }

        // Resumes for both outcomes, so a failed upload doesn't leave the submit waiting.
        override fun end(iResult: IResult) {
            super.end(iResult)
            continuation.resume(Any())
        }
    }

    private class VideoProcessCallback(
        private val continuation: Continuation<Any>,
        private val task: BeatSubmitVideoTask
    ) : ExportListener {
        override fun onProgress(progress: Float) {
            // Export progress from 0 to 1 is mapped onto 0 to progressBase and truncated; for
            // example, 0.25 gives 17.
            task.postProgress(0, (progress * task.progressBase).toInt(), "上传中")
        }

        override fun onSuccess(path: String) {
            task.submitModel.setVideoPath(path)
            continuation.resume(path)
        }

        override fun onError(code: Int, msg: String?) {
            // A null message becomes an empty string.
            continuation.resumeWithException(SubmitVideoErrorException(1, msg.orEmpty()))
        }
    }

    /**
     * 截取视频帧并保存为图片
     */
    private class FrameCaptureListener(
        private val continuation: Continuation<Any>,
        private val task: BeatSubmitVideoTask
    ) : VEFrameAvailableListener {
        /**
         * Saves the frame as a PNG in the grabFrame folder and records it as the large image used
         * by createThumbnails; the step resumes whether or not a frame arrived.
         */
        override fun processFrame(frame: ByteBuffer?, width: Int, height: Int, ptsMs: Int): Boolean {
            if (frame != null) {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // copyPixelsFromBuffer needs at least width × height × 4 bytes for ARGB_8888; for
                // example, 720×1280 needs 3,686,400 bytes.
                bitmap.copyPixelsFromBuffer(frame)
                val frameFile = grabFrameFile()
                ImageUtils.saveBitmapToFile(bitmap, frameFile.name, frameFile.parent, 100)
                task.submitModel.setLargeImagePath(frameFile.absolutePath)
                ImageUtils.recycleBitmap(bitmap)
            }
            continuation.resume(Any())
            return false
        }
    }

    private class VideoUploadCallback(
        private val continuation: Continuation<Any>,
        private val task: BeatSubmitVideoTask
    ) : VideoUploadManager.UploadListener {
        override fun onProgress(progress: Int) {
            // Progress is posted as received; VideoUploadManager was given progressBase as its
            // starting point.
            task.postProgress(0, progress, "上传中")
        }

        override fun onSuccess() {
            continuation.resume(Any())
        }

        override fun onFailed(error: Throwable) {
            // The upload's own error is passed on unchanged and reaches onError.
            continuation.resumeWithException(error)
        }
    }

    private class AuthBlogHandler(
        private val continuation: Continuation<Any>
    ) : JsonResponseHandler<Any>() {
        override fun success(data: Any) {
        }

        // Resumes for both outcomes, so a failed request doesn't leave the submit waiting.
        override fun end(iResult: IResult) {
            super.end(iResult)
            // Resumes with a placeholder value, since authorizePhotos does not use the response.
            continuation.resume(Any())
        }
    }

    companion object PathHelper {
        /**
         * 用于视频合成预览图
         */
        fun templatePreviewFile(): File {
            // Each call returns a new timestamped file name in a subfolder, and creates the
            // subfolder if it is missing.
            val previewDir = File(workspaceDirectory(), "tempPreviewImage")
            if (!previewDir.exists()) {
                previewDir.mkdirs()
            }
            return File(previewDir, "${System.currentTimeMillis()}_template_preview.png")
        }

        fun grabFrameFile(): File {
            // Same scheme as templatePreviewFile, in its own grabFrame subfolder.
            val previewDir = File(workspaceDirectory(), "grabFrame")
            if (!previewDir.exists()) {
                previewDir.mkdirs()
            }
            return File(previewDir, "${System.currentTimeMillis()}_grab_frame.png")
        }

        fun workspaceDirectory(): File {
            // Exports, thumbnails, previews and grabbed frames all go under this folder in the
            // external cache directory.
            val workspaceDir = File(StorageUtils.getExternalCacheDir(EvviDexApplication.instance().applicationContext), "vesdk_video_workspace")
            if (!workspaceDir.exists()) {
                workspaceDir.mkdirs()
            }
            return workspaceDir
        }
    }
}
