/*
 * Shares a video URL and its id through ShareUtils, or shows a toast when the URL is empty; either
 * way it then dismisses the fragment's progress dialog.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.share.ShareUtils
import kotlin.jvm.functions.Function2
import platform.android.util.ToastUtils

class VideoUrlShareCallback constructor(
      val fragment: DynamicCloudFragment,
      val srcPath: String,
      val shareType: String) : Function2<String, String?, Unit> {

    override fun invoke(videoUrl: String, id: String?) {
        if (videoUrl.isEmpty()) {
            ToastUtils.showCenter("未获取到视频链接～")
        } else {
            ShareUtils.shareSkyVideoUrlLink(fragment, videoUrl, id, shareType)
        }

        fragment.mDialogFactory.dissProgressDialog()
    }
}
