/*
 * Gson fills this page of conversations from the keys more, next and conversation_list. Any key
 * the response leaves out keeps its default of false or null.
 */
package com.ss.android.evvidex.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ChatConversationNewListResult : Serializable {
    @SerializedName("more")
    var more: Boolean = false

    @SerializedName("next")
    var next: String? = null
    @SerializedName("conversation_list")
    var chatConversationList: List<ChatConversationListItem>? = null
}
