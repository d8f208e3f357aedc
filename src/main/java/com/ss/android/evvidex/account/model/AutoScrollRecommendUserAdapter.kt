/*
 * Recommended-user adapter that reports an effectively unbounded item count so the list keeps
 * scrolling, and maps each large position back onto the real items.
 */
package com.ss.android.evvidex.account.model

import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import platform.http.PageLifecycle

class AutoScrollRecommendUserAdapter(private val pageLifecycle: PageLifecycle) :
    LandingRecommendUserAdapter(pageLifecycle) {

    // Positions wrap around the items so the list scrolls endlessly
    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {
        // The early return avoids a modulo by zero, which would throw ArithmeticException. With
        // three items, position 7 binds items[1].
        if (items.isEmpty()) {
            return
        }
        holder.setItem(items[actualPosition % items.size])
        // The holder keeps the unwrapped position, not the item index.
        holder.position = actualPosition
    }

    override fun getActualItemCount(): Int {
        return Int.MAX_VALUE
    }

}
