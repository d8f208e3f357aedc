/*
 * When a collect request succeeds, marks the post card as collected and raises its count,
 * refreshes the fragment, and posts a WorksCollectEvent on the default EventBus. It then opens the
 * collect-success dialog, with a PostCollectListener wrapping this handler, unless the post is
 * already liked and its site already followed.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * @className: PostCollectHandler
 * @packageName: com.ss.android.evvidex.detail.controller
 */
class PostCollectHandler(val fragment: NewBlogDetailPicFragment, val postCard: PostCard) :
    SimpleJsonResponseHandler() {
    override fun lifecycle(): PageLifecycle {
        return fragment
    }

    override fun success() {
        postCard.isCollected = true
        // The count is raised locally rather than read from the response, so the view, the event
        // and the card all carry the same new value.
        postCard.collectNum = postCard.collectNum + 1
        fragment.updateCollectViewStatus(true, postCard.collectNum)
        EventBus.getDefault().post(
            WorksCollectEvent(
                fragment.postId, true,
                postCard.collectNum, "post"
            )
        )
        //若已喜欢且已关注，不显示收藏成功框
        if (!(postCard.is_favorite && postCard.site?.is_following == true)) {
            // The second dialog flag is true for the viewer's own site or a followed site; e.g. a
            // post that is liked on another user's site the viewer does not follow opens the
            // dialog with (true, false).
            var bFavorite = false
            if (postCard.site?.site_id != AccountManager.instance().userId) {
                bFavorite = postCard.site?.is_following == true
            } else {
                bFavorite = true
            }
            fragment.mDialogFactory.showCollectSuccessDialog(
                postCard.is_favorite, bFavorite,
                PostCollectListener(this)
            )
        }
    }
}
