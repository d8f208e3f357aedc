/*
 * Handles the result of a live-wallpaper file download. On success it shows toastText if it is
 * non-empty and passes the file at localPath to AutoMediaScanner if that path is non-empty. It
 * then starts a 200 ms timer whose main-thread callback makes the file readable and applies it
 * through LiveWallpaperUtils.setLiveWallPaper. On failure it shows a fixed centered error toast.
 */
package com.ss.android.evvidex.wallpaper.controller

import android.text.TextUtils
import com.ss.android.evvidex.common.livewallpaper.LiveWallpaperUtils
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import java.io.File
import java.util.concurrent.TimeUnit
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.FileResponseHandler
import platform.http.result.FailedResult
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class LiveWallpaperDownloadHandler(
    private val activity: WallpaperDisplayActivity,
    private val toastText: String,
    private val localPath: String,
    path: String?
) : FileResponseHandler(path) {

    /**
     * Returning the activity ties this request to that page's lifecycle.
     */
    override fun lifecycle(): PageLifecycle? {
        return activity
    }

    override fun success() {
        if (toastText != "") {
            ToastUtils.show(toastText, 1)
        }
        if (!TextUtils.isEmpty(localPath)) {
            AutoMediaScanner(activity, arrayListOf(File(localPath)))
        }

        // Apply the downloaded file as live wallpaper after a short delay, on the main thread
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val file = File(localPath)
                // If the file is missing when the timer fires, no wallpaper is applied and no
                // message is shown; errors from the timer are only printed.
                if (file.exists()) {
                    file.setReadable(true)
                    LiveWallpaperUtils.setLiveWallPaper(activity)
                }
            }, { t ->
                t.printStackTrace()
            })
    }

    override fun failed(r: FailedResult) {
        ToastUtils.showCenter("抱歉发生错误，请稍后重试")
    }
}
