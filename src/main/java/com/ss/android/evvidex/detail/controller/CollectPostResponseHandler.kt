package com.ss.android.evvidex.detail.controller

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import de.greenrobot.event.EventBus
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * 收藏作品接口返回处理类
 */
class CollectPostResponseHandler(val fragment: BlogDetailCollectionFragment, val postCard: PostCard, val helper: BaseViewHolder) : SimpleJsonResponseHandler() {


    override fun lifecycle(): BlogDetailCollectionFragment {
        return fragment
    }

    override fun success() {
        postCard.isCollected = true
        // The count is raised locally before the view and the event read it.
        postCard.collectNum++
        fragment.updateCollectViewState(helper, postCard)
        // The event carries the count after the increment, for example 4 becomes 5.
        EventBus.getDefault().post(WorksCollectEvent(postCard.post_id, true, postCard.collectNum, "post"))
        // The dialog is skipped only when the post is already liked and its site already followed
        // or missing.
        if (!postCard.is_favorite || postCard.site?.is_following == false) {
            // 自己的作品视为已关注; with no site there is nobody to follow
            fragment.mDialogFactory.showCollectSuccessDialog(postCard.is_favorite, postCard.site?.let { it.site_id == AccountManager.instance().userId || it.is_following } ?: true, CollectPostDialogListener(this))
        }
    }

}
