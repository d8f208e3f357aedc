/*
 * Downloads a video card's file to local storage and can then share it through another app,
 * reporting the outcome to a caller callback as (complete, reason). Both entry points reset the
 * shared ShareState, register this object on EventBus once, and launch a main-thread coroutine
 * that runs the checks in order: for sharing, the install check comes first, then storage
 * permission, then local file lookup. If the file is already on disk, the flow finishes at once;
 * otherwise it starts a download and the result comes back later through the EventBus handlers,
 * which read the same ShareState. Every failure becomes a StateException that reaches
 * mErrorHandler, so one handler shows the toast and sends callback(false, reason).
 */
package com.ss.android.evvidex.publish.func

import android.widget.RelativeLayout
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.service.VideoDownloadHelper
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.share.model.DownloadVideoEntry
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.toPermissionDelegate
import com.ss.android.evvidex.photomovie.model.VideoDownloadCallbackLogEvent
import com.ss.android.evvidex.photomovie.model.VideoDownloadCompleteEvent
import com.ss.android.evvidex.publish.controller.DownloadVideoFloatViewHolder
import de.greenrobot.event.EventBus
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class VideoDownloadAndDouyinShareHelper : CoroutineScope {

    /**
     * Catches any exception that escapes a coroutine launched here, whether thrown by a check or
     * re-thrown from an event handler. It shows a toast only when the message is non-empty, then
     * sends callback(false, message) from the current ShareState.
     */
    private val mErrorHandler: CoroutineExceptionHandler by lazy {
        CoroutineExceptionHandler { context, throwable ->
            val reason = throwable.message ?: ""
            if (reason.isNotEmpty()) {
                ToastUtils.show(reason)
            }
            mShareState.callback?.invoke(false, reason)
        }
    }

    /**
     * Each read builds a new SupervisorJob, so the coroutines launched here share no parent job; a
     * failure in one does not cancel another.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob() + mErrorHandler

    /**
     * Created on the first download and reused afterward, keeping the lifecycle, page name and
     * parent it was first built with.
     */
    private var mDownloadViewHolder: DownloadVideoFloatViewHolder? = null
    private var mRegister = false
    /**
     * Holds the state of the current request: the caller callback, the owning page, the resolved
     * local file location, the download-info URL and the share hashtag.
     */
    inner class ShareState {
        var callback: ((complete: Boolean, reason: String) -> Unit)? = null
        var existed: Boolean = false
        var lifecycle: PageLifecycle? = null
        var filename: String = ""
        var fileDir: String = ""
        var videoUrl: String = ""
        var hashTag: String = ""
    }

    /**
     * Replaced at the start of each request, so an event that arrives later is handled against the
     * most recent request's callback and file.
     */
    internal var mShareState = ShareState()

    fun downloadVideo(
        lifecycle: PageLifecycle,
        video: VideoCard,
        downloadStateViewContainer: RelativeLayout,
        callback: ((complete: Boolean, reason:String) -> Unit)?
        ) {
        val activity = lifecycle.toActivity()
        if (activity == null) {
            return
        }
        val pageRefer = lifecycle.toPageRefer()
        if (pageRefer == null) {
            return
        }
        if (!mRegister) {
            EventBus.getDefault().register(this)
            mRegister = true
        }
        mShareState = ShareState()
        mShareState.lifecycle = lifecycle
        mShareState.callback = callback

        // On success, startDownload never resumes, so the else branch only runs when the file is
        // already local. A completed download is finished by onEventMainThread instead.
        launch {
            checkPermission(lifecycle)
            checkVideoExist(video)
            if (!mShareState.existed) {
                startDownload(lifecycle, pageRefer.pageName, downloadStateViewContainer, video, "video_download_new_film")
            } else {
                VideoDownloadHelper.showVideoExistToast()
                callback?.invoke(true, "")
            }
        }
    }

    fun shareVideo(
        lifecycle: PageLifecycle,
        video: VideoCard,
        downloadStateViewContainer: RelativeLayout?,
        hashTag: String = "",
        callback: ((complete: Boolean, reason:String) -> Unit)? = null
    ) {
        val activity = lifecycle.toActivity()
        if (activity == null) {
            return
        }
        val pageRefer = lifecycle.toPageRefer()
        if (pageRefer == null) {
            return
        }
        if (!mRegister) {
            EventBus.getDefault().register(this)
            mRegister = true
        }
        mShareState = ShareState()
        mShareState.lifecycle = lifecycle
        mShareState.hashTag = hashTag
        mShareState.callback = callback

        // The install check runs first, so a missing or unsupported app fails before any
        // permission prompt appears.
        launch {
            checkDouyinInstallVersion(activity)
            checkPermission(lifecycle)
            checkVideoExist(video)
            if (!mShareState.existed) {
                startDownload(lifecycle, pageRefer.pageName, downloadStateViewContainer, video, "video_share_dy")
            } else {
                startToShare(activity, hashTag)
            }
        }
    }

    /**
     * Clears the lifecycle, so a completion event that arrives later finds no activity and does
     * nothing; mRegister stays true.
     */
    fun release() {
        EventBus.getDefault().unregister(this)
        mShareState.lifecycle = null
    }

    class StateException(reason: String): Throwable(reason)

    /**
     * Only events tagged with one of the two entry positions used by startDownload are handled. On
     * success, a share request continues to startToShare with the stored hashtag, and a plain
     * download reports success.
     */
    fun onEventMainThread(event: VideoDownloadCompleteEvent) {
        if (event.entryPosition.entryPosition == "video_share_dy" || event.entryPosition.entryPosition == "video_download_new_film") {
            if (event.success) {
                val activity = mShareState.lifecycle?.toActivity()
                if (activity != null) {
                    if (event.entryPosition.entryPosition == "video_share_dy") {
                        startToShare(activity, mShareState.hashTag)
                    } else {
                        VideoDownloadHelper.showVideoExistToast()
                        mShareState.callback?.invoke(true, "")
                    }
                }
            } else {
                // Throwing inside a new coroutine sends the failure through mErrorHandler, so it
                // gets the same toast and callback as a failure during the checks.
                launch(coroutineContext) {
                    throw StateException("下载失败")
                }
            }
        }
    }

    /**
     * Reports only failures, using the event's own reason as the message.
     */
    fun onEventMainThread(event: VideoDownloadCallbackLogEvent) {
        if (event.shareEntryPosition.entryPosition == "video_share_dy" || event.shareEntryPosition.entryPosition == "video_download_new_film") {
            if (!event.success) {
                launch(coroutineContext) {
                    throw StateException(event.reason)
                }
            }
        }
    }

    /**
     * The path comes from the fileDir and filename that checkVideoExist resolved. A refused share
     * is routed to mErrorHandler with the reason appended to a fixed message.
     */
    private fun startToShare(activity: BaseActivity, hashTag: String) {
        val videoPath = File(mShareState.fileDir, mShareState.filename).absolutePath
        ShareUtils.shareDouyinVideoAndCheck(activity, videoPath, hashTag) { share, reason ->
            if (share) {
                mShareState.callback?.invoke(true, "")
            } else {
                launch(coroutineContext) {
                    throw StateException("分享失败，$reason")
                }
            }
        }
    }

    /**
     * Suspends until the permission result arrives: a grant resumes the coroutine, and a denial
     * fails it with StateException. If toPermissionDelegate returns null, no callback is
     * registered and the coroutine stays suspended.
     */
    internal suspend fun checkPermission(lifecycle: PageLifecycle) {
        suspendCoroutine<Any> {
            lifecycle.toPermissionDelegate()?.doubleRequestPermission(lifecycle, arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"), "", { result ->
                if (result) {
                    it.resume(Any())
                } else {
                    it.resumeWithException(StateException("未获取存储权限"))
                }
            }, null, null)
        }
    }

    /**
     * ShareUtils returns a pair: first tells whether sharing can go ahead, and second holds the
     * message used when it cannot.
     */
    private fun checkDouyinInstallVersion(activity: BaseActivity) {
        val state = ShareUtils.checkDouyinInstallVersion(activity)
        if (!state.first) {
            throw StateException(state.second)
        }
    }

    /**
     * Resolves where the video lives and records it in mShareState. An existing localPath wins;
     * otherwise the file is expected in the download folder, under a name derived from the
     * download-info URL.
     */
    private fun checkVideoExist(video: VideoCard) {
        val downUrl = String.format(Urls.TC_NEW_FILM_VIDEO_DOWN_URL, video.author?.siteId, video.vid)
        mShareState.videoUrl = downUrl
        // An existing localPath also sets existed to true, so no download and no folder lookup
        // happen.
        if (!video.localPath.isNullOrEmpty() && File(video.localPath!!).exists()) {
            val file = File(video.localPath!!)
            mShareState.existed = true
            mShareState.fileDir = file.parentFile.absolutePath
            mShareState.filename = file.name
            return
        }
        val fileDir = VideoDownloadHelper.getVideoDownloadFileDir()
        // A null or empty folder aborts the request with StateException before any download
        // starts.
        if (fileDir.isNullOrEmpty()) {
            throw StateException("未获取到下载位置")
        }
        val filepath = File(fileDir)
        if (!filepath.exists()) {
            filepath.mkdirs()
        }
        val filename = VideoDownloadHelper.getDownLoadFileName(downUrl)
        // existed stays false when the file is missing, and the launching coroutine then calls
        // startDownload.
        mShareState.existed = File(fileDir, filename).exists()
        mShareState.filename = filename
        mShareState.fileDir = fileDir
    }

    // The continuation resumes only with a failure, when no download URL comes; a started
    // download's result arrives through VideoDownloadCompleteEvent.
    internal suspend fun startDownload(
        lifecycle: PageLifecycle,
        pageName:String,
        parent: RelativeLayout?,
        video: VideoCard,
        entryPosition: String
    ) {
        suspendCoroutine<Unit> {
            val downloadVideoFloatViewHolder = mDownloadViewHolder ?: DownloadVideoFloatViewHolder(
                lifecycle,
                pageName,
                parent
            ).apply {
                mDownloadViewHolder = this
            }
            // The GET to the download-info URL returns the real file URLs. mainUrl is used when it
            // is non-empty; otherwise backupUrl is used. When both are empty, the request fails
            // with a download error.
            HttpAgent.get(mShareState.videoUrl, HashMap(), object : JsonResponseHandler<NewFilmDownloadUrlResult>() {
                override fun success(data: NewFilmDownloadUrlResult) {
                    // The entry position travels with the download, so the completion events can
                    // be matched back to this helper in onEventMainThread.
                    val videoEntryPosition = DownloadVideoEntry(entryPosition)
                    val downUrl = if (!data.mainUrl.isNullOrEmpty()) {
                        data.mainUrl
                    } else {
                        data.backupUrl
                    }
                    if (!downUrl.isNullOrEmpty()) {
                        downloadVideoFloatViewHolder.showReallyDownloadFloatView(true, mShareState.filename, -1, downUrl, mShareState.fileDir, videoEntryPosition)
                    } else {
                        it.resumeWithException(StateException("下载失败"))
                    }
                }

                override fun failed(result: FailedResult) {
                    it.resumeWithException(StateException("下载失败"))
                }

                // Ties the HTTP request to the page lifecycle that started it.
                override fun lifecycle() = lifecycle

            })
        }
    }
}
