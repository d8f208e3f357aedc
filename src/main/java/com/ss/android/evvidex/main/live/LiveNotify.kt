/*
 * Gson-mapped live notification. LiveEntryResponse builds a popup from it only when teacher is
 * non-null and liveUrl is not blank.
 */
package com.ss.android.evvidex.main.live

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class LiveNotify: Serializable {
    var title: String? = ""
    var content: String? = ""
    @SerializedName("audience_count")
    var audienceCount: Int = 0
    @SerializedName("teacher_user")
    var teacher: SiteEntity? = null
    @SerializedName("live_url")
    var liveUrl: String? = ""
}
