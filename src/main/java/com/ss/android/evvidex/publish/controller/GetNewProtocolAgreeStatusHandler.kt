/*
 * Response handler that reports whether the account must re-sign the protocol. A successful
 * decrypt passes needResign to the callback, while a request failure or a decryption failure
 * passes false, so errors do not demand re-signing. decrypt returns the payload unchanged, and
 * responses follow the activity's lifecycle.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.app.AccountGalleryInfo
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.result.FailedResult

class GetNewProtocolAgreeStatusHandler(val activity: NewBasePublishActivity, private val callback: ((isSign: Boolean) -> Unit), secure: Boolean) : JsonSecureResponseHandler<AccountGalleryInfo>(secure) {

    override fun lifecycle(): PageLifecycle? {
        return activity
    }

    override fun failed(r: FailedResult) {
        callback.invoke(false)
    }

    override fun onDecryptSuccess(data: AccountGalleryInfo) {
        callback.invoke(data.needResign)
    }

    override fun onDecryptFailed() {
        callback.invoke(false)
    }

    override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
        return data
    }
}
