/*
 * A serializable holder for one circle's data, used by the circle picker and search lists. Each
 * from* method overwrites some fields of this instance and returns it, so a call can be chained
 * onto the constructor. Fields a given source does not set keep their defaults or earlier values.
 * toTagModel copies most fields back into a new TagModel.
 */
package com.ss.android.evvidex.publish.circle

import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SearchTagModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.topic.model.TagInfoModel
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

@KeepClassAndMembers
class TCTag : Serializable {
    /**
     * 默认为""
     */
    var tagName: String? = ""
    /**
     * TagType
     */
    var tagType: String? = ""
    /**
     * TagEventType
     */
    var eventType: String? = ""
    var description: String? = ""
    var postCount: Int = 0
    var tagId: Int = 0
    var subscriberCount: Int = 0
    var cover: String? = ""
    var avatarUrl: String? = ""
    var applyStatus = UNKNOWN //UNKNOWN(-1)表示未知，非UNKNOWN表示私有圈子
    var isOwner = false //是否为创建者
    var isSubCategory = false
    var selected = false
    /**
     * 是否已关注话题
     */
    var isFollowing = false
    /**
     * fromSearchTagModel derives this from applyStatus, while fromTagModel copies the source's own
     * flag, so the two paths can disagree for the same circle.
     */
    var isPrivateCircle = false
        set(value) {
            field = value
        }
    /**
     * 最新动态文案
     */
    var latestUpdate: String = ""
    /**
     * 新动态数
     */
    var latestUpdateCount: Int = 0
    /**
     * 圈子是否可用
     */
    var enabled = true
    /**
     * 编辑圈子的web页地址
     */
    var editUrl: String = ""
    var aclDesc: String = ""
    var ownerPosts: HashMap<String, ArrayList<PostCard>>? = null
    var owners: ArrayList<SiteModel>? = null
    var isSuperOwner: Boolean = false

    /**
     * These are the applyStatus values. fromTagModel checks follow state against
     * TagInfoModel.JOINED, not against JOINED here.
     */
    companion object {
        const val NOT_JOIN = 0
        const val JOINED = 1
        const val JOINING = 2
        const val UNKNOWN = -1
    }

    /**
     * An empty instance that one of the from* methods is expected to fill.
     */
    constructor()

    /**
     * 从搜索结果填充圈子信息
     * @param searchModel
     */
    fun fromSearchTagModel(searchModel: SearchTagModel): TCTag {
        // A null id or name falls back to 0 or "". Fields this method does not set, such as
        // tagType, avatarUrl, description and the owner data, keep their previous values.
        tagId = searchModel.tagId ?: 0
        tagName = searchModel.tagName ?: ""
        postCount = searchModel.postCount
        cover = searchModel.coverUrl
        subscriberCount = searchModel.participants
        isFollowing = searchModel.isFollowing
        applyStatus = searchModel.applyStatus
        // For example, applyStatus -1 gives false, and 0, 1 or 2 gives true.
        isPrivateCircle = searchModel.applyStatus != UNKNOWN
        return this
    }
    /**
     * @param tag
     * @return TCTag
     */
    fun fromTagModel(tag: TagModel): TCTag{
        tagId = tag.tagId
        tagName = tag.tagName
        tagType = tag.tagType
        postCount = tag.postCount
        cover = tag.coverUrl
        avatarUrl = tag.avatarUrl
        subscriberCount = tag.participantCount
        // Follow state is derived from applyStatus rather than copied. It is true only when
        // applyStatus equals TagInfoModel.JOINED.
        isFollowing = tag.applyStatus == TagInfoModel.JOINED
        applyStatus = tag.applyStatus
        isPrivateCircle = tag.isPrivateCircle
        isOwner = tag.isOwner
        isSuperOwner = tag.isSuperOwner
        owners = tag.owners
        ownerPosts = tag.ownerPosts
        // These target fields are non-null, so null source strings and counts become "" or 0.
        editUrl = tag.editUrl ?: ""
        aclDesc = tag.aclDesc ?: ""
        description = tag.description
        latestUpdate = tag.latestUpdate ?: ""
        latestUpdateCount = tag.latestUpdateCount ?: 0
        return this
    }

    /**
     * isFollowing is copied directly, so a round trip through fromTagModel loses it unless
     * applyStatus matched JOINED. eventType, isSubCategory, selected, enabled and both highlight
     * lists are not carried over.
     */
    fun toTagModel():TagModel{
        val tagModel = TagModel()
        tagModel.tagId = this.tagId
        tagModel.tagName = this.tagName
        tagModel.tagType = this.tagType
        tagModel.postCount = this.postCount
        tagModel.coverUrl = this.cover
        tagModel.avatarUrl = this.avatarUrl
        tagModel.participantCount = this.subscriberCount
        tagModel.isFollowing = this.isFollowing
        tagModel.applyStatus = this.applyStatus
        tagModel.isPrivateCircle = this.isPrivateCircle
        tagModel.isOwner = this.isOwner
        tagModel.isSuperOwner = this.isSuperOwner
        tagModel.owners = this.owners
        tagModel.ownerPosts = this.ownerPosts
        tagModel.editUrl = this.editUrl
        tagModel.description = this.description
        tagModel.latestUpdate = this.latestUpdate
        tagModel.latestUpdateCount = this.latestUpdateCount
        tagModel.aclDesc = this.aclDesc
        return tagModel
    }

    /**
     * Only the id, the name and the sub-category flag are set here. All other fields keep their
     * current values.
     */
    fun fromTagEntity(tag: TagEntity): TCTag{
        tagId = tag.originTagId()
        tagName = tag.tag_name
        isSubCategory = tag.is_sub_category
        return this
    }
    /**
     * 标红字段的位置
     */
    var tagNameHlp : ArrayList<ArrayList<Int>> = ArrayList<ArrayList<Int>>()
    /**
     * Both highlight lists start empty, and none of the conversion methods read or fill them.
     */
    var descHlp : ArrayList<ArrayList<Int>> = ArrayList<ArrayList<Int>>()
}
