/*
 * Runs as the login check's result callback. A false result does nothing, and true refreshes the
 * fragment before calling setNotLoginView(true).
 */
package com.ss.android.evvidex.feed.controller

/**
 * 登录结果的回调，登录成功后刷新页面并更新未登录视图
 * @property action SetNotLoginViewAction
 */
internal class SetNotLoginLoginCallback(private val action: SetNotLoginViewAction) : Function1<Boolean, Unit> {
    override fun invoke(loggedIn: Boolean) {
        if (loggedIn) {
            action.followFragment.refresh()
            action.followFragment.setNotLoginView(true)
        }
    }
}
