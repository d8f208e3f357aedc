/*
 * Response callback for closing a banner card: success does nothing, and a failure is only marked
 * as handled.
 */
package com.ss.android.evvidex.feed.controller

import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

/**
 * Description: 关闭 Banner 卡片请求的回调
 *              请求失败时只标记为已处理
 */
class CloseBannerCardResponseHandler : SimpleJsonResponseHandler() {

    override fun success() {

    }

    override fun failed(r: FailedResult) {
        r.setIsHandled(true)
    }

}
