/*
 * Toggles a post's excellent flag within the fragment's tag. A logged-out user is sent to the
 * login screen with the in_from_bottom and out_from_stop transition instead. Otherwise
 * changePostStar asks for the inverse of isExcellent, and on success the header view is updated,
 * then possibly the parent collect view, then the card itself.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.view.BaseFeedItemHeaderView
import com.ss.android.evvidex.topic.model.TagHttpAgent
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.util.action.Action2

class StarPostAction(private val fragment: CircleFeedListFragment) : Action2<PostCard, BaseFeedItemHeaderView<PostCard>> {
    override fun action(postCard: PostCard, view: BaseFeedItemHeaderView<PostCard>) {
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(fragment.context, fragment.pageName)
            fragment.activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            return
        }
        TagHttpAgent.changePostStar(this@StarPostAction.fragment.mTagId, postCard.post_id, !postCard.isExcellent, object : SimpleJsonResponseHandler() {
            override fun success() {
                view.updateOwnerWorkExcellent(!postCard.isExcellent)
                // This still reads the old flag, so the parent view refreshes only when a post is
                // being starred, for example false to true.
                if (!postCard.isExcellent) {
                    fragment.updateParentCircleCollectView(true)
                }
                // The flag is flipped last so that both reads above see the value from before the
                // toggle.
                postCard.isExcellent = !postCard.isExcellent
            }
        })
    }
}
