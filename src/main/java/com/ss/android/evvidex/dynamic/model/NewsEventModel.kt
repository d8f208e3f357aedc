package com.ss.android.evvidex.dynamic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import kotlin.jvm.JvmField

@KeepClassAndMembers
class NewsEventModel {
    @SerializedName("competition_type") @JvmField var competitionType = 0//	0巴黎，1涂鸦
    @SerializedName("tag_id") @JvmField var tagId = ""
    @SerializedName("tag_name") @JvmField var tagName = ""//	要参加的tag
    @SerializedName("created_at") @JvmField var createdAt = ""//	比赛开始时间
    @SerializedName("status") @JvmField var status = ""//	ended：比赛已结束，normal：比赛中，votable:待投票
    @SerializedName("posts") @JvmField var posts = ""//	活动作品总数
    @SerializedName("new_posts") @JvmField var newPosts = ""//	24小时内活动作品总数
    @SerializedName("participants") @JvmField var participants = ""//	参与人数
    @SerializedName("dueDays") @JvmField var dueDays = 0//比赛进行到第几天
    @SerializedName("remainingDays") @JvmField var remainingDays = 0//比赛剩余第几天
    @SerializedName("end_at") @JvmField var endAt = ""//	比赛结束时间
    @SerializedName("title") @JvmField var title = ""//	比赛title
    @SerializedName("url") @JvmField var url = ""//	联系我们时跳转的地址
    @SerializedName("event_type") @JvmField var eventType = ""//	活动类型，topic：话题，event：活动
    @SerializedName("deadline") @JvmField var deadline = ""//	发布作品的截止日期
    @SerializedName("prize_desc") @JvmField var prizeDesc = ""//	大奖内容
    @SerializedName("prize_url") @JvmField var prizeUrl = ""//	大奖图片url
    @SerializedName("introduction_url") @JvmField var introductionUrl = ""//	活动介绍url
    @SerializedName("description") @JvmField var description = ""//	比赛描述
    @SerializedName("image_count") @JvmField var imageCount = 0//	参赛作品数量
    @SerializedName("app_url") @JvmField var appUrl = ""//	比赛跳转地址
    @SerializedName("app_banner") @JvmField var appBanner = false
    /**
     * Elements are untyped, so Gson yields plain maps, lists or primitives here rather than model
     * objects.
     */
    @SerializedName("image_posts") @JvmField var imagePosts = ArrayList<Any>()//	比赛内容
    @SerializedName("images") @JvmField var images = ArrayList<String>()//	冗余字段
    @SerializedName("introduction_id") @JvmField var introductionId = 0

    var isNew = false

    /**
     * Anything other than exactly "topic", including an empty or unknown event_type, counts as an
     * event.
     */
    fun isEventType(): Boolean {
        return eventType != "topic"
    }
}
