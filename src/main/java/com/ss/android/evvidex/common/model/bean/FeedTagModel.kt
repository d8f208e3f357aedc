/*
 * Models a feed tag from JSON, and its companion formats tag data for display: the tag type picks
 * a circle type string, names get a leading "#", and follow state picks a join or follow label.
 * isCommon and isTopic compare tagType with the same constants the companion uses.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
open class FeedTagModel: Serializable {

    companion object {
        const val TAG_TYPE_ALL = "all"
        const val TAG_TYPE_COMMON = "common"
        const val TAG_TYPE_TOPIC = "topic"

        const val LIST_TYPE_FOLLOW = "follow"
        const val LIST_TYPE_RECOMMEND = "recommend"

        /**
         * Only "topic" and "common" map to a value; null or any other type gives an empty string.
         */
        fun getCircleType(tagType: String?): String {
            return when (tagType) {
                TAG_TYPE_TOPIC -> "topic_tag"
                TAG_TYPE_COMMON -> "uncategorized_tag"
                else -> ""
            }
        }

        /**
         * A null name is rendered by the template as text, giving "#null".
         */
        fun getFormatTagName(tagName: String?): String {
            return "#$tagName"
        }

        /**
         * Returns "已加入" (joined) or "加入" (join) for circles, while getTagFollowStr uses "已关注" or
         * "关注" (following or follow).
         */
        fun getCircleFollowStr(isFollowing: Boolean): String {
            return if (isFollowing) {
                "已加入"
            } else {
                "加入"
            }
        }

        fun getTagFollowStr(isFollowing: Boolean): String {
            return if (isFollowing) {
                "已关注"
            } else {
                "关注"
            }
        }
    }

    @SerializedName("tag_id")
    var tagId: Int = 0

    @SerializedName("tag_name")
    var tagName: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("participants")
    var participantCount: Int = 0

    @SerializedName("cover_url")
    var coverUrl: String? = null

    @SerializedName("tag_type")
    var tagType: String? = null

    /**
     * A null tagType matches neither this check nor isTopic.
     */
    fun isCommon(): Boolean {
        return tagType == TAG_TYPE_COMMON
    }

    fun isTopic(): Boolean {
        return tagType == TAG_TYPE_TOPIC
    }

}
