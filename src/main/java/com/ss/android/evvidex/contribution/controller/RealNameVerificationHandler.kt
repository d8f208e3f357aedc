/*
 * Handles the publish-check response. If real-name verification is not needed, it continues the
 * flow through the callback. Otherwise it shows a dialog that opens the user auth agreement screen
 * on confirm and shows a reminder toast on cancel. If the request fails, the publish progress
 * dialog is dismissed and a retry toast is shown via the fragment's handler.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.publish.model.PublishCheckParamModel
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class RealNameVerificationHandler constructor(private val fragment: ContributionDetailFragment, private val callback: () -> Unit) : JsonResponseHandler<PublishCheckParamModel>() {

    override fun lifecycle(): PageLifecycle? {
        return fragment
    }

    override fun success(data: PublishCheckParamModel) {
        if (!data.needRealNameVerified) {
            callback.invoke()
            return
        }
        // The callback is not invoked on this path, so the flow stops here. A null
        // realNameVerifiedTitle is passed as an empty string.
        TCDialogs.showCommonTheme3Dialog(fragment, null, fragment.resources.getString(R.string.title_complete_info), data.realNameVerifiedTitle
                ?: "",
                fragment.resources.getString(R.string.complete_info_immediately),
                fragment.resources.getString(R.string.ss_cancel), false, false, false, false,
                {
                    // When the activity context is null, confirming does nothing.
                    if (fragment.activityContext != null) {
                        fragment.startActivity(UserAuthAgreementActivity.makeIntent(fragment.activityContext!!, 0, false, true))
                    }
                },
                {
                    ToastUtils.showCenter("需要完善供稿信息哦")
                })
    }

    override fun failed(iResult: FailedResult) {
        super.failed(iResult)
        fragment.mHandler.post {
            fragment.dismissPublishProgressDialog()
            ToastUtils.showCenter("网络异常，请重试")
        }
    }
}
