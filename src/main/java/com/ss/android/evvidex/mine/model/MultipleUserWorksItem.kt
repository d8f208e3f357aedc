package com.ss.android.evvidex.mine.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard

/**
 * Wraps a feed card so a multi-type list adapter can pick a row layout from the card's type
 * string.
 */
class MultipleUserWorksItem(val feedCard: FeedCard) : MultiItemEntity {
    companion object {
        val TYPE_POST_PHOTO = 0
        val TYPE_POST_TEXT = 1
        val TYPE_POST_FILM = 2
        val TYPE_VIDEO = 3
        const val TYPE_NEW_FILM = 4
        private const val CARD_TYPE_POST = "post"
        private const val CARD_TYPE_PHOTO = "photo"
        private const val CARD_TYPE_TEXT = "text"
        private const val CARD_TYPE_FILM = "film"
        private const val CARD_TYPE_VIDEO = "video"
        const val CARD_TYPE_NEW_FILM = "new_film"
    }

    /**
     * Both cards are read once at construction, so later changes to feedCard do not show here.
     */
    val postCard: PostCard? = feedCard.postCard
    val videoCard: VideoCard? = feedCard.videoCard


    override fun getItemType(): Int {
        return when (feedCard.type) {
            CARD_TYPE_POST -> {
                // A post card must carry a non-null postCard, or the !! throws; only the text
                // subtype gives TYPE_POST_TEXT.
                if (CARD_TYPE_TEXT == feedCard.postCard!!.type) {
                    TYPE_POST_TEXT
                } else {
                    TYPE_POST_PHOTO
                }
            }
            CARD_TYPE_FILM -> {
                TYPE_POST_FILM
            }
            CARD_TYPE_VIDEO -> {
                TYPE_VIDEO
            }
            CARD_TYPE_NEW_FILM -> {
                TYPE_NEW_FILM
            }
            else -> {
                TYPE_POST_PHOTO
            }
        }
    }
}
