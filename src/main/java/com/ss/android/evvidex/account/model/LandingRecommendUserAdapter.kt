/*
 * Binds FeedCard items to LandingRecommendUserViewHolder rows, passing the adapter's selection
 * callback and two flags into each holder as it is created.
 */
package com.ss.android.evvidex.account.model

import android.view.ViewGroup
import com.ss.android.evvidex.account.login.view.LandingRecommendUserViewHolder
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import platform.http.PageLifecycle
import rx.functions.Action1

open class LandingRecommendUserAdapter(private val pageLifecycle: PageLifecycle):
    BaseRecyclerAdapter<FeedCard>() {
    var itemSelectedAction: Action1<Boolean>? = null
    var avatarClickable = true
    var canLogItemCancel = true

    /**
     * The three settings are read only here, when a holder is made, so they must be assigned
     * before the list creates its holders. Changing them later does not reach holders that already
     * exist.
     */
    override fun onCreateActualViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): BaseViewHolder<FeedCard> {
        val viewHolder = LandingRecommendUserViewHolder.make(pageLifecycle,parent)
        viewHolder.setItemSelectedAction(itemSelectedAction)
        viewHolder.avatarClickable = avatarClickable
        viewHolder.canLogItemCancel = canLogItemCancel
        return viewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {
        holder.setItem(items[actualPosition])
        // Each holder also gets its index within items, the same actualPosition used to pick its
        // FeedCard.
        holder.position = actualPosition
    }

}
