/*
 * Gson-mapped payload of the confirm reply, holding a count and a list of post ids.
 */
package com.ss.android.evvidex.publish.onekey.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OneKeySubmitConfirmData : Serializable {
    @SerializedName("count")
    var count: Int = 0

    @SerializedName("post_ids")
    var postIds: ArrayList<Long> = arrayListOf()
}
