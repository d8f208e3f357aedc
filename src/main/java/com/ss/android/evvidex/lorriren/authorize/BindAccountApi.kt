package com.ss.android.evvidex.lorriren.authorize

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.lorriren.agent.BindLorriRenInfo
import com.ss.android.evvidex.lorriren.agent.TCLorrirenAgent
import com.ss.android.evvidex.lorriren.bind.BindLorrirenResult
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

/**
 * The app server's calls for linking the account to the cloud album: the current bind state, and
 * the bind itself.
 */
object BindAccountApi {

    fun loadBindInfo(handler: JsonResponseHandler<BindLorriRenInfo>) {
        TCLorrirenAgent.isBindToLorriren(handler)
    }

    fun bindLorriren(handler: JsonResponseHandler<BindLorrirenResult>) {
        HttpAgent.post(Urls.TC_LORRIREN_BIND, HashMap<String, String>(), handler)
    }
}
