/*
 * Runs after the login check for a follow tap on a feed post. If the user is logged in, it toggles
 * the site's follow state through UserHttpAgent and gives FollowResultCallback the new state so it
 * can refresh the UI. It also logs either a follow or an unfollow. If the user is not logged in,
 * nothing happens.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.mine.model.UserHttpAgent

//登录UI回调
class FollowLoginCallback(val fragment: NewFeedMainFragment,
                          val site: SiteEntity,
                          val post: PostCard,
                          val followReason: String?)
    : (Boolean) -> Unit {
    override fun invoke(loggedIn: Boolean) {
        if (loggedIn) {
            // This toggles the current state, so a site that is already followed gets isFollow
            // false and the request becomes an unfollow.
            val isFollow = !site.is_following
            UserHttpAgent.updateUserFollowState(fragment,
                    isFollow,
                    site.site_id,
                    fragment.myPageName,
                    FollowResultCallback(this, isFollow))

            if (isFollow) {
                fragment.logRecommendByParam(post, "follow")
                LogFacade.follow(post.post_id, "photo", site.site_id, "Y", followReason, "page_picture", fragment.pageRefer)
            } else {
                // An unfollow logs N with an empty reason and does not use followReason.
                LogFacade.follow(post.post_id, "photo", site.site_id, "N", "", "page_picture", fragment.pageRefer)
            }
        }
    }
}
