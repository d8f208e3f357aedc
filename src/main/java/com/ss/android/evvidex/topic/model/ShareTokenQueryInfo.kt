/*
 * Gson-mapped server reply to a share token query; ShareTagTokenHelper reads tagId and inviterId
 * from it.
 */
package com.ss.android.evvidex.topic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class ShareTokenQueryInfo {
    @SerializedName("tag_id")
    val tagId: String? = ""
    @SerializedName("user_id")
    val userId: String? = ""
    @SerializedName("inviter_id")
    val inviterId: String? = ""
    @SerializedName("is_guest")
    var isGuest: Boolean = false
        /**
         * The setter is private, so outside code can only read the value that deserialization
         * stores.
         */
        private set
}
