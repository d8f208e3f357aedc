/*
 * Serializable wrapper that Gson fills with a single collection; it stays null when the collection
 * key is absent.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * Describe： 圈收藏管理 model
 */
@KeepClassAndMembers
class CircleCollectionInfoResultModel : Serializable {

    @SerializedName("collection")
    var collection: CollectionResultModel? = null

}
