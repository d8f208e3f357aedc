/*
 * Holds one popup entry mapped by Gson: an event id, a submit id, title, subtitle and content
 * text, and the posts it lists.
 */
package com.ss.android.evvidex.publish.onekey.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OneKeySubmitPopupModel : Serializable {
    @SerializedName("event_id")
    var eventId: Long = 0L

    @SerializedName("submit_id")
    var submitId: Long = 0L

    @SerializedName("title")
    var title: String = ""

    @SerializedName("subtitle")
    var subtitle: String = ""

    @SerializedName("content")
    var content: String = ""

    @SerializedName("posts")
    var posts: ArrayList<OneKeySubmitPostModel> = arrayListOf()
}
