/*
 * Sends equity requests to the server: each method builds a string parameter map and issues a GET
 * through HttpAgent to an address from Urls. The parsed result or failure goes to the
 * JsonResponseHandler the caller passes in. The object keeps no state, so calls need no particular
 * order.
 */
package com.ss.android.evvidex.equity

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.equity.model.BlockchainCochainWorks
import com.ss.android.evvidex.equity.model.SignInStateModel

import java.util.HashMap

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object EquityHttpAgent {

    /**
     * The userId goes to Urls to build the address, so the parameter map stays empty.
     */
    fun getCheckInStatus(userId: String, handler: JsonResponseHandler<SignInStateModel>) {
        val params = HashMap<String, String>()
        HttpAgent.get(Urls.getCheckInStatus(userId), params, handler)
    }

    fun onCheckIn(handler: JsonResponseHandler<Any>) {
        val params = HashMap<String, String>()
        HttpAgent.get(Urls.onCheckIn(), params, handler)
    }

    /**
     * page, count and status are sent as decimal strings, for example page 2 becomes "2". next is
     * sent unchanged, even when it is empty.
     */
    fun getBlockchainCochainWroks(page: Int, count: Int, status: Int, next:String, handler: JsonResponseHandler<BlockchainCochainWorks>) {
        val params: MutableMap<String, String> = HashMap()
        params["page"] = page.toString()
        params["count"] = count.toString()
        params["status"] = status.toString()
        params["next"] = next
        HttpAgent.get(Urls.getBlockchainCochainWorks(), params, handler)
    }


    fun imgAddLedger(itemId: String, handler: JsonResponseHandler<Any>) {
        val params: MutableMap<String, String> = HashMap()
        params["item_id"] = itemId
        // item_type is fixed, so this call only ever registers an item as an image.
        params["item_type"] = "image"
        HttpAgent.get(Urls.imageAddLedger(), params, handler)
    }

    fun verificationApply(handler: JsonResponseHandler<Any>) {
        val params = HashMap<String, String>()
        HttpAgent.get(Urls.verificationApply(), params, handler)
    }

}
