/*
 * Holds one page of posts read by Gson, with a paging timestamp, a posts count and the search and
 * request ids; the class is open so other models can extend it.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.PostCard

import java.io.Serializable

import kotlin.jvm.JvmField

open class PostListModel : Serializable {

    @SerializedName("beforeTimestamp")
    @JvmField
    var beforeTimestamp = 0

    @SerializedName("posts")
    @JvmField
    var posts = 0

    @SerializedName("post_list")
    @JvmField
    var postList = ArrayList<PostCard>()

    @SerializedName("search_id")
    @JvmField
    var searchId: String? = ""

    /**
     * Unlike the other fields, this has no JvmField, so Java reaches it through getter and setter.
     */
    @SerializedName("request_id")
    var requestId: String? = ""

}
