package com.ss.android.evvidex.lorriren.moment

import android.Manifest
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.mine.model.UserHttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

/**
 * The user's leave for moments: storage, asked on the page (moments are made from the phone's
 * photos), then the account's moments switch, turned on at the app server. Answers whether both
 * came.
 */
object MomentAuthorizer {
    private val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun requestAuthorize(lifecycle: PageLifecycle, callback: (Boolean) -> Unit) {
        val permissions = when (lifecycle) {
            is BaseFragment -> lifecycle.permissionDelegate
            is BaseActivity -> lifecycle.permissionDelegate
            else -> return callback(false)
        }
        permissions.checkAndRequestOnAllGranted(lifecycle, STORAGE) { granted ->
            if (!granted) {
                callback(false)
                return@checkAndRequestOnAllGranted
            }
            UserHttpAgent.postMomentState(true, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? = lifecycle

                override fun success() {
                    AccountManager.instance().momentOpen = true
                    callback(true)
                }

                override fun failed(r: FailedResult) {
                    super.failed(r)
                    callback(false)
                }
            })
        }
    }
}
