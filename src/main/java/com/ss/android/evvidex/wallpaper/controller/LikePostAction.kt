/*
 * Applies a favorite response to the post and broadcasts it. Only when the call succeeded and a
 * model came back does it copy the favorite flag and count onto the post. It then builds a
 * SiteBase for the current account and posts a LikePostEvent on the default EventBus. Otherwise
 * nothing changes.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import de.greenrobot.event.EventBus

internal class LikePostAction(private val post: PostCard) :
    (Boolean, PostFavoriteResultModel?) -> Unit {
    override fun invoke(success: Boolean, responseModel: PostFavoriteResultModel?) {
        if (success && responseModel != null) {
            // Any status other than "favorite" counts as not favorited.
            val isFavorite = responseModel.favoriteStatus == "favorite"
            post.setIs_favorite(isFavorite)
            post.favorites = responseModel.favoriteCount
            val site = SiteBase()
            site.setSite_id(AccountManager.userId)
            site.icon = AccountManager.icon
            val ev = LikePostEvent(
                post.post_id,
                site,
                isFavorite,
                post.favorites,
                post
            )
            EventBus.getDefault().post(ev)
        }
    }
}
