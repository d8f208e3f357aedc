/*
 * Flattens a PostCard or a TCCollection into one Serializable record of display data such as
 * title, author, images and share count. fromPost copies most fields, fromPostForSinglePic keeps
 * only one chosen image, and fromCollection stores just the collection, leaving every other field
 * at its default. Null text on the post becomes an empty string.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.publish.circle.TCCollection

import java.io.Serializable

import kotlin.jvm.JvmStatic

/**
 * 基本信息，如果是 collection，则表示一个组图collection
 */
class BasicPostInfo: Serializable {
    /**
     * Set only by fromCollection; the post-based factories leave it null.
     */
    var collection: TCCollection? = null
    var isFromOwnUserPage: Boolean = false
    var isSelf: Boolean = false
    var shares: Int = 0
    var title: String = ""
    var author: String = ""
    var authorId: String = ""
    var avatar: String = ""
    var postId: String = ""
    var postContent: String = ""
    var type: String = ""
    var images: ArrayList<ImageEntity> = arrayListOf()
    var musicName: String = ""
    var recommend: Boolean = true
    var moreType = ""

    companion object {
        @JvmStatic
        fun fromPost(post: PostCard) : BasicPostInfo {
            val basicPostInfo = BasicPostInfo()
            basicPostInfo.title = post.title ?: ""
            basicPostInfo.author = post.site?.name ?: ""
            basicPostInfo.authorId = post.site?.site_id ?: ""
            basicPostInfo.avatar = post.site?.icon ?: ""
            basicPostInfo.postId = post.post_id ?: ""
            basicPostInfo.postContent = post.content ?: ""
            // Any type other than "text", null included, is reported as "photo".
            basicPostInfo.type = if (post.type != "text") "photo" else "text"
            basicPostInfo.shares = post.shares
            // Copies into a new list, so later edits here do not change post.images.
            basicPostInfo.images = ArrayList(post.images)
            // A null musicModel gives an empty name.
            basicPostInfo.musicName = if (post.musicModel == null) "" else post.musicModel!!.musicName
            basicPostInfo.recommend = post.recommend
            // Only the value 1 counts as true; any other value gives false.
            basicPostInfo.isSelf = post.isSelf == 1
            return basicPostInfo
        }
        @JvmStatic
        fun fromPostForSinglePic(post: PostCard, curIdx: Int) : BasicPostInfo {
            val basicPostInfo = BasicPostInfo()
            basicPostInfo.title = post.title ?: ""
            basicPostInfo.author = post.site?.name ?: ""
            basicPostInfo.authorId = post.site?.site_id ?: ""
            basicPostInfo.avatar = post.site?.icon ?: ""
            basicPostInfo.postId = post.post_id ?: ""
            basicPostInfo.postContent = post.content ?: ""
            basicPostInfo.type = if (post.type != "text") "photo" else "text"
            basicPostInfo.images = ArrayList<ImageEntity>()
            // An index past the end falls back to the last image; for example, 3 images and curIdx
            // 5 give index 2.
            val index = if (curIdx >= post.images.size) post.images.size - 1 else curIdx
            basicPostInfo.images.add(post.images[index])
            // Unlike fromPost, this does not set musicName, so it stays empty.
            basicPostInfo.shares = post.shares
            basicPostInfo.recommend = post.recommend
            basicPostInfo.isSelf = post.isSelf == 1
            return basicPostInfo
        }
        @JvmStatic
        fun fromCollection(collection: TCCollection) : BasicPostInfo {
            val basicPostInfo = BasicPostInfo()
            basicPostInfo.collection = collection
            return basicPostInfo
        }
    }
}
