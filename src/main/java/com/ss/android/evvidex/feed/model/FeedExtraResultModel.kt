/*
 * Gson-mapped entry of one extra-info bar, with an id, a type string compared against "1" (post)
 * and "2" (video), a text, an optional name and an optional course group.
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class FeedExtraResultModel: Serializable{
    companion object{
        const val FEED_EXTRA_INFO_TYPE_POST = "1"
        const val FEED_EXTRA_INFO_TYPE_VIDEO = "2"
    }

    @SerializedName("id")
    var id: String = ""

    /**
     * 内容类型（1 作品  2 视频）
     */
    @SerializedName("type")
    var type: String = ""

    @SerializedName("text")
    var text: String = ""

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("courseBar")
    var courseBarInfo: CourseGroup? = null
}
