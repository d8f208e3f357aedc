/*
 * Wraps one banner, post or video card as a multi-type list entry and derives its layout type from
 * whichever card is set. Each constructor sets one card, so `getItemType` normally sees a single
 * non-null card.
 */
package com.ss.android.evvidex.feed.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard

class MultiplePostStaggeredItem: MultiItemEntity {

    companion object {
        const val TYPE_USE_PHOTO_LAYOUT = 0
        const val TYPE_POST_TEXT = 1
        const val TYPE_BEAT_VIDEO = 2
        const val TYPE_COMMON_VIDEO = 3
        const val TYPE_BANNER = 4
    }

    var bannerCard: BannerCard? = null
        set
    var postCard: PostCard? = null
        set
    var videoCard: VideoCard? = null
        set

    var showShareGuide: Boolean = false
    var showDouyinShare = true

    constructor(b: BannerCard) : super() {
        bannerCard = b
    }

    constructor(p: PostCard) : super() {
        postCard = p
    }

    constructor(v: VideoCard) : super() {
        videoCard = v
    }

    /**
     * Checked in order: a text post gives 1; a video gives 2 for a beat video, else 3; a banner
     * gives 4. A post that is not text matches no branch and falls to 0, the photo layout, e.g. a
     * PostCard whose `isPostText()` is false returns 0.
     */
    override fun getItemType(): Int {
        return when {
            postCard != null && postCard!!.isPostText() -> {
                TYPE_POST_TEXT
            }
            videoCard != null -> {
                if (videoCard!!.isBeatVideo()) {
                    TYPE_BEAT_VIDEO
                } else {
                    TYPE_COMMON_VIDEO
                }
            }
            bannerCard != null -> {
                TYPE_BANNER
            }
            else -> {
                TYPE_USE_PHOTO_LAYOUT
            }
        }
    }
}
