/*
 * Queries the TC_LORRIREN_IS_BIND endpoint for binding state and chooses the screen an entry opens
 * from the result. The query can hand the raw response to a caller's handler or reduce it to a
 * nullable callback.
 */
package com.ss.android.evvidex.lorriren.agent

import android.content.Intent
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.lorriren.bind.EverBindAccountActivity
import com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

object TCLorrirenAgent {
    /**
     * Gives Java callers a static getter for the singleton, and that getter returns the object
     * itself.
     */
    @JvmStatic
    val instance: TCLorrirenAgent
        get() = this

    fun isBindToLorriren(handler: JsonResponseHandler<BindLorriRenInfo>) {
        HttpAgent.get(Urls.TC_LORRIREN_IS_BIND, null, handler)
    }

    fun checkBindToLorriRen(pageLifecycle: PageLifecycle?, callback: (BindLorriRenInfo?) -> Unit) {
        HttpAgent.get(Urls.TC_LORRIREN_IS_BIND, null, object : JsonResponseHandler<BindLorriRenInfo>() {
            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }

            override fun success(data: BindLorriRenInfo) {
                callback(data)
            }

            override fun failed(r: FailedResult) {
                // After the base failure handling runs, the failure is marked handled and the
                // callback gets null. Callers therefore get exactly one call, whether the request
                // succeeds or fails.
                super.failed(r)
                r.setIsHandled(true)
                callback(null)
            }
        })
    }

    /** Where a cloud-album entry leads: the album's home once the account is bound to it, else the binding. */
    fun entryIntent(pageRefer: String, info: BindLorriRenInfo): Intent =
        if (info.isBind) LorrirenHomeTabActivity.createIntent(pageRefer) else EverBindAccountActivity.createIntent(pageRefer)
}
