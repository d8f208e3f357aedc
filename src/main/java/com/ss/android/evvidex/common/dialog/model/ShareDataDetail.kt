/*
 * Builds a serializable snapshot of a post's or video's share-menu state: follow, favorite,
 * collect, pin, ownership, deletion and visibility flags, plus content type and id. The two
 * companion factories fill it from a PostCard or a VideoCard. Each factory may also attach a
 * PrivateCircleModel holding topic tags. showCircleWorkStar and isTagOwner read only that model,
 * so both return false until a factory or caller sets it.
 */
package com.ss.android.evvidex.common.dialog.model

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.medal.model.UserMedalResultModel
import java.io.Serializable

class ShareDataDetail : Serializable {
    var isWorkTop = false
    var isCollected = false
    var rewardable = false
    var isCertificated = false

    var isFollowing = false
    var isFavorite = false


    var isSelfWork = false
    var isDelete = false
    var isFromUserPage = false
    var postFromCourseSelect = false

    /**
     * 是否仅对自己可见
     */
    var onlySelf = false
    @JvmField
    var inTagFeedList = false
    @JvmField
    var privateCircleModel: PrivateCircleModel? = null

    /**
     * 图刊故事话题
     */
    var circleTag: TagModel? = null

    var contentType:String = ""//内容类型 ：photo/text/new_film
    var contentId:String = ""//内容id
    var userMedalResultModel: UserMedalResultModel? = null
    /**
     * Starts at -1, and nothing in this class assigns it again.
     */
    var userMedalIndex = -1
    var pageRefer: String = ""


    /**
     * The factories attach a circle model only for owner posts or for videos carrying a circle
     * tag, so this is false for every other instance they build.
     */
    fun showCircleWorkStar(): Boolean {
        return privateCircleModel !=null
    }

    /**
     * 所有者发的图刊图迹
     */
    fun isTagOwner(): Boolean {
        privateCircleModel ?: return false
        // For new_film content, ownership comes from the first topic alone. Other types look for
        // the topic whose tagId, as text, equals toTopTag's tag_id; for example, tagId 12 matches
        // tag_id "12". A null first topic, or no match, yields false.
        if (contentType == "new_film") {
            if (privateCircleModel!!.topics?.get(0) != null) {
                return privateCircleModel!!.topics?.get(0)!!.isOwnerTag
            }
        } else {
            // Needs both a top tag and a non-empty topic list; if either is missing, the method
            // falls through to false.
            if (privateCircleModel?.toTopTag != null && privateCircleModel?.topics != null && privateCircleModel?.topics!!.size != 0) {
                for (tag in privateCircleModel?.topics!!) {
                    if (tag.tagId.toString() == privateCircleModel!!.toTopTag?.tag_id) {
                        return tag.isOwnerTag
                    }
                }
            }
        }
        return false
    }


    companion object {
        @JvmStatic
        fun fromPostCard(postCard: PostCard): ShareDataDetail {
            val shareDataDetail = ShareDataDetail()
            // Posts are typed only as text or photo, so an instance built here starts outside the
            // new_film branch of isTagOwner.
            if (postCard.isPostText)
                shareDataDetail.contentType = "text"
            else
                shareDataDetail.contentType = "photo"
            shareDataDetail.contentId = postCard.post_id

            shareDataDetail.isFollowing = postCard.site?.is_following ?: false
            shareDataDetail.isFavorite = postCard.is_favorite
            shareDataDetail.isCollected = postCard.isCollected
            shareDataDetail.isWorkTop = postCard.isWorkTop
            // The post counts as the viewer's own only when logged in and the user id equals
            // either the author id or the site id.
            shareDataDetail.isSelfWork = AccountManager.instance().isLogin && (AccountManager.instance().userId == postCard.author_id || AccountManager.instance().userId == postCard.siteId)
            shareDataDetail.isDelete = postCard.isDelete
            shareDataDetail.rewardable = postCard.rewardable
            shareDataDetail.onlySelf = postCard.isSelf == 1
            // ledger_status 2 and 3 both mean certificated; any other value gives false.
            shareDataDetail.isCertificated = postCard.ledger_status == 2 || postCard.ledger_status == 3
            shareDataDetail.circleTag = postCard.circleTag
            // Non-owner posts get no circle model, so showCircleWorkStar and isTagOwner return
            // false for them.
            if (postCard.isOwner) {
                val privateCircleModel: PrivateCircleModel = PrivateCircleModel()
                // Flags the topic matching an owner circle tag. This changes the PostCard's own
                // topic objects, and the same list is then shared with the circle model.
                if (!postCard.topics.isNullOrEmpty() && postCard.circleTag != null && postCard.circleTag!!.isOwnerTag) {
                    for (tagModel in postCard.topics!!) {
                        if (tagModel.tagId == postCard.circleTag!!.tagId)
                            tagModel.isOwner = true
                    }
                }
                privateCircleModel.topics = postCard.topics
                privateCircleModel.isHot = postCard.isHot
                privateCircleModel.isOwnerTop = postCard.isOwnerTop
                privateCircleModel.toTopTag = postCard.toTopTag
                shareDataDetail.privateCircleModel = privateCircleModel
            }
            shareDataDetail.postFromCourseSelect = postCard.postFromCourseSelect
            return shareDataDetail
        }

        @JvmStatic
        fun fromVideoCard(videoCard: VideoCard): ShareDataDetail {
            val shareDataDetail = ShareDataDetail()
            shareDataDetail.contentType = videoCard.type
            shareDataDetail.contentId = videoCard.vid
            // A missing author yields false.
            shareDataDetail.isFollowing = videoCard.author?.isFollowing ?: false
            shareDataDetail.isFavorite = videoCard.liked
            shareDataDetail.isCollected = videoCard.isCollected
            shareDataDetail.isWorkTop = videoCard.isWorkTop
            // Unlike posts, only the author's site id is compared, after converting it to text.
            shareDataDetail.isSelfWork = AccountManager.isLogin && AccountManager.userId == videoCard.author?.siteId.toString()
            shareDataDetail.onlySelf = videoCard.isSelf
            shareDataDetail.circleTag = videoCard.circleTag
            // The video's own circle tag is stamped with its star and owner-top flags, so the
            // VideoCard sees these changes too. That tag becomes the only topic of a new circle
            // model.
            if (videoCard.circleTag != null) {
                videoCard.circleTag!!.isStarWork = videoCard.isStarWork
                videoCard.circleTag!!.isTopWork = videoCard.isOwnerTop
                val privateCircleModel: PrivateCircleModel = PrivateCircleModel()
                privateCircleModel.topics = ArrayList(1)
                privateCircleModel.topics!!.add(videoCard.circleTag!!)
                shareDataDetail.privateCircleModel = privateCircleModel
            }
            return shareDataDetail
        }
    }
}
