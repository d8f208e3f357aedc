package com.ss.android.evvidex.main.view.viewholder

import com.ss.android.evvidex.common.model.bean.FeedCard

/**
 * Contract for pushing fresh interaction state into a feed item view: like, comment, share,
 * download, collect and follow values, plus a whole FeedCard for any remaining info.
 */
interface IFeedInteract {

    fun updateLike(isFavorite: Boolean, favorites: Int)

    fun updateComment(commentCount: Int)

    fun updateShare(shareCount: Int)

    fun updateDownload(downloadCount: Int)

    fun updateCollect(isCollected: Boolean,collectNum :Int)

    fun updateFollow(isFollowing: Boolean, isFollower: Boolean)

    fun updateExtraInfo(feedCard: FeedCard)


}
