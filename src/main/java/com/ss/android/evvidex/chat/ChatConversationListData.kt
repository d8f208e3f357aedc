/*
 * Serializable Gson model whose conversation_list field is read as an integer, defaulting to zero.
 */
package com.ss.android.evvidex.chat

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class ChatConversationListData : Serializable {
    @SerializedName("conversation_list")
    var conversations = 0
}
