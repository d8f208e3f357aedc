/*
 * Downloads an app installer and shows its progress in one notification, ignoring new requests
 * while isLoading is set. startDownloadAPK installs a file already at the version-named path if it
 * passes checkDownloadApkFile. Otherwise it clears the download folder on an IO thread and then
 * downloads to a temporary path named by the current time. Listener callbacks set isLoading and
 * drive the progress notification. On success they check the file, rename it to the versioned
 * path, install it, and post a finish notification whose tap opens the install intent. One lazily
 * created instance is shared through get().
 */
package com.ss.android.evvidex.common.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AppStorageManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.LogcatUtils

import java.io.File

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class APKDownloadHelper private constructor() {
    /**
     * One notification ID is used for start, progress and finish, so each post replaces the last
     * one.
     */
    private val TYPE_DOWNLOAD_APK_ID = 9999
    private var mDownLoadAsyncTask: DownLoadAsyncTask? = null
    private var notificationManager: NotificationManager? = null
    /**
     * The builder is kept from createStartNotification so updateNotification can repost it. Before
     * that it is null and updates do nothing.
     */
    private var mBuilder: NotificationCompat.Builder? = null

    //是否正在下载
    var isLoading = false

    fun createStartNotification() {
        notificationManager = EvviDexApplication.instance().getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // Cancels any earlier notification with this ID before posting the new one.
        notificationManager?.cancel(TYPE_DOWNLOAD_APK_ID)
        mBuilder = APKUpdateHelper.createNotification(EvviDexAppContext.context)
        notificationManager?.notify(TYPE_DOWNLOAD_APK_ID, mBuilder?.build())
    }

    fun updateNotification(oldPercent: Int) {
        mBuilder?.apply {
            // A determinate bar out of 100, with the percent also shown as text.
            setProgress(100, oldPercent, false)
            setContentInfo("$oldPercent%")
            notificationManager?.notify(TYPE_DOWNLOAD_APK_ID, build())
        }
    }

    fun createFinishNotification(downloadApkPath: String) {
        notificationManager = EvviDexApplication.instance().getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(TYPE_DOWNLOAD_APK_ID)
        mBuilder = APKUpdateHelper.createFinishNotification(EvviDexAppContext.context)
        val intent = APKUpdateHelper.getInstallAPKIntent(downloadApkPath)
        // FLAG_IMMUTABLE exists from API 23 (M), so older versions use only FLAG_UPDATE_CURRENT.
        // That flag refreshes the extras of an existing PendingIntent with request code 0.
        val pending_flag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val contentIntent = PendingIntent.getActivity(
                EvviDexAppContext.context, 0, intent,
                pending_flag)

        mBuilder?.setContentIntent(contentIntent)
        notificationManager?.notify(TYPE_DOWNLOAD_APK_ID, mBuilder?.build())
    }

    fun cancelNotification() {
        notificationManager?.cancel(TYPE_DOWNLOAD_APK_ID)
    }

    /**
     * 下载安装包：已有可用安装包则直接安装，否则清空下载目录后再下载
     */
    fun startDownloadAPK(url: String, versionName: String) {
        if (isLoading) { //正在下载返回
            return
        }

        // A finished file keeps the version-named path, so a repeat call for the same version
        // installs it without downloading.
        val downloadApkPath = APKUpdateHelper.getApkDownloadPath(versionName)
        if (APKUpdateHelper.checkDownloadApkFile(EvviDexApplication.instance(), downloadApkPath)) {
            APKUpdateHelper.installApk(downloadApkPath)
            return
        }

        get().deleteDownloadApkFile {
            startDownloadApkFile(url, downloadApkPath)
        }
    }

    /**
     * 下载安装包到以当前时间戳命名的临时路径，校验通过后再重命名为原路径
     */
    private fun startDownloadApkFile(url: String, lastApkPath: String) {
        // Downloading to a temporary name keeps a partial file away from the versioned path, so
        // the check in startDownloadAPK never sees it.
        val apkDownloadPath = APKUpdateHelper.getApkDownloadPath(System.currentTimeMillis().toString())
        var oldPercent = -1
        var fileSize = 0
        var totalFileLength = 0
        mDownLoadAsyncTask = DownLoadAsyncTask().apply {
            setFileDownLoadListener(object : DownLoadAsyncTask.FileDownLoadListener {
                override fun onStart(pFileSize: Int) {
                    isLoading = true
                    fileSize = pFileSize
                    createStartNotification()
                }

                override fun onProgressUpdate(incrementFileLength: Int) {
                    totalFileLength += incrementFileLength
                    if (fileSize > 0) {
                        // Long math avoids Int overflow for files over about 21 MB; for example,
                        // 150 of 600 bytes gives 25. Only rising values below 100 are posted, and
                        // nothing is posted when the size is 0 or less.
                        val percent = (totalFileLength.toLong() * 100 / fileSize).toInt()
                        if (percent > oldPercent) {
                            oldPercent = percent
                            if (oldPercent < 100) {
                                updateNotification(oldPercent)
                            }
                        }
                    }
                }

                override fun onSuccess() {
                    oldPercent = -1
                    isLoading = false
                    // The temporary file is checked again before the rename, and a failed check
                    // removes the notification.
                    val result = APKUpdateHelper.checkDownloadApkFile(EvviDexApplication.instance(), apkDownloadPath)
                    if (!result) { //安装包不可用，取消通知
                        cancelNotification()
                        return
                    }
                    //安装包可用，重命名为原名字
                    val file = File(apkDownloadPath)
                    if (file.exists() && file.renameTo(File(lastApkPath))) {
                        APKUpdateHelper.installApk(lastApkPath)
                        createFinishNotification(lastApkPath)
                    }
                }

                override fun onFailed() {
                    oldPercent = -1
                    isLoading = false
                    // Failure and cancel both clear isLoading and delete the partial temporary
                    // file.
                    FileUtil.deleteFile(apkDownloadPath)
                }

                override fun onCanceled() {
                    isLoading = false
                    FileUtil.deleteFile(apkDownloadPath)
                }
            })
            execute(url, apkDownloadPath)
        }
    }

    fun cancelDownloadFile() {
        mDownLoadAsyncTask?.cancel(true)
    }

    /**
     * 清空下载目录
     */
    private fun deleteDownloadApkFile(callback: () -> Unit) {
        // Clears the download folder off the main thread, then runs callback on the main thread.
        Observable.just(AppStorageManager.getApkDownloadDir().absolutePath)
                .map { path -> FileUtil.deleteFolderFile(path, false) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { callback() },
                        { throwable -> LogcatUtils.logException(throwable) },
                        { }
                )
    }

    companion object {
        private var instance: APKDownloadHelper? = null

        fun get(): APKDownloadHelper {
            // getInstance creates the instance when it is missing, so the non-null assertion
            // holds.
            return getInstance()!!
        }

        private fun setInstance(instance: APKDownloadHelper) {
            APKDownloadHelper.instance = instance
        }

        private fun getInstance(): APKDownloadHelper? {
            if (instance == null) {
                instance = APKDownloadHelper()
            }
            return instance
        }
    }


}
