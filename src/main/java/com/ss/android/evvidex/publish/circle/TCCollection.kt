/*
 * Serializable model of a circle collection, filled in place from a CollectionResultModel, that
 * derives a share image file name from its posts.
 */
package com.ss.android.evvidex.publish.circle

import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.detail.model.CollectionResultModel

import java.io.Serializable

class TCCollection: Serializable {
    //专辑id
    public var id: String = ""

    //专辑名称
    public var name: String = ""

    //专辑圈子
    public var tagId:String = ""

    // 专辑简介
    public var info: String = ""

    public var tag: TCTag? = null

    public var coverImageUrl: String = ""
    public var posts = ArrayList<FeedCard>()

    /**
     * 是否置顶
     */
    public var isTop = false


    public var postCount = 0

    public fun fromCollectionResultModel(resultModel: CollectionResultModel): TCCollection {
        id = resultModel.collectionId
        name = resultModel.name
        tagId = resultModel.tagId
        // The tag is null when the result has no collectionTag.
        tag = resultModel.collectionTag?.let { TCTag().fromTagModel(it) }
        postCount = resultModel.postCount
        coverImageUrl = resultModel.cover_url
        posts = resultModel.works
        info = resultModel.info
        isTop = resultModel.isTop
        // Returning this lets callers chain, as in TCCollection().fromCollectionResultModel(m).
        return this
    }

    public fun makeShareCardName(platformText: String):String {
        val sb = StringBuilder()
        for (feedCard in posts) {
            // A missing postCard or post_id adds nothing to the joined string.
            val post_id = feedCard.postCard?.post_id?:""
            sb.append(post_id)
        }

        // Ids are joined without a separator and hashed: ids "a" and "b" give "ab".hashCode()
        // 3105, so id "7" and platform "x" yield circle-collection-share-7-3105-x.jpg, and no
        // posts give hash 0.
        return "circle-collection-share-$id-${sb.toString().hashCode()}-$platformText.jpg"
    }

}
