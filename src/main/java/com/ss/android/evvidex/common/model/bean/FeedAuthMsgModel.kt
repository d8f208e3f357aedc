/*
 * Carries a cover image URL, a name and a reward text parsed by Gson; only coverUrl may be null,
 * and the other two default to empty strings.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class FeedAuthMsgModel: Serializable {
    @SerializedName("cover_url")
    var coverUrl:String? = null
    @SerializedName("name")
    var name:String = ""
    @SerializedName("reward")
    var reward:String = ""
}
