/*
 * Extends the feed tag with ownership, privacy, search highlight and post data, filled by Gson
 * from JSON or copied from a TagInfoModel through the companion factory. Equality and hashing use
 * only tagId, so two instances for the same tag collapse in sets and maps whatever their other
 * fields hold. clone builds a fresh TagModel from selected fields and gives the owner list, owner
 * post map and name highlight list their own outer containers, while the elements inside stay
 * shared. isOwnerTag reads the current account's owner tags on every access.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.topic.model.TagInfoModel

import java.io.Serializable

@KeepClassAndMembers
open class TagModel : FeedTagModel(), Serializable, Cloneable {

    /**
     * Gson fills this from either the is_following or the subscribed key.
     */
    @SerializedName(value = "is_following", alternate = ["subscribed"])
    var isFollowing = false

    @SerializedName("is_top")
    @JvmField
    var isTopWork = false

    @SerializedName("posts")
    @JvmField
    var postCount = 0

    @SerializedName("owners")
    @JvmField
    var owners: ArrayList<SiteModel>? = null

    @SerializedName("owner_posts")
    @JvmField
    var ownerPosts: HashMap<String, ArrayList<PostCard>>? = null

    @SerializedName("acl")
    @JvmField
    var isPrivateCircle = false

    @SerializedName("apply_status")
    @JvmField
    var applyStatus = 0

    @SerializedName("edit_url")
    @JvmField
    var editUrl: String? = null

    @SerializedName("is_owner")
    @JvmField
    var isOwner = false

    @SerializedName("avatar_url")
    @JvmField
    var avatarUrl: String? = null

    @SerializedName("is_excellent")
    @JvmField
    var isStarWork = false

    @SerializedName("image_urls")
    @JvmField
    var imageUrls: ArrayList<String>? = null

    @SerializedName("new_post_number")
    @JvmField
    var latestUpdateCount: Int? = 0

    @SerializedName("new_post_desc")
    @JvmField
    var latestUpdate: String? = ""

    @SerializedName("search_attached_info")
    var searchAttachedInfo: String? = ""

    var requestId: String? = ""

    var searchRank = 0

    @SerializedName("is_super_owner")
    @JvmField
    var isSuperOwner = false

    @SerializedName("subscribers")
    @JvmField
    var subscriberCount = 0

    @SerializedName("acl_desc")
    @JvmField
    var aclDesc: String? = null

    @SerializedName("tag_name_hlp")
    @JvmField
    var tagNameHlp: ArrayList<ArrayList<Int>> = ArrayList()

    @SerializedName("description_hlp")
    @JvmField
    var descHlp: ArrayList<ArrayList<Int>> = ArrayList()

    val isOwnerTag: Boolean
        get() {
            // Owner tag ids are held as strings, so tagId is turned into text first; for example,
            // tagId 42 matches an entry whose tag_id is "42".
            val userOwnerTags = AccountManager.instance().getOwnerTags()
            for (entity in userOwnerTags) {
                if (entity.tag_id == tagId.toString()) return true
            }
            return false
        }

    // First owner that has at least one verification
    val showOwner: SiteModel?
        get() {
            val list = owners
            if (list != null && list.size > 0) {
                for (model in list) {
                    // Owners whose verification list is null or empty are skipped, so a non-empty
                    // owner list can still yield null.
                    if (model.verificationList != null && model.verificationList?.isNotEmpty() == true) {
                        return model
                    }
                }
            }
            return null
        }

    override fun equals(obj: Any?): Boolean {
        return if (obj is TagModel) {
            // Only tagId is compared, which matches hashCode below; every other field may differ.
            tagId == obj.tagId
        } else false
    }

    override fun hashCode(): Int {
        // Returns tagId directly, so tags that are equal by the rule above always share a hash.
        return tagId
    }

    fun getTagFollowStr(): String {
        // The label text comes from the shared FeedTagModel helper, keyed on the follow flag.
        return FeedTagModel.getTagFollowStr(isFollowing)
    }

    public override fun clone(): TagModel {
        // Fields not assigned below, such as subscriberCount, imageUrls, descHlp, searchRank and
        // requestId, keep their defaults in the copy.
        val model = TagModel()
        model.postCount = postCount
        model.participantCount = participantCount
        model.isFollowing = isFollowing
        model.description = description
        model.coverUrl = coverUrl
        model.avatarUrl = avatarUrl
        model.tagId = tagId
        model.tagName = tagName
        model.tagType = tagType
        model.editUrl = editUrl
        model.isPrivateCircle = isPrivateCircle
        model.applyStatus = applyStatus
        model.editUrl = editUrl
        model.isOwner = isOwner
        model.isSuperOwner = isSuperOwner
        // The new outer list and map let the copy add or remove owners without touching the
        // original; the SiteModel and PostCard objects are still shared.
        model.owners = if (owners == null) null else ArrayList(owners!!)
        model.ownerPosts = ownerPosts?.let { HashMap(it) }
        model.aclDesc = aclDesc
        model.isStarWork = isStarWork
        model.isTopWork = isTopWork
        model.tagNameHlp = ArrayList(tagNameHlp)
        return model
    }

    companion object {
        @JvmStatic
        fun genTagModelFromTagInfoModel(tagInfoModel: TagInfoModel): TagModel {
            val model = TagModel()
            model.tagId = tagInfoModel.tagId
            model.tagName = tagInfoModel.tagName
            model.coverUrl = tagInfoModel.coverUrl
            model.avatarUrl = tagInfoModel.avatarUrl
            model.postCount = tagInfoModel.postCount
            model.participantCount = tagInfoModel.participantCount
            model.isFollowing = tagInfoModel.isFollowing
            model.description = tagInfoModel.description
            model.tagType = tagInfoModel.tagType
            model.isPrivateCircle = tagInfoModel.isPrivateCircle
            model.applyStatus = tagInfoModel.applyStatus
            model.editUrl = tagInfoModel.editUrl
            model.isOwner = tagInfoModel.isOwner
            model.isSuperOwner = tagInfoModel.isSuperOwner
            // The list and map are assigned by reference, so the new model and tagInfoModel share
            // them.
            model.owners = tagInfoModel.ownerSiteList
            model.ownerPosts = tagInfoModel.ownerPosts
            model.aclDesc = tagInfoModel.aclDesc
            return model
        }
    }
}
