/*
 * Gson-mapped collection record with ids, name, cover URL, post count, works, top flag, tag and
 * message. Each field defaults to empty, zero, false or null when its key is missing.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class CollectionResultModel {

    @SerializedName("id")
    var collectionId: String = ""

    @SerializedName("tag_id")
    var tagId: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("cover_url")
    var cover_url: String = ""

    /**
     * The posts key holds only a count; the cards themselves come from the list key into works.
     */
    @SerializedName("posts")
    var postCount: Int = 0

    @SerializedName("list")
    var works: ArrayList<FeedCard> = arrayListOf()

    @SerializedName("is_top")
    var isTop: Boolean = false

    @SerializedName("tag")
    var collectionTag: TagModel? = null

    @SerializedName("msg")
    var info: String = ""
}
