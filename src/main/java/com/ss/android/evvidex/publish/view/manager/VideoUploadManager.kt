/*
 * Runs one video publish at a time. It gets upload credentials, sends the file through
 * BDVideoUploader, then creates the post with VideoHttpAgent.postVideo, and reports each stage to
 * the UI as EventBus progress events. The shared isUploading flag blocks a second upload.
 * startUploadVideo sets it, and it is cleared on auth failure, in handleFail, when post creation
 * succeeds or fails, and in stopUpload. When the stored entity already holds serialized SDK video
 * info, the file upload is skipped and the post is created directly. A single
 * PhotoUpLoadProgressEvent is kept in videoUploadProgressEvent, and genProgressEvent mutates that
 * same object for every state.
 */
package com.ss.android.evvidex.publish.view.manager

import android.os.SystemClock
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.db.VideoDbManager
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.common.entity.VideoUploadEntity
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.main.model.VideoUploadAuthModel
import com.ss.android.evvidex.publish.model.VideoUploadResultModel
import com.ss.bduploader.BDVideoInfo
import com.ss.bduploader.BDVideoUploader
import com.ss.bduploader.BDVideoUploaderListener
import com.ss.bduploader.UploadEventManager
import de.greenrobot.event.EventBus
import java.io.Serializable
import okhttp3.Call
import okhttp3.Response
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.JsonParseFailedResult
import platform.http.result.NetworkFailedResult
import platform.http.result.StatusCodeFailedResult
import platform.http.result.SucceedResult
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object VideoUploadManager {
    /**
     * Replaced by every doUploadVideo and onlyUploadVideo call, so stopUpload can only stop the
     * most recently created uploader.
     */
    private var uploader: BDVideoUploader? = null
    /**
     * Public guard checked and set by startUploadVideo. A start that reaches the SDK leaves it
     * true until one of the terminal paths resets it.
     */
    var isUploading = false

    /**
     * Cached so genProgressEvent keeps reusing one event instance instead of allocating a new one
     * for each progress tick.
     */
    private var videoUploadProgressEvent: PhotoUpLoadProgressEvent? = null
    /**
     * Set only when the server marks the published video as a beat video. Nothing in this object
     * ever clears it.
     */
    var beatVideoCompletePendingEvent: CreatePicBlogEvent? = null

    /**
     * Returns false only when another upload is active. True means work was started
     * asynchronously, and the outcome arrives through the listener and events. baseProgress is the
     * share of the bar already filled, which doUploadVideo uses to rescale SDK progress.
     */
    fun startUploadVideo(videoUpItem: VideoUpItem?, listener: OnVideoUploadListener, pEntity: VideoUploadEntity? = null, baseProgress: Int = 0): Boolean {
        if (!isUploading) {
            isUploading = true
            var entity = pEntity
            val videoInfo = entity?.videoInfo
            // Resume path: a non-empty videoInfo means the SDK upload finished earlier, so the
            // post is created directly. If parsing or postVideo throws, the method falls through
            // to fetching new credentials and uploading again.
            if (!(videoInfo == null || videoInfo.isEmpty())) {
                try {
                    val bdVideoInfo: BDVideoInfo = JsonUtil.fromJson<BDVideoInfo>(videoInfo, BDVideoInfo::class.java)
                    postVideo(videoUpItem, bdVideoInfo, entity ?: throw NullPointerException())
                    return true
                } catch (error: Throwable) {
                    LogcatUtils.logException(error)
                }
            }
            VideoHttpAgent.getVideoUploadAuthNew(object : JsonResponseHandler<VideoUploadAuthModel>() {
                // Runs before success. Once the response parses to a valid auth model, the
                // listener persists the upload record, and the captured entity is replaced so
                // success sees it. On the retry path this returns the same entity that was passed
                // in.
                override fun preProcess(call: Call, response: Response): IResult {
                    var r = super.preProcess(call, response)
                    if (r is SucceedResult) {
                        val authModel = r.data
                        if (authModel is VideoUploadAuthModel && authModelValid(authModel)) {
                            entity = listener.onSaveOrUpdateVideoUploadModel()
                        }
                    }
                    return r
                }

                // The branches split on the cause. An invalid auth model gives the data error
                // message, and a null entity means persisting failed, which is logged as a db
                // cache error. Each failing branch releases the isUploading guard.
                override fun success(authModel: VideoUploadAuthModel) {
                    val video = entity
                    if (authModelValid(authModel) && video != null) {
                        listener.onStartOk()
                        doUploadVideo(videoUpItem, video, authModel, baseProgress)
                    } else if (!authModelValid(authModel)) {
                        listener.onStartFailed("数据出错，请重试", false)
                        isUploading = false
                    } else if (video == null) {
                        listener.onStartFailed("数据库缓存出错，请杀掉进程重试", false)
                        LogFacade.videoReleaseFailRate(null, false, "", 0, "native", "db cache error", "")
                        isUploading = false
                    }
                }

                // Reports authFailed=true with the FailedResult. It only logs a categorized
                // failure if an entity is already known, either from pEntity or from preProcess.
                override fun failed(r: FailedResult) {
                    super.failed(r)
                    isUploading = false
                    listener.onStartFailed("", true, r)
                    val video = entity
                    if (video != null) {
                        handleVideoFailResult("getAuth", r, video)
                    }
                }
            })
            return true
        } else {
            listener.onStartFailed("有视频正在上传中，请等待或杀掉进程重试", false)
        }
        return false
    }

    private fun authModelValid(authModel: VideoUploadAuthModel): Boolean {
        return true
    }

    /**
     * Retries an already stored record. The listener hands back the same entity instead of
     * creating a new one. A start failure posts a failed progress event that uses the cover when
     * present, otherwise the file path, and shows the message as a toast. Note that the
     * busy-upload rejection also goes through here.
     */
    fun retryUploadVideo(entity: VideoUploadEntity) {
        startUploadVideo(null, object : OnVideoUploadListener {
            override fun onSaveOrUpdateVideoUploadModel(): VideoUploadEntity {
                return entity
            }

            override fun onStartFailed(msg: String, authFailed: Boolean, failedResult: FailedResult?) {
                EventBus.getDefault().post(genProgressEvent(-1, -1, "上传失败", if (!entity.coverPath.isNullOrEmpty()) entity.coverPath else entity.filePath, entity))
                ToastUtils.show(msg)
            }

            override fun onStartOk() {

            }

        }, entity)
    }

    /**
     * Configures a fresh SDK uploader with the temporary credentials and storage space from the
     * auth model. The uploader's listener then drives the rest: progress events, then a DB save,
     * then postVideo on completion.
     */
    internal fun doUploadVideo(videoUpItem: VideoUpItem?, entity: VideoUploadEntity, data: VideoUploadAuthModel, baseProgress: Int = 0) {
        val path = entity.filePath
        // The progress thumbnail falls back to the video file itself when the item has no cover
        // image.
        val imageUri = if (videoUpItem?.coverImagePath.isNullOrEmpty()) entity.filePath else videoUpItem?.coverImagePath
        uploader = BDVideoUploader()
        uploader?.let {
            it.setPathName(path)
            it.setTopAccessKey(data.accessKey)
            it.setTopSecretKey(data.secretKey)
            it.setTopSessionToken(data.sessionToken)
            it.setSpaceName(data.uploadSpace)
        }
        uploader?.setListener(object : BDVideoUploaderListener {
            override fun onNotify(t: Int, n: Long, ttVideoInfo: BDVideoInfo?) {
                // SDK notify codes as handled here: 0 is completion, 2 is failure, and anything
                // else is progress, with n as the percentage.
                val typeStr = when (t) {
                    0 -> "complete"
                    2 -> "fail"
                    else -> "progress"
                }
                if (t == 0 || t == 2) {
                    // On both terminal codes the SDK's buffered events are drained, so they don't
                    // leak into the next upload. Their text goes into the failure logs.
                    val logArray = UploadEventManager.instance.popAllEvents()
                    if (t == 2) {
                        LogFacade.videoReleaseFailRate(entity, false, entity.videoType, entity.photoCount, "sdk", "sdk upload fail", logArray.toString())
                    }
                    if (t == 0 && ttVideoInfo != null) {
                        // The returned video info is saved to the DB on an IO thread before
                        // postVideo runs on the main thread. A later retry can then take the
                        // resume path in startUploadVideo and skip re-uploading the file.
                        Observable.just<VideoUploadEntity>(entity)
                                .map { VideoDbManager.saveVideoInfo(entity, ttVideoInfo) }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    postVideo(videoUpItem, ttVideoInfo, entity)
                                    videoUploadProgressEvent = genProgressEvent(0, 100, "上传中", imageUri, entity)
                                    EventBus.getDefault().post(videoUploadProgressEvent!!)
                                }, {
                                    LogcatUtils.logException(it)
                                    handleFail(imageUri, entity)
                                    LogFacade.videoReleaseFailRate(entity, false, entity.videoType, entity.photoCount, "native", "save db fail", it.toString())
                                })
                    } else {
                        // Reached for SDK failure (code 2) and for completion with null info. For
                        // code 2 this writes a second failure log after the "sdk upload fail"
                        // entry above.
                        handleFail(imageUri, entity)
                        LogFacade.videoReleaseFailRate(entity, false, entity.videoType, entity.photoCount, "native", "sdk upload video info null", logArray.toString())
                    }
                } else {
                    LogcatUtils.e("VideoUploadManager onNotify $typeStr $n")
                    var progress = n.toInt()
                    // Rescales SDK progress into the unfilled part of the bar. For example, with
                    // baseProgress 40 and SDK 50, 50/100*60+40 gives 70. An SDK value of 0 or a
                    // baseProgress of 0 leaves the raw value unchanged.
                    if (progress in 1..100 && baseProgress in 1..100) {
                        progress = (progress / 100f * (100 - baseProgress) + baseProgress).toInt()
                    }
                    videoUploadProgressEvent = genProgressEvent(0, progress, "上传中", imageUri, entity)
                    // Progress is posted sticky so a subscriber that registers late still gets the
                    // latest state. Terminal states elsewhere use plain post.
                    EventBus.getDefault().postSticky(videoUploadProgressEvent!!)
                }
            }
            override fun onLog(code:Int, flag:Int, message:String?) {
                LogcatUtils.e("VideoUploadManager onLog $code $flag $message")
            }
            override fun videoUploadCheckNetState(isWiFi: Int, isContinue: Int): Int {
                // Answers the SDK's network check with 1 when connected and 0 otherwise. Both
                // arguments are ignored.
                return if (Utils.isConnected(EvviDexApplication.instance())) 1 else 0
            }

            override fun getStringFromExtern(key: Int): String? {
                return null
            }

            override fun onUploadVideoStage(stage: Int, timestamp: Long) {
            }

        })
        uploader?.start()
        // The "start" state (1) is posted only for a fresh upload. A resumed upload with
        // baseProgress already set keeps its current bar.
        if (baseProgress <= 0) {
            videoUploadProgressEvent = genProgressEvent(1, 0, "开始上传", imageUri, entity)
            EventBus.getDefault().postSticky(videoUploadProgressEvent!!)
        }
    }

    /**
     * Uploads a file without creating a post and without touching isUploading. Only the completion
     * and failure codes reach the callback, and progress codes are ignored. It still overwrites
     * uploader, so stopUpload would stop this upload.
     */
    @Throws(Exception::class)
    fun onlyUploadVideo(path: String?, data: VideoUploadAuthModel, callback: (success: Boolean?, videoId: String?, msg: String?) -> Unit) {
        uploader = BDVideoUploader()
        uploader?.let {
            it.setPathName(path)
            it.setTopAccessKey(data.accessKey)
            it.setTopSecretKey(data.secretKey)
            it.setTopSessionToken(data.sessionToken)
            it.setSpaceName(data.uploadSpace)
        }
        uploader?.setListener(object : BDVideoUploaderListener {
            override fun onNotify(t: Int, n: Long, ttVideoInfo: BDVideoInfo?) {
                if (t == 0) {
                    callback(true, ttVideoInfo?.mVideoId, null)
                    UploadEventManager.instance.popAllEvents()
                } else if (t == 2) {
                    // Failure codes become user messages: 0 for unknown error, 1 for network
                    // error, 2 for file error. Any other value is shown as a failure with the raw
                    // code.
                    val errorStr = when (n) {
                        0L -> {
                            "未知错误"
                        }
                        1L -> {
                            "网络错误"
                        }
                        2L -> {
                            "文件错误"
                        }
                        else -> {
                            "上传失败，错误码: $n"
                        }
                    }
                    callback(false, null, errorStr)
                }
            }

            override fun onLog(code:Int, flag:Int, message:String?) {
                LogcatUtils.e("VideoUploadManager onLog $code $flag $message")
            }

            override fun videoUploadCheckNetState(isWiFi: Int, isContinue: Int): Int {
                return if (Utils.isConnected(EvviDexApplication.instance())) 1 else 0
            }

            override fun getStringFromExtern(key: Int): String? {
                return null
            }

            override fun onUploadVideoStage(stage: Int, timestamp: Long) {
            }

        })
        uploader?.start()
    }

    /**
     * Releases the busy guard and posts the failed state (-1). Passing -1 as progress keeps the
     * previous uploadedCount on the reused event.
     */
    internal fun handleFail(imageTitle: String?, entity: VideoUploadEntity) {
        isUploading = false
        videoUploadProgressEvent = genProgressEvent(-1, -1, "上传失败", imageTitle, entity)
        EventBus.getDefault().post(videoUploadProgressEvent!!)
    }

    /**
     * Decodes the JSON-encoded tag, event id, event name and category lists stored on the entity,
     * then submits them with the SDK video info to create the post. Success and failure both end
     * the publish and post a CreatePicBlogEvent.
     */
    internal fun postVideo(videoUpItem: VideoUpItem?, ttVideoInfo: BDVideoInfo, entity: VideoUploadEntity) {
        val tags = JsonUtil.fromJson<List<String>>(entity.tagJsonStr, object : TypeToken<List<String>>() {
        }.type)
        val events = JsonUtil.fromJson<List<String>>(entity.eventIdJsonStr, object : TypeToken<List<String>>() {
        }.type)
        val eventNames = JsonUtil.fromJson<List<Pair<String, String>>>(entity.eventJsonStr, object : TypeToken<List<Pair<String, String>>>() {
        }.type)
        val label_ids = JsonUtil.fromJson<List<String>>(entity.categoryJsonStr, object : TypeToken<List<String>>() {
        }.type)
        // The success thumbnail prefers the user-chosen cover and falls back to the video file
        // path.
        val imageTitle = if (videoUpItem?.videoCoverChooseByUser.isNullOrEmpty()) entity.filePath else videoUpItem?.videoCoverChooseByUser
        val content = entity.title
        val otherInfo = entity.otherInfo
        val videoDesc = if (otherInfo?.videoContent != null) otherInfo.videoContent else ""
        val music_id = entity.musicId
        val effect_id = entity.effectId
        val image_id_string = entity.imageIdString
        val isSelf = entity.isSelf
        val syncToToutiao = entity.syncToToutiao
        val syncToDouyin = entity.syncToDouyin
        val isAuthorize = entity.isAuthorize
        val imageAtlasId = entity.otherInfo?.videoCoverByUser ?: ""
        val d = entity.device
        VideoHttpAgent.postVideo(videoUpItem, ttVideoInfo, content, videoDesc, label_ids, events, eventNames, tags, music_id,
                effect_id, image_id_string, isSelf, syncToToutiao, syncToDouyin, isAuthorize, imageAtlasId, d, object : JsonResponseHandler<VideoUploadResultModel>() {

            // Covers entities whose video info was never stored. Saving it here, before success or
            // failure is dispatched, lets a retry go straight to postVideo. Save errors are only
            // logged.
            override fun preProcess(call: Call, response: Response): IResult {
                val r = super.preProcess(call, response)
                if (entity.videoInfo == null) {
                    try {
                        VideoDbManager.saveVideoInfo(entity, ttVideoInfo)
                    } catch (e: Throwable) {
                        LogcatUtils.logException(e)
                    }
                }
                return r
            }

            // The stored record is deleted first, so a successful publish can't be retried. Then
            // success state 2 at 100% is posted.
            override fun success(data: VideoUploadResultModel) {
                VideoDbManager.deleteVideoUploadedEntity(entity)
                LogFacade.videoReleaseFailRate(entity, true, entity.videoType, entity.photoCount, "", "", "")
                videoUploadProgressEvent = genProgressEvent(2, 100, "上传成功", imageTitle, entity)
                EventBus.getDefault().post(videoUploadProgressEvent!!)

                // The first event id is used as the category for beat-video logging, or an empty
                // string when there are none.
                val categoryId = if (events.isNotEmpty()) events[0] else ""
                var duration = 0L
                videoUpItem?.let {
                    // startTimeMs is compared against elapsedRealtime. A negative result or
                    // anything over 600000 ms (10 minutes) is treated as invalid and logged as 0.
                    // For example, starting at 5000 and finishing at 65000 gives 60000.
                    if (it.startTimeMs > 0) {
                        duration = SystemClock.elapsedRealtime() - it.startTimeMs
                        if (duration < 0 || duration > 10 * 60 * 1000) {
                            duration = 0L
                        }
                    }
                }
                // The "new_film" type marks a beat video everywhere in this file. It picks the log
                // call here and the isBeatVideo/isVideo flags on the result events.
                if (entity.videoType == "new_film") {
                    LogcatUtils.d("VideoUploadManager postVideo film duration:$duration")
                    LogFacade.beatVideoRelease(categoryId, ttVideoInfo.mVideoId, entity, duration)
                } else {
                    LogFacade.commonVideoRelease(events, label_ids.size, ttVideoInfo.mVideoId, duration, entity.otherInfo?.isFromDraft
                            ?: false)
                }
                val event = CreatePicBlogEvent()
                event.isSuccess = true
                if (entity.videoType == "new_film") {
                    event.isBeatVideo = true
                    event.isVideo = false
                } else {
                    event.isBeatVideo = false
                    event.isVideo = true
                }
                event.videoEntity = entity
                // When the server returns the created video, it is wrapped in a FeedCard whose
                // local path points at the uploaded file. The UI can then show it without
                // downloading it.
                data.video?.let {
                    val feedCard = FeedCard()
                    feedCard.videoCard = it
                    it.localPath = entity.filePath
                    feedCard.type = it.type
                    event.mFeedCard = feedCard
                }
                event.ttVid = ttVideoInfo.mVideoId
                event.eventStr = "发布成功"
                event.savedToLocal = entity.isSaveToLocal
                // A beat-video result is kept in beatVideoCompletePendingEvent as well as posted
                // now.
                if (data.video?.isBeatVideo() == true) {
                    beatVideoCompletePendingEvent = event
                }
                EventBus.getDefault().post(event)
                // The guard is cleared only after all result events are posted, so a listener
                // reacting to them would still see the upload as in progress.
                isUploading = false
            }

            // Posts the failed progress state and a failed CreatePicBlogEvent, then releases the
            // guard. Only after that is the failure classified, which may delete the record.
            override fun failed(r: FailedResult) {
                super.failed(r)
                videoUploadProgressEvent = genProgressEvent(-1, -1, "上传失败", imageTitle, entity)
                EventBus.getDefault().post(videoUploadProgressEvent!!)
                val event = CreatePicBlogEvent()
                event.isSuccess = false
                if (entity.videoType == "new_film") {
                    event.isVideo = false
                    event.isBeatVideo = true
                } else {
                    event.isVideo = true
                    event.isBeatVideo = false
                }
                event.eventStr = "发布失败"
                event.videoEntity = entity
                EventBus.getDefault().post(event)
                isUploading = false
                handleVideoFailResult("createPost", r, entity)
            }

        })
    }

    /**
     * Maps a failure type to a log category. Only ErrNoFailedResult, a server-side rejection,
     * deletes the stored record. Network, status-code and parse failures keep it so it can be
     * retried, and other result types log nothing.
     */
    fun handleVideoFailResult(tag: String, r: IResult, entity: VideoUploadEntity) {
        if (r is NetworkFailedResult) {
            LogFacade.videoReleaseFailRate(entity, false, entity.videoType, entity.photoCount, "net", "$tag networkFailed", r.toString())
        } else if (r is StatusCodeFailedResult) {
            LogFacade.videoReleaseFailRate(entity, false, entity.videoType, entity.photoCount, "service", "$tag statusCodeFailed", r.toString())
        } else if (r is ErrNoFailedResult) {
            VideoDbManager.deleteVideoUploadedEntity(entity)
            LogFacade.videoReleaseFailRate(entity, false, entity.videoType, entity.photoCount, "service", "$tag errNoFailed", if (r.errMsg.isNullOrEmpty()) r.toString() else r.errMsg);
        } else if (r is JsonParseFailedResult) {
            LogFacade.videoReleaseFailRate(entity, false, entity.videoType, entity.photoCount, "service", "$tag jsonParseFailed", r.toString());
        }
    }

    /**
     * Stops the SDK upload and releases the guard without posting any progress or failure event.
     * Any on-screen state is left as it was.
     */
    fun stopUpload() {
        uploader?.stop()
        uploader = null
        isUploading = false
    }

    /**
     * Callbacks from startUploadVideo. onSaveOrUpdateVideoUploadModel is called from the auth
     * response's preProcess to get the persisted record. onStartOk is called just before the SDK
     * upload begins.
     */
    interface OnVideoUploadListener {
        fun onSaveOrUpdateVideoUploadModel(): VideoUploadEntity
        fun onStartFailed(msg: String, authFailed: Boolean, failedResult: FailedResult? = null)
        fun onStartOk()
    }

    @KeepClassAndMembers
    internal class UploadUserRef : Serializable {
        @SerializedName("user_id")
        var userId: String? = ""
    }

    @JvmStatic
    fun genProgressEvent(status: Int, progress: Int, stateStr: String, imageTitle: String?, entity: VideoUploadEntity?): PhotoUpLoadProgressEvent {
        val event = videoUploadProgressEvent ?: PhotoUpLoadProgressEvent()
        if (progress >= 0) {
            event.uploadedCount = progress
        }
        event.stateStr = stateStr
        event.photoCount = 100
        event.state = status
        event.publishFromCircleId = entity?.publishFromCircleId
        event.publishFromCircleName = entity?.publishFromCircleName
        entity?.let {
            if (entity.videoType == "new_film") {
                event.setTypeToBeatVideo();
            } else {
                event.setTypeToVideo();
            }
            event.photoPath = if (!entity.coverPath.isNullOrEmpty()) entity.coverPath else imageTitle
        }
        return event
    }
}
