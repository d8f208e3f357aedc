/*
 * Gson model of one favorite entry: the creation time, the acting user, the liked work as a
 * FeedCard, and the action type.
 */
package com.ss.android.evvidex.dynamic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import kotlin.jvm.JvmField

@KeepClassAndMembers
class FavoriteModel {

    @JvmField
    @SerializedName("created_at")
    var createdAt:String = ""
    @JvmField
    @SerializedName("user")
    var user:UserModel? = null
    /**
     * FavoriteResultJsonParser calls fromType() on this card after parsing, and skips it when it
     * is null.
     */
    @SerializedName("work")
    var feedCard:FeedCard? = null

    @JvmField
    @SerializedName("action_type")
    var actionType:String = ""
}
