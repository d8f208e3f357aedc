/*
 * A FeedCard subclass that adds the acting user, creation time and action type, read from the same
 * JSON object as the card's own fields.
 */
package com.ss.android.evvidex.dynamic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.FeedCard
import kotlin.jvm.JvmField

/**
 * Description: 喜爱和收藏卡片
 *
 */
class FavoriteOrCollectionFeedCard : FeedCard(){

    @JvmField
    @SerializedName("user")
    var user:UserModel? = null

    @JvmField
    @SerializedName("created")
    var createdAt:String = ""

    @JvmField
    @SerializedName("action_type")
    var actionType:String = ""
}
