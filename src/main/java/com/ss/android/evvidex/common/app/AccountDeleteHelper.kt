/*
 * Handles account deletion and logout for the signed-in user. goVerifyPage opens the web
 * verification page only if the user has a mobile number. reqDelete and reqKeep both go through
 * doAccountOperate, which sends a PATCH request naming the action and reports success or failure
 * as a Boolean. A successful delete calls logout, which clears local account state and then
 * restarts the app at the splash screen.
 */
package com.ss.android.evvidex.common.app

import android.app.Activity
import com.bytedance.applog.AppLog
import com.ss.android.evvidex.account.model.DeviceHttpAgent
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.setting.model.UserSettingsModel
import com.ss.android.evvidex.splash.controller.SplashActivity
import com.ss.android.evvidex.topic.model.EmptyResult
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

object AccountDeleteHelper {

    fun goVerifyPage(activity: Activity, user: UserSettingsModel?) {
        // A null user counts the same as a null or empty number, so a toast is shown and no page
        // opens.
        if (user?.mobileNumber.isNullOrEmpty()) {
            ToastUtils.show("该帐号未绑定手机号, 请到“意见反馈”人工注销")
            return
        }
        IntentUtils.startWebViewActivity(activity, AppSettingConsts.accountDeleteVerify)
    }

    /**
     * 删除帐号
     */
    fun reqDelete() {
        doAccountOperate(action = "delete") {
            if (it) {
                logout()
            } else {
                ToastUtils.show("注销失败请重试")
            }
        }
    }

    fun logout() {
        AppUtil.clearAllAccount()
        AppUtil.clearCreateBloagData()
        AppUtil.removeCookie(EvviDexAppContext.context)
        AppLog.setUserID(0)
        DeviceHttpAgent.postDeviceAlways()
        // The navigation is posted to the main handler to run 200 ms later. The splash screen is
        // started from the top activity before clearActivities runs.
        EvviDexMethod.getMainHandler().postDelayed({
            EvviDexMethod.topActivity()?.let {
                // Only a BaseActivity on top starts the splash screen. If the top activity is of
                // another type, or there is none, the activities are only cleared.
                if (it is BaseActivity) {
                    SplashActivity.make(it, it.pageName)
                }
            }
            EvviDexMethod.clearActivities()
        }, 200)
    }

    /**
     * 保留帐号
     */
    fun reqKeep(callback: ((Boolean) -> Unit)?) {
        doAccountOperate("keep", callback)
    }

    /**
     * The action string is the only request field. On failure, super.failed runs its default
     * handling before the callback gets false. A null callback just drops the result.
     */
    private fun doAccountOperate(action: String, callback: ((Boolean) -> Unit)?) {
        val param = hashMapOf(
            "action" to action
        )
        HttpAgent.patch(Urls.TC_ACCOUNTS_OPERATE, param, object : JsonResponseHandler<EmptyResult>() {
            override fun success(data: EmptyResult) {
                callback?.invoke(true)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                callback?.invoke(false)
            }
        })
    }
}
