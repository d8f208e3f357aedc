/*
 * Uploads one local image as a multipart POST to a configured URL, trying up to three times, and
 * reports the outcome to a WeakHandler as a Message whose what, arg1 and Bundle carry the result.
 * When the attached item is a live photo that is not a network photo, a companion video is
 * uploaded first through VideoUploadManager, and the run blocks on a latch until that callback
 * fires, so the video id can be sent with the image result. cancelRequest only sets a shared
 * atomic flag: the upload is not stopped, but every report made after it is rewritten as error 22.
 * A missing file is reported together with a listing of nearby directories for diagnosis.
 */
package com.ss.android.evvidex.publish.model

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexHeaderHelper
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.view.manager.VideoUploadManager
import com.ss.android.evvidex.util.WeakHandler
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import platform.http.HttpAgent
import platform.http.HttpMethod
import platform.http.directhandler.JsonResponseDirectHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult

class UploadImagesRunnable(
    private val mHandler: WeakHandler, private val mImageId: String, private val mFilePath: String, context: Context, private var mWaterMark: Int, url: String,
    private val mOriginPath: String?, private var mUploadImageItem: PhotoUpImageItem? = null
) :
    Runnable {
    /**
     * Set by cancelRequest from any thread and read at the start of execute and in every
     * handleResult call; it is never reset, so one cancel affects all later reports of this
     * instance.
     */
    private val mHasInterrupted = AtomicBoolean()
    private var mUrl = url

    /**
     * Number of POST attempts; the loop runs i = 1..3 and only the third failure is reported.
     */
    private val mUploadMaxCount = 3

    /**
     * Bundle keys read by whatever handles the messages sent through mHandler.
     */
    companion object {

        const val KEY_IMAGE_ID = "img_id"
        const val KEY_WEB_IMAGE_ID = "web_img_id"
        const val KEY_SUB_CAUSE = "sub_cause"
        const val KEY_ERROR_MESSAGE = "message"
        const val KEY_FILE_PATH = "file_path"
        const val KEY_LIVE_MEDIA_ID = "live_media_id"
    }

    override fun run() {
        execute()
    }

    /**
     * The early returns at the cancel check, the failed video upload and the missing file leave
     * the method straight from the try, so System.gc at the end runs only after the retry loop or
     * the catch block.
     */
    private fun execute() {
        var simpleName: String
        var videoId: String? = null
        // error code and message type reported if an exception escapes
        var error = 18
        // what becomes 10 only after a successful POST; both values are read only by the catch
        // block, so an exception thrown after that point is reported with what 10 and error 0.
        var what = 11
        try {
            if (mHasInterrupted.get()) return


                // 1. 检查是否需要视频上传
                val needVideoUpload = mUploadImageItem != null &&
                    mUploadImageItem?.live == true &&
                    mUploadImageItem?.netPhoto == false

                LogcatUtils.d("xxxxx", if (needVideoUpload)"需要上传$mUploadMaxCount" else "不需要上传$mUploadMaxCount");
                // True only when an item is attached, its live flag is true and netPhoto is
                // exactly false; a null live or netPhoto counts as no video upload.
                if (needVideoUpload) {
                    // 2. 同步等待视频上传完成
                    val videoUploadResult = uploadVideoSync()
                    if (videoUploadResult.success) {
                        videoId = videoUploadResult.videoId
                    } else {
                        // A failed, timed-out or interrupted video upload ends the run before the
                        // image is sent, reporting error 16 with what 11.
                        handleResult(16, "视频上传失败", 11, null, "上传失败")
                        return
                    }
                }
                val param_user_id = HashMap<String, String>()
                param_user_id["user_id"] = AccountManager.userId;
                // Headers, param_user_id and files are built once and reused by every retry; only
                // parameter is rebuilt on each attempt.
                var map = EvviDexHeaderHelper.headers();
                val files = HashMap<String, File>()
                files["photoupload"] = File(mFilePath)

                // Checked after the File object is made, which does not touch the disk; the
                // reported message carries the directory listing from getFileTree.
                if (!FileUtil.exists(mFilePath)) {
                    handleResult(30, "file not existed", 11, null, getFileTree())
                    return
                }

                var subCause = ""
                if(mUploadMaxCount >= 1) {
                    for (i in 1..mUploadMaxCount) {
                        val currentTime = SystemClock.elapsedRealtime()
                        val parameter = HashMap<String, String>()

                        // Filter fields are sent only when filterId is positive, and only then is
                        // user_id added to this map as well, unless it is null or empty.
                        mUploadImageItem?.filterModel?.let { filterModel ->
                            if (filterModel.filterId > 0) {
                                parameter["filter_type_id"] = filterModel.filterTypeId.toString()
                                parameter["filter_id"] = filterModel.filterId.toString()

                                val userId = AccountManager.userId
                                if (!userId.isNullOrEmpty()) {
                                    parameter["user_id"] = userId
                                }
                            }
                        }

                        var result = HttpAgent.executeDirectly(mUrl, HttpMethod.POST, map, param_user_id,
                            null, parameter, files, object : JsonResponseDirectHandler<ImageUploadResultModel>() {})
                        LogcatUtils.d("xxxxx-uploadSuccess", JsonUtil.toJson(result))
                        // The result is read as a pair whose second element is null on success,
                        // with the parsed ImageUploadResultModel in first.
                        if (result.second == null) {
                            LogFacade.releaseConsumeTime(
                                SystemClock.elapsedRealtime() - currentTime,
                                true, "photo"
                            )
                            val responseText = result.first
                            // A missing image or id becomes "", which is still non-null, so
                            // handleResult still puts it into the Bundle.
                            val webImageId = responseText?.image?.webImageId ?: ""
                            error = 0
                            what = 10
                            handleResult(0, subCause, 10, webImageId, "", videoId)
                            break
                        } else {
                            // Attempts 1 and 2 only record elapsed time, logged as successful,
                            // then loop again at once with no delay and no cancel check.
                            if (i < mUploadMaxCount) {
                                LogFacade.releaseConsumeTime(
                                    SystemClock.elapsedRealtime() - currentTime,
                                    true, "photo"
                                )
                            } else {
                                val errorResult: IResult = result.second as IResult
                                // Example: a third failure of type 4 reports error 16, using the
                                // server's errMsg as subCause when the result is an
                                // ErrNoFailedResult with a non-empty message, otherwise the fixed
                                // text.
                                when (errorResult.type()) {
                                    1 -> {
                                        error = 15
                                        subCause = "图片上传网络连接码错误"
                                        handleResult(error, subCause, 11, null, "$errorResult")
                                    }
                                    3 -> {
                                        error = 15
                                        subCause = "图片上传数据解析错误"
                                        handleResult(error, subCause, 11, null, "$errorResult")
                                    }
                                    2 -> {
                                        error = 15
                                        subCause = "图片上传网络异常"
                                        handleResult(error, subCause, 11, null, "$errorResult")
                                    }
                                    4 -> {
                                        error = 16
                                        subCause = "图片上传服务器错误";
                                        val res = result.second as? ErrNoFailedResult
                                        if (res != null && !res.errMsg.isNullOrEmpty()) {
                                            subCause = res.errMsg
                                        }
                                        handleResult(error, subCause, 11, null, "$errorResult")
                                    }
                                    5 -> {
                                        error = 18
                                        subCause = "图片上传本地io错误"
                                        handleResult(error, subCause, 11, null, "$errorResult")
                                    }
                                    else -> {
                                        // Any other type keeps error at its initial 18, because
                                        // failed attempts never change it before this point.
                                        LogFacade.customThrowableLog(
                                            UploadImagesRunnable::class.java.simpleName,
                                            "server response is null", null
                                        )
                                        subCause = "server response is null"
                                        handleResult(
                                            error, subCause,
                                            11, null, errorResult.type().toString()
                                        )
                                    }
                                }
                                LogFacade.releaseConsumeTime(
                                    SystemClock.elapsedRealtime() - currentTime,
                                    false, "photo"
                                )
                                if (subCause.isNotEmpty()) {
                                    LogcatUtils.e("exception in UploadImagesThread : $subCause")
                                }
                            }
                        }
                    }
                }
        } catch (e: Exception) {
            simpleName = UploadImagesRunnable::class.java.simpleName
            LogFacade.customThrowableLog(simpleName, "execute error", e)
            LogcatUtils.e("exception in UploadImagesThread : $e")
            // Error 18 gives the generic logic-failure text; any other value is reported as
            // "server error:" followed by the code.
            handleResult(
                error,if (error == 18) "图片上传逻辑异常" else "server error:$error",
                what, null, "$e")
        }
        System.gc()

    }

    /**
     * 同步上传视频
     */
    private fun uploadVideoSync(): VideoUploadResult {
        // Without an authModel no video is sent and the result counts as success with a null id,
        // so the image upload goes ahead without a live media id.
        if (mUploadImageItem!!.authModel == null) return VideoUploadResult(true, null);

            val latch = CountDownLatch(1)
            var uploadSuccess = false
            var videoId: String? = null
            var errorMsg: String? = null

            // The callback may run on another thread; countDown happens-before the return of
            // await, so the three locals are read afterwards with the values written here, and a
            // null success maps to false.
            VideoUploadManager.onlyUploadVideo(
                mUploadImageItem?.videoPath,
                mUploadImageItem!!.authModel!!
            ) { success, vid, err ->
                uploadSuccess = success == true
                videoId = vid
                errorMsg = err
                latch.countDown()
            }

            try {
                // 等待视频上传完成，超时时间设置为3分钟
                val completed = latch.await(3, TimeUnit.MINUTES)
                if (!completed) {
                    LogcatUtils.e("xxxxx", "Video upload timeout")
                    return VideoUploadResult(false, null)
                }
            } catch (e: InterruptedException) {
                LogcatUtils.e("xxxxx", "Video upload interrupted: $e")
                return VideoUploadResult(false, null)
            }

            return if (uploadSuccess) {
                LogcatUtils.d("xxxxx", "视频上传成功，videoId: $videoId")
                VideoUploadResult(true, videoId)
            } else {
                LogcatUtils.d("xxxxx", "视频上传失败: $errorMsg")
                VideoUploadResult(false, null)
            }

    }

    // 视频上传结果数据类
    private data class VideoUploadResult(
        val success: Boolean,
        val videoId: String?
    )

    /**
     * The default videoId of "" means no live media id is added to the Bundle.
     */
    private fun handleResult(error: Int, subCause: String, what: Int, webImageId: String?, errMsg: String, videoId: String? = "") {
        var error = error
        var subCause = subCause
        /**
         * Once cancelled, every report becomes error 22, so the success branch below never
         * attaches ids; a blank subCause is replaced by the errorNo text.
         */
        if (mHasInterrupted.get()) {
            LogUtil.i("interrupted")
            error = 22
            if (subCause.isBlank()) {
                subCause = "server errorNo: ${22}";
            }
        }
        val message = mHandler.obtainMessage()
        message.what = what
        message.arg1 = error
        //封装信息的Bundle对象
        val bundle = Bundle()
        /**
         * Ids and the file path are added only for error 0 with a non-null webImageId; failures
         * carry just the sub cause and message.
         */
        if ( error == 0 && webImageId != null) {
            bundle.putString(KEY_IMAGE_ID, mImageId)
            bundle.putString(KEY_WEB_IMAGE_ID, webImageId)
            bundle.putString(KEY_FILE_PATH, mFilePath)
            if(!videoId.isNullOrEmpty()) {
                bundle.putString(KEY_LIVE_MEDIA_ID, videoId)
            }
        }
        bundle.putString(KEY_SUB_CAUSE, subCause)
        bundle.putString(KEY_ERROR_MESSAGE, errMsg)
        message.data = bundle
        mHandler.sendMessage(message)
    }


    /**
     * marks the upload as interrupted;
     */

    fun cancelRequest() {
        mHasInterrupted.set(true)
    }

    /**
     * Returns "" for an empty path or on any throwable; otherwise it gives the path, whether it is
     * a file, and the listing from getFilesInDirectory.
     */
    private fun getFileTree(): String {
        try{
            if(TextUtils.isEmpty(mFilePath)){
                return ""
            }
            val sb = StringBuilder()
            val imageFile = File(mFilePath)
            sb.append("filePath:").append(mFilePath).append(" isFile:").append(imageFile.isFile).append(",")
            getFilesInDirectory(imageFile, sb, 2)
            return sb.toString()
        }catch (t:Throwable){
            LogcatUtils.logException(t)
            return ""
        }
    }

    /**
     * Walks upward: each call describes the parent of file and lists its entries, then recurses on
     * that parent while recursiveCount > 0. Example: starting at 2 from getFileTree, calls at 2, 1
     * and 0 list the parent, grandparent and great-grandparent, stopping early once a root has no
     * parent.
     */
    private fun getFilesInDirectory(file: File, sb: StringBuilder, recursiveCount: Int){
        try{
            if(file.parentFile == null){
                return
            }
            val parentFile = file.parentFile
            sb.append("$parentFile").append(" exit ").append(parentFile.exists()).append(" isDirectory:").append(parentFile.isDirectory).append(",")

            if(parentFile.isDirectory){
                val path = parentFile.absolutePath
                val files = parentFile.list()
                sb.append("{")
                if(files != null ){
                    for (fileName in files.withIndex()){
                        // Each non-null entry is appended as its index, name, existence and
                        // directory flag, resolved against the parent's absolute path.
                        if (fileName.value != null){
                            val filename = "$path${File.separator}${fileName.value}"
                            val fileOb = File(filename)
                            sb.append("${fileName.index} ").append(fileName.value).append(" exist ").append("${fileOb.exists()},").append(" isDirectory:").append(fileOb.isDirectory).append(",")
                        }
                    }
                    sb.append("}")
                }
            }
            if(recursiveCount>0){
                getFilesInDirectory(parentFile, sb, recursiveCount - 1)
            }
        }catch (t:Throwable){
            LogcatUtils.logException(t)
        }
    }


}
