/*
 * Runs the check-in flow for a page. onCheckIn sends logged-out users to login; otherwise it asks
 * checkInState whether the user has already checked in. If so, it opens the check-in intro page;
 * if not, it posts the check-in, logs the event and then loads the point status to show the equity
 * dialog. The optional callback receives true once the user is or becomes checked in, and false
 * when login is missing or the check-in request fails. Every network call is tied to the caller's
 * PageLifecycle.
 */
package com.ss.android.evvidex.equity

import android.util.Log

import com.ss.android.evvidex.account.login.LoginEntryActivity
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.dialog.controller.DialogFactory
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.equity.model.SignInStateModel
import com.ss.android.evvidex.mine.home.pointStatus.PointStatusResponseHandler
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel
import com.ss.android.evvidex.mine.model.UserHttpAgent

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

/**
 * 协助实现签到功能
 */
object TCCheckInDelegate {

    private const val TAG = "TCCheckInDelegate"

    // 签到权益介绍页
    private const val URL_CHECK_IN = "evvidex://?type=link&link_url=https%3A%2F%2Fm.appbeta.checkin.example%2Fapp-point%3Fno_more%3D1%26no_inset%3D1"

    @JvmOverloads
    @JvmStatic
    fun onCheckIn(
        pageLifecycle: PageLifecycle,
        entryFrom: String, // 仅用于记录打点参数
        onCheckedIn: ((Boolean) -> Unit)? = null,
    ) {
        // Without login, the login screen opens only when the page yields a refer to name it, and
        // the callback gets false either way.
        if (!AccountManager.instance().isLogin) {
            pageLifecycle.toPageRefer()?.let { refer ->
                pageLifecycle.startActivity(LoginEntryActivity.makeIntent(refer.pageName, System.currentTimeMillis()))
            }
            onCheckedIn?.invoke(false)
            return
        }
        // A failed status query reports false, so this path then attempts a fresh check-in.
        checkInState(pageLifecycle) { isCheckedIn ->
            if (isCheckedIn) {
                jump2CheckInPage(pageLifecycle)
                onCheckedIn?.invoke(true)
            } else {
                EquityHttpAgent.onCheckIn(object : JsonResponseHandler<Any>() {
                    override fun lifecycle(): PageLifecycle = pageLifecycle

                    override fun success(data: Any) {
                        // The callback fires on check-in success before the point status is
                        // loaded, so its true does not wait for the dialog.
                        CheckInLogHelper.onCheckInEvent(entryFrom)
                        onCheckedIn?.invoke(true)
                        UserHttpAgent.getPointStatus(object : PointStatusResponseHandler<V2StatusModel>() {
                            override fun lifecycle(): PageLifecycle = pageLifecycle
                            override fun success(status: V2StatusModel) {
                                // The dialog needs an activity's fragment manager; if the
                                // lifecycle has no activity, nothing is shown.
                                pageLifecycle.toActivity()?.let { activity ->
                                    DialogFactory(activity.supportFragmentManager, null).showCheckInEquityDialogFragment(status)
                                }
                            }

                            override fun failed(result: FailedResult) {
                                // A point-status failure is marked handled before the default
                                // handling and does not touch the callback, which has already
                                // received true.
                                result.setIsHandled(true)
                                super.failed(result)
                            }
                        })
                    }

                    override fun failed(result: FailedResult) {
                        // Default failure handling runs first, and then the caller learns the
                        // check-in did not happen.
                        super.failed(result)
                        onCheckedIn?.invoke(false)
                    }
                })
            }
        }
    }

    @JvmStatic
    fun checkInState(pageLifecycle: PageLifecycle, callback: (Boolean) -> Unit) {
        // A logged-out user is reported as not checked in without any request.
        if (!AccountManager.instance().isLogin) {
            callback(false)
        } else {
            EquityHttpAgent.getCheckInStatus(AccountManager.userId, object : JsonResponseHandler<SignInStateModel>() {
                override fun lifecycle(): PageLifecycle = pageLifecycle

                override fun success(data: SignInStateModel) {
                    callback(data.isCheckedIn())
                }

                override fun failed(result: FailedResult) {
                    super.failed(result)
                    callback(false)
                }

            })
        }
    }

    @JvmStatic
    fun jump2CheckInPage(pageLifecycle: PageLifecycle) {
        // Any exception from the URL jump is caught and dropped, so callers such as onCheckIn
        // still reach their callback.
        runCatching {
            BridgeUtil.jumpByUrl(pageLifecycle, URL_CHECK_IN)
        }.onFailure { }
    }

    @JvmStatic
    private fun onCheckInByMockData(pageLifecycle: PageLifecycle, onCheckedIn: (Boolean) -> Unit) {
        // Reports success without any request and shows the dialog built from
        // V2StatusModel.makeMockData(); the repeated warning makes mock results stand out in the
        // log.
        repeat(4) {
            Log.w(TAG, "【WARNING】【WARNING】【WARNING】重要的事情说三遍: 签到结果是 mock 的!!!!!!!")
        }
        onCheckedIn(true)
        pageLifecycle.toActivity()?.let { activity ->
            DialogFactory(activity.supportFragmentManager, null).showCheckInEquityDialogFragment(V2StatusModel.makeMockData())
        }
    }

}
