/*
 * Serializable page of FeedCard posts with a next string and a more flag; missing keys leave an
 * empty list, an empty string and false.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * Describe： 圈收藏管理 model
 */
@KeepClassAndMembers
class CircleCollectionPostsResultModel : Serializable {

    @SerializedName("list")
    var feedList: ArrayList<FeedCard> = arrayListOf()

    @SerializedName("next")
    var next: String = ""

    @SerializedName("more")
    var more: Boolean = false
}
