/*
 * A feed message entry whose type, count, cover URL, tag name and tag id are mapped by Gson. The
 * class is open so subclasses inherit these fields, and count and tagId stay 0 when their keys are
 * absent.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
open class FeedMsgModel: Serializable {
    companion object {
        const val TYPE_COMMENTS = "comments"
    }
    @SerializedName("type")
    var type:String? = null
    @SerializedName("count")
    var count:Int = 0
    @SerializedName("cover_url")
    var coverUrl:String? = null
    @SerializedName("tag_name")
    var tagName:String? = null
    @SerializedName("tag_id")
    var tagId:Int = 0
}
