/*
 * Gson-mapped page of a task's works. Posts come from "works", and "more" tells whether another
 * page exists.
 */
package com.ss.android.evvidex.detail.contributiontask.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.PostCard

import java.io.Serializable

class ContributionTaskDetailWorkResultModel: Serializable {
    // 作品列表
    @SerializedName("works")
    var posts: ArrayList<PostCard>? = null

    // 是否有更多
    @SerializedName("more")
    var more: Boolean? = false
}
