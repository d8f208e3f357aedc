/*
 * Receives push messages from the base receiver service and forwards each one to PushHandler.
 */
package com.ss.android.evvidex.push.model

import android.content.Context
import com.ss.android.newmedia.message.MessageReceiverService
import java.util.Locale

class MessageHandler: MessageReceiverService() {
    override fun onHandMessage(context: Context, type: Int, obj: String?, from: Int, extra: String?) {
        String.format(
            Locale.ENGLISH,
            "type-%d %s from-%d extra-%s", type,
            "$obj", from, "$extra")
        // Null payload or extra values pass through unchanged.
        PushHandler.handleMessagePush(context, type, obj, from, extra)
    }
}
