/*
 * Fetches the user's gallery account info and reports through the callback whether the user must
 * re-sign. A failed request or a failed decryption reports false. The handler is built with the
 * app's sensitive-info encryption flag and is tied to the fragment as its page lifecycle.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.main.model.MainHttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.result.FailedResult

class CheckTKUserNeedResign constructor(private val fragment: ContributionDetailFragment) : ((Boolean) -> Unit) -> Unit {

    override fun invoke(callback: (Boolean) -> Unit) {
        MainHttpAgent.getPhotoGalleryUserInfo(object : JsonSecureResponseHandler<AccountGalleryInfo>(
            AppSettingManager.isSensitiveInfoEncrypted
        ) {
            override fun lifecycle(): PageLifecycle? {
                return fragment
            }

            override fun failed(iResult: FailedResult) {
                super.failed(iResult)
                // Failure is reported as false, so the caller's flow still gets an answer and
                // treats it as no re-sign needed.
                callback.invoke(false)
            }

            override fun onDecryptSuccess(data: AccountGalleryInfo) {
                callback.invoke(data.needResign)
            }

            override fun onDecryptFailed() {
                callback.invoke(false)
            }

            override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
                // Returns the parsed object unchanged, so decryption passes it straight through.
                return data
            }
        })
    }
}
