/*
 * Homepage message entry with a cover URL, a link and an unread count; the count starts at -1, so
 * a missing "unread_num" differs from a real zero.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class HomepageMessage: Serializable {
    @SerializedName("cover_url")
    var coverUrl: String = ""
    var url: String = ""
    @SerializedName("unread_num")
    var unreadNumber: Int = -1
}
