/*
 * Asks whether the account must re-sign the new protocol and reports a boolean to the callback. It
 * passes needResign from a decrypted response, and false on request failure or decryption failure.
 * Decryption returns the payload unchanged, and the given page lifecycle is supplied to the
 * request handler.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.app.AccountGalleryInfo
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.result.FailedResult

class NewProtocolAgreeStatusHandler(private val activity: PageLifecycle, private val callback: (Boolean) -> Unit, isStringResult: Boolean) : JsonSecureResponseHandler<AccountGalleryInfo>(isStringResult) {
    override fun lifecycle(): PageLifecycle? {
        return activity
    }

    override fun failed(result: FailedResult) {
        callback(false)
    }

    override fun onDecryptSuccess(data: AccountGalleryInfo) {
        callback(data.needResign)
    }

    override fun onDecryptFailed() {
        callback(false)
    }

    override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
        return data
    }

}
