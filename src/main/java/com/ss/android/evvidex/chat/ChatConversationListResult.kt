/*
 * Holds one page of a chat conversation list as Gson reads it. It carries a paging flag, a
 * next-page marker, the conversations under the key conversation_list, and the raw result and
 * message strings.
 */
package com.ss.android.evvidex.chat

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class ChatConversationListResult : Serializable {
    var more: Boolean = false
    var result: String? = null

    @SerializedName("conversation_list")
    var conversationList: List<ChatConversationListItem>? = null
    var message: String? = null
    /**
     * Starts at -1, so a value of -1 means the response did not supply a count.
     */
    var appendSize: Int = -1//新增数据量
    var next: String? = "" // 下页标记
}
