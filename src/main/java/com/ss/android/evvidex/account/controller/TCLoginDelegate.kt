/*
 * Gates an action behind login. checkLogin runs the callback with true at once if the account is
 * logged in; otherwise it opens LoginEntryActivity with a time-based check id and parks the
 * callback in a map under that id. onLoginResult later finds the callback by id, passes it the
 * outcome and removes it, so each parked callback runs at most once. The map is shared state of
 * this singleton.
 */
package com.ss.android.evvidex.account.controller

import android.annotation.SuppressLint
import android.content.Intent
import com.ss.android.evvidex.account.login.LoginEntryActivity
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import platform.http.PageLifecycle

object TCLoginDelegate {

    @JvmField val LOG_LOGIN_TYPE_PHONE = "cellphone"

    @JvmField val MESSAGE_CODE_TYPE_DYNAMIC_LOGIN = "dynamic_login"

    @JvmField val MESSAGE_CODE_TYPE_CHANGE_PASSWORD = "change_password"

    @JvmField val MESSAGE_CODE_TYPE_BIND_PHONE = "bind_phone"

    @JvmField val BIND_PHONE_ERROR_CONFLICT = 17


    /**
     * Keyed by check id; the suppression silences the lint hint to use a SparseArray for Long
     * keys.
     */
    @SuppressLint("UseSparseArrays")
    private val mCallbackMap = hashMapOf<Long, (Boolean) -> Unit>()

    /**
     * 检查登录
     */
    @JvmStatic
    fun checkLogin(lifecycle: PageLifecycle, callback: (Boolean) -> Unit) {
        val account = AccountManager.instance()
        if (account.isLogin) {
            callback.invoke(true)
            return
        }

        // With no page refer available, the method returns without opening login and without ever
        // invoking the callback.
        val refer = lifecycle.toPageRefer() ?: return
        val checkId = System.currentTimeMillis()
        lifecycle.startActivity(LoginEntryActivity.makeIntent(refer.pageName, checkId))

        mCallbackMap[checkId] = callback
    }

    fun onLoginResult(checkId: Long, isLogin: Boolean) {
        // Ids that were never stored, or were already handled, are ignored.
        if (mCallbackMap.containsKey(checkId)) {
            mCallbackMap[checkId]?.invoke(isLogin)
            mCallbackMap.remove(checkId)
        }
    }

    /**
     *  Activity 校验登录的结果回调
     */
    @JvmStatic
    fun onActivityResult(requestCode:Int, resultCode: Int, data:Intent?) :Boolean {
        // Returns false for every input, so callers always treat the result as not handled here.
        return false
    }

}
