/*
 * Gson model for the response to posting a chat message, where snake_case JSON keys map to
 * camelCase properties.
 */
package com.ss.android.evvidex.chat

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class ChatPostMessageResult:Serializable {
    @SerializedName("cnv_id")
    var cnvId: String? = null
    var message: String? = null
    var result: String? = null
    /**
     * The default is "" rather than null when the key is absent from the JSON.
     */
    @SerializedName("msg_id")
    var msgId: String=""
}
