/*
 * Wraps a topic list response of tags, messages, a list type and a total; typeIsHot gives false
 * for a null type.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TopicListModel : Serializable {

    @SerializedName("type")
    private val type: String? = null

    @SerializedName("tags")
    private val tagList: ArrayList<TagModel>? = null

    @SerializedName("messages")
    private val messages: ArrayList<FeedAuthMsgModel>? = null

    var total = 0

    /**
     * Returns a new empty list when the key was absent, so callers never see null.
     */
    fun getTagList(): ArrayList<TagModel> = tagList ?: ArrayList()

    fun getMsgList(): ArrayList<FeedAuthMsgModel> = messages ?: ArrayList()

    fun typeIsHot(): Boolean {
        return type.equals("hot")
    }
}
