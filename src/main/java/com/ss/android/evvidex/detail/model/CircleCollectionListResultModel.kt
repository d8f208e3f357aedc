/*
 * Serializable page of collections that Gson fills from the list and more keys; missing keys leave
 * an empty list and false.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * Describe： 圈收藏管理列表
 */
@KeepClassAndMembers
class CircleCollectionListResultModel : Serializable {

    @SerializedName("list")
    var collectionList: ArrayList<CollectionResultModel> = arrayListOf()

    @SerializedName("more")
    var more: Boolean = false
}
