/*
 * Handles the answer to a follow prompt on a picture detail page. The follow notification is
 * hidden for either answer. Only a positive answer toggles the site's follow state through
 * UserHttpAgent. The request callback updates the site, header and host and posts two EventBus
 * events, while logging and the recommendation dialog run at once without waiting for the request.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.mine.model.UserHttpAgent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils

class FollowClickHandler(
        private val host: BasePicDetailActivity,
        private val site: SiteEntity,
        private val post: PostCard,
        private val followReason: String
) : (Boolean) -> Unit {

    override fun invoke(isFollow: Boolean) {
        // Done before the early return, so the notification closes for both true and false.
        host.setFollowNotificationVisibility(false)
        if (!isFollow) {
            return
        }
        // Taken once before the request, so the callback and the logs use the same target even
        // after the callback flips site.is_following.
        val toFollow = !site.is_following
        val activity = host as BaseActivity
        val uid = site.site_id
        // A null model leaves the site, header and host unchanged, and no toast or events are
        // posted.
        UserHttpAgent.updateUserFollowState(activity, toFollow, uid, host.myPageName) { model ->
            model?.let {
                //save to user info
                site.is_following = toFollow
                host.headerPanel.updateModel(host, post)
                host.updateFollowState(site.site_id, toFollow)
                //toast
                ToastUtils.showCenter(it.isShowPoint())
                EventBus.getDefault().post(UserSiteUpdateEvent())
                EventBus.getDefault().post(UserFollowStateEvent(toFollow, site.site_id, host.pageName))
            }
        }

        // Following also logs a recommendation, sends "Y" with followReason and opens the
        // recommendation dialog anchored on the follow button; unfollowing sends "N" with an empty
        // reason.
        if (toFollow) {
            host.logRecommendByParam(post, "follow")
            LogFacade.follow(
                    post.post_id, "photo", site.site_id, "Y", followReason, "page_picture", host.pageRefer)
            host.showUserRecommendDialog(host.headerPanel.findFollowButton())
        } else {
            LogFacade.follow(
                    post.post_id, "photo", site.site_id, "N", "", "page_picture", host.pageRefer)
        }
    }
}
