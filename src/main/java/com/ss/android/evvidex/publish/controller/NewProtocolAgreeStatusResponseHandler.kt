/*
 * Turns the protocol-status reply into one boolean for the callback. On success it passes the
 * reply's needResign flag, and it passes false when the request fails or decryption fails.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.app.AccountGalleryInfo

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.result.FailedResult

class NewProtocolAgreeStatusResponseHandler(
    val activity: PublishVideoActivity,
    private val callback: ((Boolean)->Unit),
    secure: Boolean
) : JsonSecureResponseHandler<AccountGalleryInfo>(secure) {
    override fun lifecycle(): PageLifecycle? {
        return activity
    }
    override fun failed(r: FailedResult) {
        super.failed(r)
        callback.invoke(false)
    }

    /**
     * Hands back the parsed reply unchanged; no transformation is applied here.
     */
    override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
        return data
    }

    override fun onDecryptSuccess(data: AccountGalleryInfo) {
        callback.invoke(data.needResign)
    }

    override fun onDecryptFailed() {
        callback.invoke(false)
    }
}
