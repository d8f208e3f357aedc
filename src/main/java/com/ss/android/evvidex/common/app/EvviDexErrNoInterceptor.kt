/*
 * Handles failed results whose error number is 13 by showing a maintenance dialog with the
 * server's message on the top activity. The dialog appears only when that activity is an active
 * BaseActivity.
 */
package com.ss.android.evvidex.common.app

import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.BaseActivity
import platform.http.responsehandler.ErrNoInterceptor
import platform.http.result.ErrNoFailedResult

object EvviDexErrNoInterceptor : ErrNoInterceptor {

    @JvmStatic
    fun instance() = this

    override fun handle(result: ErrNoFailedResult): Boolean {
        if (result.errNo == 13) {
            val activity = EvviDexMethod.topActivity()
            if (activity is BaseActivity) {
                if (activity.isActive) {
                    activity.dialogFactory.showMaintainDialog(result.errMsg)
                }
            }
            // Code 13 reports true even when no dialog was shown.
            return true
        }
        return false
    }
}
