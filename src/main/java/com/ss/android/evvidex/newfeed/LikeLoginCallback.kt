/*
 * Performs the like after the login check: it asks the fragment to like the post and logs the
 * interaction with the negated is_favorite.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade

class LikeLoginCallback(private val listener: LikeClickAction,
                        private val post: PostCard)
    : (Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean) {
        if (loggedIn) {
            listener.fragment.likePost(post)
            LogFacade.interactiveLike(post, listener.fragment.pageRefer, listener.fragment.myPageName, post.is_favorite.not())
            // A recommend log with "like" is written only when the post is not marked is_favorite
            // at this point.
            if (!post.is_favorite) {
                listener.fragment.logRecommendByParam(post, "like")
            }
        }
    }
}
