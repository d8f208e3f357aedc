/*
 * Handles a file download to the path passed to FileResponseHandler. It shows a progress dialog
 * for the length of the request. On success it shows a centred toast, asks AutoMediaScanner to
 * scan mLocalPath, and then runs the optional follow-up action.
 */
package com.ss.android.evvidex.publish.func

import android.content.Context
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import java.io.File
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.FileResponseHandler
import platform.http.result.IResult
import platform.util.action.Action0

class DownloadOriginalPhotoHandler(private val lifecycle: PageLifecycle, private val mLocalPath: String,
                                   private val mOnDownloadAction: Action0?, path: String): FileResponseHandler(path) {
    override fun lifecycle(): PageLifecycle {
        return lifecycle
    }

    override fun success() {
        ToastUtils.showCenter("您的作品已保存到手机相册", 1)

        // The scanner is given mLocalPath, which is stored apart from the download path handed to
        // the base class.
        AutoMediaScanner(EvviDexApplication.instance() as Context,
                arrayListOf(File(mLocalPath)))

        mOnDownloadAction?.action()
    }

    override fun begin() {
        lifecycle.toDialogFactory()?.showProgressDialog("下载中", false)
    }

    override fun end(result: IResult) {
        // Dismissal is skipped once the page is destroyed.
        if (!lifecycle.isDestroyed) lifecycle.toDialogFactory()?.dissProgressDialog()
    }
}
