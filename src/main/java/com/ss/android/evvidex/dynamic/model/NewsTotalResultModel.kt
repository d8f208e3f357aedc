package com.ss.android.evvidex.dynamic.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * 未属性总数
 */
@KeepClassAndMembers
class NewsTotalResultModel : Serializable {
    @SerializedName("newFollowers") @JvmField var newFollowers = 0       //新关注
    @SerializedName("newsTotal") @JvmField var newsTotal = 0             //动态里面的unRedDot
    var newVisitors = 0             //新访客
    @SerializedName("newFavorites") @JvmField var newFavorites = 0       //新喜欢
    @SerializedName("newNotifications") @JvmField var newNotifications = 0 //新通知
    @SerializedName("news_collections") @JvmField var newsCollections = 0 //新收藏
    @SerializedName("commentsTotal") @JvmField var commentsTotal = 0      //评论
    @SerializedName("hotCommentsTotal") @JvmField var hotCommentsTotal = 0   //推荐评论
    /**
     * total is read from total_v2, not from a total key.
     */
    @SerializedName("total_v2") @JvmField var total = 0                      //实际显示的total
    @SerializedName("unread_messages") @JvmField var unreadMessages = 0 //未读总数

    @SerializedName("new_reward_money") @JvmField var newRewardMoney = 0 //新奖励金额
    @SerializedName("ac_camera_obtainable_num") @JvmField var obtainableMedalNum = 0 //可领取勋章数
    @SerializedName("has_event") @JvmField var hasRedPacketEvent = false //是否有红包
    @SerializedName("hb_msg") @JvmField var redPacketMsg = "" //红包提示语
    @SerializedName("hb_link") @JvmField var redPacketLink = "" //红包链接
    @SerializedName("reward_red_dot") @JvmField var isRewardRedDotVisible = false //奖励红点是否显示

    /**
     * NewsTotalResponseHandler sets this to the whole parsed response tree after normal parsing.
     */
    var allExtra: JsonElement? = null
}
