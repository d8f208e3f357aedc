/*
 * Gson-mapped conversation row shown by ChatConversationListItemHolder. read decides whether the
 * unread_num badge appears, updated is parsed for the time label, and user supplies the avatar and
 * name.
 */
package com.ss.android.evvidex.chat

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class ChatConversationListItem: Serializable {
    var updated: String? = null
    var excerpt: String? = null
    @SerializedName("unread_num")
    var unread_num = 0

    @SerializedName("read")
    var read = true

    /** 是否官方 */
    @SerializedName("is_authority")
    var isAuthority = false

    @SerializedName("cnv_id")
    var cnvId: String? = null
    var user: SiteEntity? = null
}
