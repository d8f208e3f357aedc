/*
 * Wraps the red packet requests, each sent through HttpAgent with a handler that is either
 * supplied by the caller or built here. Most calls pass the parsed result straight to the caller's
 * handler. openRedPacket(Int) instead publishes the parsed entity on the default EventBus.
 * openRedPacket(handler) signs its POST with a timestamp, a nonce and a fixed key.
 */
package com.ss.android.evvidex.account.model

import com.ss.android.evvidex.common.entity.OpenRedPacketResult
import com.ss.android.evvidex.common.eventbus.OpenRedPacketEvent
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.StringUtil
import de.greenrobot.event.EventBus
import java.util.Collections
import java.util.HashMap
import java.security.SecureRandom
import kotlin.jvm.JvmStatic
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object RedPacketHttpAgent {

    @JvmStatic
    fun tryShowRedPacket(jsonHandler: JsonResponseHandler<RedPacketResultModel>) {
        HttpAgent.get(Urls.TC_RED_PACKET_TIP, null, jsonHandler)
    }

    @JvmStatic
    fun openRedPacket(jsonHandler: JsonResponseHandler<OpenRedPacketModel>) {
        // Seconds since the epoch, not milliseconds.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // A signed Long, so the nonce may start with "-".
        val nonce = SecureRandom().nextLong().toString()

        val appKey = "YOUR_RED_PACKET_SIGN_KEY"
        val signatureList: MutableList<String> = ArrayList()
        signatureList.add(timestamp)
        signatureList.add(nonce)
        signatureList.add(appKey)
        // Sorting in natural String order fixes the concatenation order no matter how the parts
        // were added. For example, a nonce "-42" sorts before a digit-led timestamp, because '-'
        // comes before the digits.
        Collections.sort(signatureList)
        val sb = StringBuilder()
        for (signature in signatureList) {
            sb.append(signature)
        }
        val signature: String? = StringUtil.sha1(sb.toString())

        val params = HashMap<String, String?>()
        // If sha1 returns null, the request is sent without a signature parameter.
        if (signature != null) {
            params["signature"] = signature
        }

        params["timestamp"] = timestamp
        params["nonce"] = nonce

        HttpAgent.post(Urls.TC_OPEN_RED_PACKET, params, jsonHandler)
    }

    @JvmStatic
    fun openRedPacket(redPacketId: Int) {
        val params = HashMap<String, String?>()
        params["id"] = redPacketId.toString()
        // Only success is overridden here. The entity is delivered through OpenRedPacketEvent, not
        // returned to the caller.
        val jsonHandler = object : JsonResponseHandler<OpenRedPacketResult>() {
            override fun success(result: OpenRedPacketResult) {
                EventBus.getDefault().post(OpenRedPacketEvent(result.redPacketEntity))
            }
        }
        HttpAgent.get(Urls.TC_ASSIGNMENT_HONGBAO, params, jsonHandler)
    }

    @JvmStatic
    fun isPost(jsonHandler: JsonResponseHandler<IsPostModel>) {
        HttpAgent.get(Urls.TC_ASSIGNMENT_VOICE, null, jsonHandler)
    }

}
