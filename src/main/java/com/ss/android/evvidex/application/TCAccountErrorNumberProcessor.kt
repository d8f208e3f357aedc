/*
 * Global HTTP error-number hook that reacts to error numbers 1 and 2 while a user is logged in. It
 * clears accounts and cookies, marks the result handled and returns true. The toast and restart
 * into the splash screen happen at most once per minute.
 */
package com.ss.android.evvidex.application

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.splash.controller.SplashActivity
import platform.android.util.ToastUtils
import platform.http.responsehandler.AbstractJsonResponseHandler
import platform.http.result.ErrNoFailedResult

/**
 * 处理Http请求中错误码为登录失效的情况
 */
class TCAccountErrorNumberProcessor : AbstractJsonResponseHandler.GlobalErrorNumberProcessor {

    private var mLastToastTime = 0L
    /**
     * 60,000 ms; with the last toast at 0, a second expiry at 30,000 ms is still cleared and
     * reported handled but shows no toast and starts no redirect.
     */
    private val mToastGap = 1 * 60 * 1000

    override fun process(errorNumber: ErrNoFailedResult): Boolean {
        var handled = false
        // Results already marked handled are skipped, so one failed result is not processed twice.
        if (AccountManager.instance().isLogin && !errorNumber.isHandled && (errorNumber.errNo == 1 || errorNumber.errNo == 2)) {
            AppUtil.clearAllAccount()
            AppUtil.removeCookie(EvviDexApplication.instance())
            errorNumber.setIsHandled(true)
            handled = true
            val time = System.currentTimeMillis()
            if (time - mLastToastTime > mToastGap) {
                mLastToastTime = time
                ToastUtils.show(R.string.your_login_state_expired_please_login)
                // Failures while finding activities or launching the splash are printed and
                // swallowed, so the handled result is still returned.
                try {
                    val activity = EvviDexMethod.findActivity(SplashActivity::class.java)
                    // The redirect runs when no SplashActivity is found or the found one is not
                    // finishing; it is skipped only while an existing splash is finishing.
                    if (null == activity || !activity.isFinishing) {
                        EvviDexMethod.clearActivities()
                        val intent = SplashActivity.make("login_redirect", true)
                        IntentUtils.startActivity(EvviDexApplication.instance(), intent)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        return handled
    }
}
