/*
 * Downloads a video through one shared helper by wiring a DownLoadAsyncTask listener to progress
 * events, throttled logging and checks after the download. startDownloadFile picks the target
 * directory, replaces any earlier log subscription, registers the listener and runs the task with
 * the URL and absolute path. isLoading, mContentId and mSubscription are state shared across
 * calls. Percent progress goes out through EventBus only when it rises. On success the metadata is
 * read asynchronously and the file is kept only if it reports a video track, after which media
 * scanning runs and a completion event may follow.
 */
package com.ss.android.evvidex.common.service

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.widget.Toast

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.eventbus.ProgressChangeEvent
import com.ss.android.evvidex.common.share.model.DownloadVideoEntry
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger
import com.ss.android.evvidex.photomovie.model.VideoDownloadCallbackLogEvent
import com.ss.android.evvidex.photomovie.model.VideoDownloadCompleteEvent
import com.ss.android.evvidex.publish.model.AutoMediaScanner

import de.greenrobot.event.EventBus

import java.io.File
import java.util.concurrent.TimeUnit

import platform.android.util.ToastUtils

import rx.Subscription
import rx.subjects.PublishSubject

/**
 * The constructor is private, so the companion's instance is the only object, and all callers
 * share its download state.
 */
class VideoDownloadHelper private constructor() {
    /**
     * Holds the task of the latest download, so cancelDownloadFile can reach it; it is replaced on
     * each accepted start.
     */
    private var mDownLoadAsyncTask: DownLoadAsyncTask? = null
    /**
     * Becomes true only when the task calls onStart, not when startDownloadFile is called.
     * Success, failure and cancel clear it.
     */
    var isLoading: Boolean = false
    /**
     * Set to the contentId of an accepted start and set to null once onSuccess has scheduled the
     * metadata read.
     */
    private var mContentId: String? = ""

    /**
     * Compares against the content of the current or last unfinished download; after a success it
     * matches no id, since mContentId is null.
     */
    fun checkContentId(contentId:String):Boolean{
        return mContentId == contentId
    }
    /**
     * Subscription that logs progress for the current download; it is replaced on every start and
     * unsubscribed on failure, on cancel or when the file has no video track.
     */
    private var mSubscription: Subscription?=null
    /**
     * Receives the cumulative byte count from onProgressUpdate; the subscription samples it for
     * logging.
     */
    private val mLogSubject = PublishSubject.create<Int>()

    fun startDownloadFile(
        url: String,
        saveName: String,
        contentId: String,
        saveDirName: String,
        shareEntryPosition: DownloadVideoEntry? = null
    ) {
        // An empty URL is dropped silently, while a busy helper shows a toast in the else branch.
        if (!TextUtils.isEmpty(url) && !isLoading ) {
            this.mContentId = contentId
            // A blank saveDirName falls back to the permitted camera directory, and to "" if that
            // is null.
            val saveDir = saveDirName.let {
                if(it.isBlank()) {
                    EvviDexMethod.getSystemCameraFileDirPermitImageFileDir() ?: ""
                }else{
                    it
                }
            }
            val fileDownLoad = File(saveDir, saveName)
            // Starts at -1 so that a first computed progress of 0% still counts as a rise and is
            // posted.
            var mOldPercent = -1

            // mContentId is already set when this early return happens, so checkContentId will
            // match this id even though nothing downloads.
            if(saveDir.isNullOrBlank()){
                showToastDownPathIsNULL()
                return
            }

            // fileSize comes from onStart; totalFileLength is the running sum of the increments
            // reported by the task.
            var fileSize = 0
            var totalFileLength = 0
            mDownLoadAsyncTask = DownLoadAsyncTask()
            mSubscription?.let {
                if(!it.isUnsubscribed){
                    it.unsubscribe()
                }
            }
            // throttleFirst logs the first value in each one-second window and drops the rest, so
            // a fast download writes about one progress log per second.
            mSubscription = mLogSubject.throttleFirst(1, TimeUnit.SECONDS).subscribe { downloadLength ->
                DownloadGeneratedVideoLogger.log(
                    "download_video_progress",
                    url,
                    fileDownLoad.absolutePath,
                    contentId = contentId,
                    filename = saveName,
                    fileDir = saveDirName,
                    fileSize = downloadLength.toString()
                )
            }
            mDownLoadAsyncTask?.setFileDownLoadListener(object : DownLoadAsyncTask.FileDownLoadListener {
                override fun onStart(pFileSize: Int) {
                    isLoading = true
                    fileSize = pFileSize
                    DownloadGeneratedVideoLogger.log("download_video_start", url, fileDownLoad.absolutePath, contentId = contentId, filename = saveName, fileDir = saveDirName, fileSize = pFileSize.toString())
                }

                override fun onProgressUpdate(incrementFileLength: Int) {
                    totalFileLength += incrementFileLength
                    if (fileSize > 0) {
                        // The product is taken as Long because totalFileLength * 100 would
                        // overflow Int once more than about 21.4 million bytes have arrived.
                        // Example: fileSize 2000 with a total of 500 gives 25.
                        val progress = (totalFileLength.toLong() * 100 / fileSize).toInt()
                        // Increments that leave the whole percent unchanged are ignored, so each
                        // percent is posted at most once.
                        if (progress <= mOldPercent) {
                            return
                        }
                        mOldPercent = progress
                        // 100 is never posted from here; onSuccess posts it, so listeners see 100
                        // only after the task reports success.
                        if (mOldPercent < 100) {
                            EventBus.getDefault().post(ProgressChangeEvent(mOldPercent, contentId, false))
                        }
                    }
                    // Runs even when fileSize is 0 or unknown, so the byte count is still logged
                    // without any percent events.
                    mLogSubject.onNext(totalFileLength)
                }

                override fun onSuccess() {
                    mOldPercent = -1
                    isLoading = false
                    EventBus.getDefault().post(ProgressChangeEvent(100, contentId, false))
                    DownloadGeneratedVideoLogger.log(
                        "download_video_success",
                        url,
                        fileDownLoad.absolutePath,
                        contentId = contentId,
                        filename = saveName,
                        fileDir = saveDirName,
                        fileSize = totalFileLength.toString()
                    )
                    // The callback gets null or a pair of a metadata map (first) and a value
                    // passed to the log as metadata (second). The null path returns before the
                    // read_meta log.
                    EvviDexMethod.asyncReadVideoMetadata(fileDownLoad.absolutePath) {
                        if(it==null) {
                            ToastUtils.show("下载失败，请稍后重试")
                            return@asyncReadVideoMetadata
                        }
                        // Keep the file only if its metadata reports a video track
                        if (it.first[MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO]=="yes") {
                            // The saved-location toast appears only for downloads with no share
                            // entry whose path holds one of the gallery-style folder names checked
                            // below.
                            if (shareEntryPosition == null) {
                                if(fileDownLoad.absolutePath.contains(Environment.DIRECTORY_DCIM)
                                    || fileDownLoad.absolutePath.contains("相册")) {
                                    showVideoExistToast()
                                } else if (fileDownLoad.absolutePath.contains("Camera")) {
                                    showVideoExistToast()
                                } else if (fileDownLoad.absolutePath.contains("camera")) {
                                    showVideoExistToast()
                                }
                            }
                            // The scan broadcast is sent only below Q, while AutoMediaScanner runs
                            // on every version.
                            if(EvviDexMethod.isBelowQ) {
                                EvviDexApplication.instance().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileDownLoad)))
                            }
                            AutoMediaScanner(EvviDexAppContext.getContext(), arrayListOf(fileDownLoad))
                            if (shareEntryPosition != null) {
                                EventBus.getDefault().post(VideoDownloadCompleteEvent(shareEntryPosition, fileDownLoad.absolutePath, true))
                            }
                        }else {
                            // A file without a video track is removed, and the log subscription is
                            // stopped here because onSuccess does not stop it.
                            fileDownLoad.delete()
                            ToastUtils.show("下载失败，请稍后重试")
                            cancelLogSubscription()
                        }
                        DownloadGeneratedVideoLogger.log(
                            "download_video_read_meta",
                            url,
                            fileDownLoad.absolutePath,
                            contentId = contentId,
                            filename = saveName,
                            fileDir = saveDirName,
                            fileSize = totalFileLength.toString(),
                            metadata = it.second
                        )
                    }
                    // This runs right after the metadata read is scheduled, not when the read
                    // finishes.
                    mContentId = null
                }

                override fun onFailed() {
                    mOldPercent = -1
                    isLoading = false
                    ToastUtils.showLowerCenter("视频下载失败，稍等再试试")
                    if (shareEntryPosition != null) {
                        EventBus.getDefault().post(VideoDownloadCallbackLogEvent(shareEntryPosition, false, "下载失败"))
                    }
                    // Posting 0 for the contentId resets that item's progress for listeners.
                    EventBus.getDefault().post(ProgressChangeEvent(0, contentId, false))
                    DownloadGeneratedVideoLogger.log(
                        "download_video_failed",
                        url,
                        fileDownLoad.absolutePath,
                        contentId = contentId,
                        filename = saveName,
                        fileDir = saveDirName,
                        fileSize = totalFileLength.toString()
                    )
                    cancelLogSubscription()
                }

                override fun onCanceled() {
                    isLoading = false
                    // Deletes the partial file. The percent is not reset here, which does not
                    // matter because it is local to this call.
                    FileUtil.deleteFile(fileDownLoad.absolutePath)
                    if (shareEntryPosition != null) {
                        EventBus.getDefault().post(VideoDownloadCallbackLogEvent(shareEntryPosition, false, "取消下载"))
                    }
                    DownloadGeneratedVideoLogger.log(
                        "download_video_cancel",
                        url,
                        fileDownLoad.absolutePath,
                        contentId = contentId,
                        filename = saveName,
                        fileDir = saveDirName,
                        fileSize = totalFileLength.toString()
                    )
                    cancelLogSubscription()
                }
            })
            // The task receives the URL and the absolute target path as its two arguments.
            mDownLoadAsyncTask?.execute(url, fileDownLoad.absolutePath)
        }else{
            if(isLoading){
                ToastUtils.show("视频正在下载中，请稍后再次下载～")
            }
        }
    }
    /**
     * Safe to call repeatedly: it does nothing when there is no subscription or it is already
     * unsubscribed.
     */
    private fun cancelLogSubscription(){
        mSubscription?.let{
            if (!it.isUnsubscribed){
                it.unsubscribe()
            }
        }
    }
    fun cancelDownloadFile() {
        // Does nothing if no download was ever started.
        mDownLoadAsyncTask?.cancel(true)
    }

    companion object {
        val instance = VideoDownloadHelper()

        @JvmStatic
        fun getDownLoadFileName(url: String): String {
            var md5Url = EvviDexMethod.md5(url)

            // If the hash is empty, the name falls back to the URL hash plus the current millis,
            // so the same URL then gets a different name on each call.
            if (md5Url.isEmpty()) {
                md5Url = StringBuilder().append(url.hashCode())
                    .append(System.currentTimeMillis()).toString()
            }

            return StringBuilder().append(md5Url).append(".mp4").toString()
        }

        @JvmStatic
        fun getVideoDownloadFileDir(): String? {
            // Prefers the system camera directory and falls back to the large image directory when
            // that returns null.
            return  EvviDexMethod.getSystemCameraFileDir()?:EvviDexMethod.getLargeImageFileDir(true)
        }

        @JvmStatic
        fun showToastDownloadPath(path: String){
            // The first match wins, so a path with "Camera" is always labelled DCIM/Camera even if
            // it also matches a later case.
            val dir = when {
                path.contains("Camera") -> {
                    "DCIM/Camera"
                }
                Build.MANUFACTURER == "vivo" && path.contains("相机") -> {
                    "相机"
                }
                path.contains("DCIM/图虫") -> {
                    "DCIM/图虫"
                }
                else -> {
                    ""
                }
            }
            // An empty label means an unknown folder, and no toast is shown.
            if (dir.isNotEmpty()) {
                ToastUtils.showLowerCenter("视频已保存至 $dir 文件夹")
            }
        }

        fun showVideoExistToast(){
            // The folder named in the text depends on the manufacturer check and on an SDK level
            // below 29.
            ToastUtils.show("视频已保存在文件管理-内部存储-${if(Build.MANUFACTURER == "vivo" && Build.VERSION.SDK_INT < 29) "相机" else "DCIM"}目录下，也可以到相册、图库等应用中查看", Toast.LENGTH_LONG)
        }

        @JvmStatic
        fun showToastDownPathIsNULL(){
            ToastUtils.showLowerCenter("视频下载失败，请查看应用是否存储权限是否关闭\n如关闭，请打开存储权限")
        }
    }
}
