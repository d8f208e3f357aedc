package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

/**
 * One page of the user's earlier posts. itemsList is not in the response: PublishHttpAgent
 * groups postList into rows for the list.
 */
@KeepClassAndMembers
class HistoryBlogResultModel : Serializable {
    @SerializedName("post_list")
    var postList: ArrayList<PostCard> = ArrayList()

    @SerializedName("more")
    var isMore: Boolean = false

    @SerializedName("before_timestamp")
    var beforeTimestamp: Int = 0

    @SerializedName("st_img_count")
    var authPicCount: Int = 0

    @Transient
    var itemsList: List<List<PostCard>> = ArrayList()
}
