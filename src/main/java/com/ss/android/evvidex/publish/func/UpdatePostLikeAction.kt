/*
 * Likes or unlikes a post optimistically. The post's count and flag are changed and the callback
 * is told at once, the interaction is logged, then a PUT (like) or DELETE (unlike) request is
 * sent. On success an optional points toast is shown and a LikePostEvent is posted. On failure the
 * post and the callback are rolled back to the original count and state.
 */
package com.ss.android.evvidex.publish.func

import androidx.collection.ArrayMap
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class UpdatePostLikeAction(private val toLike: Boolean,
                           private val currentFavCount: Int,
                           private val post: PostCard,
                           private val callback: ((Boolean, Int) -> Unit)?,
                           private val likeReason: String,
                           private val postId: String,
                           private val lifecycle: PageLifecycle,
                           private val toast: Boolean) : (PageRefer) -> Unit {
    override fun invoke(refer: PageRefer) {
        // The new count is one step from the count passed in, not read from the post; for example,
        // unliking with currentFavCount 0 gives -1, which is clamped to 0 below.
        var fav = if (toLike) currentFavCount + 1 else currentFavCount - 1
        if (fav < 0) {
            fav = 0
        }
        post.setFavorites(fav)
        post.is_favorite = toLike
        callback?.invoke(toLike, fav)
        // Text and film posts are logged without the like reason; all other posts include it.
        if (post.isPostText() || post.isFilm()) {
            LogFacade.interactiveLike(post, refer.pageRefer,
                    refer.pageName, toLike)
        } else {
            LogFacade.interactiveLike(post, refer.pageRefer,
                    refer.pageName, toLike, likeReason)
        }
        var url = Urls.TC_USER_PUT_FAVORITE_NEW
        val map = ArrayMap<String, String>()
        // Liking sends post_id in the request body map. Unliking leaves the map empty and puts
        // post_id in the URL query instead.
        if (toLike) {
            map.put("post_id", postId)
        } else {
            url = url + "?post_id=" + postId
        }
        val handler = object : JsonResponseHandler<PostFavoriteResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }

            override fun success(data: PostFavoriteResultModel) {
                if (toLike && data.point > 0 && toast) {
                    ToastUtils.showCenter(EvviDexApplication.instance().getString(R.string.text_like_success_tip_first, data.point.toString()))
                }
                EventBus.getDefault().post(LikePostEvent(post.getPost_id(), AccountManager.getSiteBase(), toLike, fav, post))
            }

            // Restores the count passed in rather than the clamped value, and reports the opposite
            // state so the caller can undo its optimistic change.
            override fun failed(r: FailedResult) {
                post.setFavorites(currentFavCount)
                post.is_favorite = !toLike
                callback?.invoke(!toLike, currentFavCount)
            }
        }

        if (toLike) {
            HttpAgent.put(url, map, handler)
        } else {
            HttpAgent.delete(url, map, handler)
        }
    }
}
