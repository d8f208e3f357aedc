/*
 * Gson model for one page of chat messages, holding the messages, the paging value next,
 * permission and input-hint fields, and notify counters; Serializable lets it travel in bundles.
 */
package com.ss.android.evvidex.chat

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class ChatMessageListResult : Serializable {
    var message: String? = null
    var result: String? = null
    var next: String? = null
    var notifyEnd = 0

    /**
     * JSON keys differ from the property names, so Gson maps them through SerializedName.
     */
    @SerializedName("message_list")
    var responseMessages: MutableList<ChatMessageItem>? = null

    @SerializedName("is_authority")
    var isAuthority = false

    @SerializedName("input_tips")
    var inputHint = ""

    var notifyStart = 0
    var nofifyMiddle = 0
}
