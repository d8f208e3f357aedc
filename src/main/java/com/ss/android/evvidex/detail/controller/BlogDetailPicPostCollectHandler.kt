/*
 * Marks a picture post as collected once the collect request succeeds: it updates the card,
 * refreshes the fragment's collect view and posts a WorksCollectEvent with the new count, then may
 * show a follow-or-favorite dialog. The fragment serves as the page lifecycle for the request.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

class BlogDetailPicPostCollectHandler(val fragment: BlogDetailPicFragment, val postCard: PostCard) : SimpleJsonResponseHandler() {

    override fun lifecycle(): PageLifecycle? {
        return fragment
    }

    override fun success() {
        postCard.isCollected = true
        postCard.collectNum += 1
        fragment.updateCollectViewStatus(true, postCard.collectNum)
        EventBus.getDefault().post(WorksCollectEvent(fragment.postId, true, postCard.collectNum, "post"))

        // already a favorite of a followed site: no dialog
        if (postCard.is_favorite && postCard.site?.is_following == true) {
            return
        }
        // A post on the current user's own site is treated as followed.
        val isFollowing = if (postCard.site?.site_id != AccountManager.instance().userId) postCard.site?.is_following == true else true
        // Reached when the post is not a favorite, or its site is missing or not followed; the
        // listener gets this handler, so it can reach the same fragment and postCard.
        fragment.mDialogFactory.showCollectSuccessDialog(postCard.is_favorite, isFollowing, PostCollectDialogListener(this))
    }
}
