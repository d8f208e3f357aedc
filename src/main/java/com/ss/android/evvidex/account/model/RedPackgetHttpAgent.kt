/*
 * Requests the red packet tip with a plain GET, and opens a red packet with a signed POST that
 * carries a timestamp and a random nonce. Each method passes its response to the caller's JSON
 * handler, and nothing is kept between calls.
 */
package com.ss.android.evvidex.account.model

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.StringUtil
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import java.security.SecureRandom

object RedPackgetHttpAgent {

    @JvmStatic
    fun tryShowRedPacket(handler: JsonResponseHandler<RedPacketResultModel>) {
        val url = Urls.TC_RED_PACKET_TIP
        HttpAgent.get(url, null, handler)
    }

    @JvmStatic
    fun openRedPacket(handler: JsonResponseHandler<OpenRedPacketModel>) {
        val url = Urls.TC_OPEN_RED_PACKET
        val map = HashMap<String, String>()
        // The timestamp is in whole seconds, so the same string goes into both the signature and
        // the posted parameters.
        val tempsec = (System.currentTimeMillis() / 1000).toString()
        // The value can be negative, so the nonce may start with "-".
        val nonce = SecureRandom().nextLong().toString()
        val clientKey = "YOUR_CLIENT_KEY"
        // signature is the SHA-1 of timestamp, nonce and key, sorted and concatenated
        val tmpList = arrayListOf(tempsec, nonce, clientKey)
        // Lexicographic sorting makes the signed string independent of list order, and a
        // "-"-prefixed nonce sorts before digit-leading values.
        tmpList.sort()
        val stringBuilder = StringBuilder()
        for (item in tmpList) {
            stringBuilder.append(item)
        }
        val signatureString = StringUtil.sha1(stringBuilder.toString())
        // If the hash comes back null, the request is still posted, with only the timestamp and
        // nonce.
        signatureString?.let {
            map.put("signature", signatureString)
        }
        map.put("timestamp", tempsec)
        map.put("nonce", nonce)
        HttpAgent.post(url, map, handler)
    }
}
