/*
 * Serializable Gson response model for related recommendations: a read-history flag, a list of
 * post cards and a paging flag.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
class RelateRecommendResultModel : Serializable {
    /**
     * 是否已读
     */
    @SerializedName("is_history")
    @JvmField
    var isHistory: Boolean = false
    /**
     * 图集
     */
    @SerializedName("post_list")
    @JvmField
    var postList = ArrayList<PostCard>()

    /**
     * 分页标识：true表示还有更多数据、false表示是末页
     */
    @SerializedName("more")
    @JvmField
    var more: Boolean=true
}
