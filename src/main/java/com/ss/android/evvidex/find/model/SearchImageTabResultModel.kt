/*
 * Gson model for the image-search tab reply, mapping the JSON key data onto a PostListModel field
 * that defaults to a new instance.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class SearchImageTabResultModel : Serializable {
    @SerializedName("data")
    @JvmField
    var data: PostListModel = PostListModel()
}
