/*
 * Holds notification routing fields read from JSON, plus string constants for position values.
 * Each field stays an empty string when its key is absent.
 */
package com.ss.android.evvidex.common.base.JSBridge

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NotificationModel : Serializable {

    @SerializedName("type")
    var type: String = ""

    @SerializedName("collection_id")
    var collectionId: String = ""

    @SerializedName("tag_id")
    var tagId: String = ""

    @SerializedName("position")
    var position: String = ""

    /**
     * Kept as the raw string from the pop key rather than a boolean, so callers must compare text.
     */
    @SerializedName("pop")
    var needPopBack: String = ""

    companion object {
        const val POSITION_CIRCLE_RECOMMEND = "recommend"
        const val POSITION_CIRCLE_NEW = "new"
        const val POSITION_CIRCLE_ALL = "all"
        const val POSITION_CIRCLE_PHOTOGRAPHER = "phtographer"
        const val POSITION_CIRCLE_COLLECTION = "top"
    }
}
