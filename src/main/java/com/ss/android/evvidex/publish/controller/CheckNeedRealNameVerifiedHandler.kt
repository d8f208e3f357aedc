/*
 * Handles the server's publish-check response and decides whether publishing may continue. When
 * real-name verification is not needed, it invokes the continuation callback directly. Otherwise
 * it shows a dialog whose confirm action opens the user auth agreement screen and whose cancel
 * action shows a toast, and the callback is not invoked on that path. Responses are tied to the
 * activity's lifecycle.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.publish.model.PublishCheckParamModel
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class CheckNeedRealNameVerifiedHandler(val activity: NewBasePublishActivity, private val callback: (() -> Unit)) : JsonResponseHandler<PublishCheckParamModel>() {

    override fun lifecycle(): PageLifecycle? {
        return activity
    }

    override fun success(data: PublishCheckParamModel) {
        if (!data.needRealNameVerified) {
            callback.invoke()
            return
        }
        TCDialogs.showCommonTheme3Dialog(
            activity,
            null,
            activity.resources.getString(R.string.title_complete_info),
            data.realNameVerifiedTitle?:"",
            activity.resources.getString(R.string.complete_info_immediately),
            activity.resources.getString(R.string.ss_cancel),
            false,
            false,
            false,
            false,
            {
                val intent = UserAuthAgreementActivity.makeIntent(
                    activity,
                    0,
                    false,
                    true
                )
                activity.startActivity(intent)
            },
            {
                ToastUtils.showCenter("需要完善供稿信息哦")
            }
        )
    }

    override fun failed(r: FailedResult) {
        // Base failure handling runs first, then publishing proceeds anyway, so a failed check
        // does not block it.
        super.failed(r)
        callback.invoke()
    }
}
