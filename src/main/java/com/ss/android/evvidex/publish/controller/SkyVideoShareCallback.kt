/*
 * Takes a thumbnail content id and a share URL. If either is missing, it shows a toast and reports
 * a failed share under videoContentId. Otherwise it asks the fragment for the final link and the
 * saved preview path, reports success exactly when that link is non-empty, and shares the link
 * with the path as its thumbnail.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.share.ShareUtils
import kotlin.jvm.functions.Function2
import platform.android.util.ToastUtils
import unnamed.SkyItem

class SkyVideoShareCallback constructor(
      val videoContentId: String,
      val item: SkyItem,
      val fragment: DynamicCloudFragment,
      val srcPath: String,
      val shareType: String) : Function2<String?, String?, Unit> {

    override fun invoke(thumbContentId: String?, shareUrl: String?) {
        if (thumbContentId.isNullOrEmpty() || shareUrl.isNullOrEmpty()) {
            //上报处理失败
            ToastUtils.showCenter("未获取到视频链接～")
            fragment.skyHelper?.reportShareResult(videoContentId, false)
        } else {
            fragment.getVideoShareUrlAndThumb(shareUrl, srcPath, item.model.id) { finalLink, thumbId ->
                fragment.skyHelper?.reportShareResult(videoContentId, finalLink.isNotEmpty())
                if (finalLink.isEmpty()) {
                    ToastUtils.showCenter("未获取到分享链接～")
                } else {
                    ShareUtils.shareSkyVideoUrlLink(fragment, finalLink, thumbId, shareType)
                }
            }
        }
    }
}
