package com.ss.android.evvidex.comment.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteBase

/**
 * Posted after the like state of a post changed; site is the user who liked it.
 */
class PostFavoriteEvent(val postId: String?, val site: SiteBase?, val isFavorite: Boolean, val favoriteCount: Int,
                        val post: PostCard?) {
    val favorites: Int
        get() = favoriteCount
}
