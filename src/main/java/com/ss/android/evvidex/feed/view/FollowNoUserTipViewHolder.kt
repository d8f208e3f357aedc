/*
 * Feed list row that shows the no-follow tip layout. Both init and updateWithItem are empty, so
 * the row displays its layout unchanged whatever FeedCard it is given.
 */
package com.ss.android.evvidex.feed.view

import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard

@LayoutResource(R.layout.item_feed_list_no_follow_tip)
class FollowNoUserTipViewHolder(itemView: View) : BaseViewHolder<FeedCard>(itemView) {

    override fun init() {

    }

    override fun updateWithItem(item: FeedCard) {

    }

    companion object{

        @JvmStatic
        fun make() : FollowNoUserTipViewHolder {
            return FollowNoUserTipViewHolder(makeView(FollowNoUserTipViewHolder::class.java))
        }
    }
}
