/*
 * Holds a tag's details as parsed by Gson, with each field's JSON key given by its SerializedName,
 * or by the field name itself for description. Owner site models and the per-site post map are
 * linked by prepareOwnerPosts, which has to run after both are filled so it can attach sites to
 * post cards. The companion object turns a circle's privacy flag, apply status and follow flag
 * into a button label. The nested Event type exposes each event's first image and a display label.
 */
package com.ss.android.evvidex.topic.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.PostCard
import java.io.Serializable

class TagInfoModel : Serializable {

    @SerializedName("hot_authors")
    @JvmField
    var authorList: ArrayList<UserModel>? = null

    /**
     * Compared against the companion's NOT_JOIN, JOINING and JOINED values in getFollowStr; its
     * default of 0 equals NOT_JOIN.
     */
    @SerializedName("apply_status")
    @JvmField
    var applyStatus: Int = 0

    @SerializedName("acl_desc")
    @JvmField
    var aclDesc: String? = null

    @SerializedName("cover_owner")
    @JvmField
    var coverOwner: SiteEntity? = null

    @JvmField
    var description: String? = null

    @SerializedName("edit_url")
    @JvmField
    var editUrl: String? = null

    @SerializedName("is_owner")
    @JvmField
    var isOwner = false
    @SerializedName("participants")
    @JvmField
    var participantCount = 0

    @SerializedName("posts")
    @JvmField
    var postCount = 0

    /**
     * 是否私圈
     */
    @SerializedName("acl")
    @JvmField
    var isPrivateCircle = false

    /**
     * 是否已经关注
     */
    @SerializedName("subscribed")
    @JvmField
    var isFollowing = false

    @SerializedName("is_super_owner")
    @JvmField
    var isSuperOwner = false

    @SerializedName("topic_views")
    @JvmField
    var topicViews = 0

    @SerializedName("tag_type")
    @JvmField
    var tagType: String? = null

    @SerializedName("cover_url")
    @JvmField
    var coverUrl: String? = null

    @SerializedName("avatar_url")
    @JvmField
    var avatarUrl: String? = null

    @SerializedName("tag_id")
    @JvmField
    var tagId = 0

    @SerializedName("tag_name")
    @JvmField
    var tagName: String? = null

    @SerializedName("has_excellent")
    @JvmField
    var hasExcellent = false

    /**
     * 精选作品
     */
    @SerializedName("has_excellent_v2")
    @JvmField
    var hasWellChosenWork = false

    /**
     * Keyed by site id as a String; prepareOwnerPosts matches each key against the siteId of the
     * entries in ownerSiteList.
     */
    @SerializedName("owner_posts")
    @JvmField
    var ownerPosts: HashMap<String, ArrayList<PostCard>>? = null

    @SerializedName("events")
    @JvmField
    var eventList: ArrayList<Companion.Event>? = null

    @SerializedName("owners")
    @JvmField
    var ownerSiteList: ArrayList<SiteModel>? = null

    /**
     * True only when the owner list is present and holds at least one entry.
     */
    fun hasOwner(): Boolean {
        return ownerSiteList != null && !ownerSiteList!!.isEmpty()
    }

    val isCommon: Boolean
        get() {
            return tagType == "common"
        }

    val isTopic: Boolean
        get() {
            return tagType == "topic"
        }

    /**
     * For each site id key, finds the first owner site with the same id and, if one exists, sets
     * every card's site from it; cards under a key with no matching owner keep their current site.
     * Every card under every key is then passed to CommentList.update, after the site step, so
     * each card already carries its matched site. Does nothing while ownerPosts is null.
     */
    fun prepareOwnerPosts() {
        ownerPosts?.let {
            for (siteId in it.keys) {
                // Inside this lambda `it` is an owner SiteModel, shadowing the outer map.
                val siteModel = ownerSiteList?.firstOrNull {
                    it.siteId == siteId
                }
                if (siteModel != null) {
                    for (postCard in ownerPosts!![siteId]!!) {
                        postCard.site = siteModel.toSiteEntity()
                    }
                }
                for (postCard in ownerPosts!![siteId]!!) {
                    CommentList.update(postCard)
                }
            }
        }
    }

    companion object {

        /**
         * getFollowStr has no case for UNKNOWN, so an applyStatus of -1 in a private circle takes
         * the else branch and yields an empty long label.
         */
        const val UNKNOWN = -1
        @JvmStatic
        val NOT_JOIN = 0
        @JvmStatic
        var JOINED = 1
            private set
        @JvmStatic
        var JOINING = 2
            private set

        @JvmStatic
        fun getFollowStr(isPrivateCircle: Boolean, applyStatus: Int, followState: Boolean, useShort:Boolean = false, useForList:Boolean = false): String? {
            var shortStr: String? = null
            var longStr = "已加入"
            if (isPrivateCircle) {
                when (applyStatus) {
                    NOT_JOIN -> {
                        if (useForList.not()) {
                            longStr = "申请加入"
                        } else {
                            longStr = "申请"
                        }
                        shortStr = "加入"
                    }
                    JOINING -> {
                        longStr = "审核中"
                    }
                    // Joined private circles keep the default "已加入" long label.
                    JOINED -> {
                    }
                    else -> {
                        longStr = ""
                    }
                }
            } else {
                // For public circles only followState matters; a followed circle gives "已加入" as
                // the long label and null as the short one.
                if (!followState) {
                    if (useForList.not()) {
                        longStr = "立即加入"
                        shortStr = "加入"
                    } else {
                        longStr = "加入"
                        shortStr = longStr
                    }
                }
            }
            return if (useShort) shortStr else longStr
        }

        data class Event(

                @SerializedName("event_type")
                @JvmField
                var eventType: String = "",

                @SerializedName("link_url")
                @JvmField
                var linkUrl: String = "",

                @SerializedName("images")
                @JvmField
                var images: List<String> = ArrayList()
        ) : Serializable {

            /**
             * Gives the first image URL, or an empty string when the list is empty.
             */
            val imageUrl: String
                get() = if (images.isNotEmpty()) {
                    images[0]
                } else ""

            /**
             * Maps "crowd" and "competition" to their display labels; any other type gives an
             * empty string.
             */
            val eventTypeValue: String
                get() = when (eventType) {
                    "crowd" -> {
                        "线下活动"
                    }
                    "competition" -> {
                        "线上大赛"
                    }
                    else -> {
                        ""
                    }
                }
        }
    }
}
