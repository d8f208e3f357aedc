/*
 * Serializable model of one live entry, filled by Gson from snake_case keys. It has helpers that
 * compare the status string against four fixed values.
 */
package com.ss.android.evvidex.main.live

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class LiveEntryItem : Serializable {
    @SerializedName("teacher_user")
    var teacher: SiteEntity? = null
    var video: VideoCard? = null
    /**
     * Status defaults to "", so none of the status checks is true until the JSON supplies a
     * matching value. A null status also matches none of them.
     */
    var status: String? = ""
    @SerializedName("audience_count")
    var audienceCount: Int = 0
    @SerializedName("live_url")
    var liveUrl: String? = ""
    /**
     * There is no SerializedName here, so Gson maps this field from the key "isMore".
     */
    var isMore: Boolean = false

    fun statusOpen() = status == STATUS_OPEN
    fun statusPrepare() = status == STATUS_PREPARE
    fun statusPlayback() = status == STATUS_PLAYBACK
    fun statusClose() = status == STATUS_CLOSE

    companion object {
        const val STATUS_OPEN = "open"
        const val STATUS_PREPARE = "prepare"
        const val STATUS_PLAYBACK = "playback"
        const val STATUS_CLOSE = "close"
    }
}
