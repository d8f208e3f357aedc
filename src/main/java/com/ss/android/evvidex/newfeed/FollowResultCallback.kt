/*
 * Receives the follow request's result. When a model arrives, it updates the fragment's follow
 * state for the site and shows a centered toast from the model. It then posts a site update event
 * and a follow state event that carries the new state, the site id and the page name.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.model.bean.ContributionModel

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils

//实现 http 回调，根据调用结果刷新UI
class FollowResultCallback(private val listener: FollowLoginCallback, private val isFollow: Boolean)
    : (ContributionModel?) -> Unit {
    override fun invoke(model: ContributionModel?) {
        // A null model leaves both the UI and the events untouched.
        if (model == null) {
            return
        }
        listener.fragment.updateFollowState(isFollow, listener.site.site_id)
        ToastUtils.showCenter(model.isShowPoint())
        EventBus.getDefault().post(UserSiteUpdateEvent())
        EventBus.getDefault().post(UserFollowStateEvent(isFollow,
                listener.site.site_id,
                listener.fragment.pageName))
    }
}
