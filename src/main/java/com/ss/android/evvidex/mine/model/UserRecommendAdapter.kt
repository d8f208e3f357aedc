/*
 * Builds load-more recycler rows of FeedCard items as UserRecommendItemViewHolder instances, made
 * from the page lifecycle and the parent view. Each holder takes a copy of the adapter's close
 * callback, follow-success callback and hide-close flag when it is created. Binding then sets the
 * item and its position.
 */
package com.ss.android.evvidex.mine.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.mine.view.UserRecommendItemViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class UserRecommendAdapter(private val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<FeedCard>() {

    var closeAction: Action1<FeedCard>? = null
    var followSuccessAction: Action1<FeedCard>? = null

    var hideIvClose = false
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FeedCard> {

        return UserRecommendItemViewHolder.make(pageLifecycle, parent).apply {
            // These three values are copied at creation, so changing them later affects only
            // holders created afterwards.
            closeAction = this@UserRecommendAdapter.closeAction
            followSuccessAction = this@UserRecommendAdapter.followSuccessAction
            hideIvClose = this@UserRecommendAdapter.hideIvClose
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }
}
