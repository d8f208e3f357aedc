/*
 * Adapts a list of PostCard items into NewFeedCardViewHolder cards. On every full bind, the
 * callbacks set on the adapter are copied onto the holder before the base class runs convert, so
 * updateData sees them. A bind carrying the user_panel payload instead refreshes only the holder's
 * user panel.
 */
package com.ss.android.evvidex.newfeed

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.newfeed.view.NewFeedCardViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

class NewFeedAdapter(private val mLifecycle: PageLifecycle, private val mHomeTabModel: HomeTabModel?) : BaseQuickAdapter<PostCard, NewFeedCardViewHolder>(R.layout.layout_new_feed_pic_detail_card) {

    /**
     * Holds the post_id of the card most recently passed to convert, which follows bind order
     * rather than list order; it is empty when that card had no id or was null.
     */
    var lastPostId = ""
    var userDetailAction: Action1<PostCard>? = null
    var followAction: Action1<PostCard>? = null
    var likeAction: Action1<PostCard>? = null
    var commentAction: Action1<PostCard>? = null
    var shareAction: Action2<PostCard, Int>? = null
    var collectAction: Action1<PostCard>? = null
    var downloadAction: Action2<PostCard, Int>? = null
    var picDetailAction: Action2<PostCard, Int>? = null
    var closeAction: Action0? = null
    var moreAction: Action2<PostCard, Int>? = null
    var pageSelectedAction: Action2<PostCard, Int>? = null

    override fun convert(holder: NewFeedCardViewHolder?, data: PostCard?) {
        lastPostId = data?.post_id ?: ""
        data?.let {
            holder?.updateData(mLifecycle, it)
        }
    }

    /**
     * Falls back to an empty View built on the adapter's context when no view is given.
     */
    override fun createBaseViewHolder(view: View?): NewFeedCardViewHolder = NewFeedCardViewHolder(view
            ?: View(mContext))

    override fun onBindViewHolder(holder: NewFeedCardViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                // Only the first matching payload counts, and only for a position inside data. The
                // early return skips the base bind, so actions are not reassigned and convert does
                // not run.
                if (payload is String && payload == REASON_UPDATE_USER_PANEL && position in data.indices) {
                    holder.updateUserPanelData(mLifecycle, data[position])
                    return
                }
            }
        }
        // Any other payload, or an out-of-range position, goes through the base class's normal
        // handling.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: NewFeedCardViewHolder, position: Int) {
        holder.homeTabModel = mHomeTabModel
        holder.userDetailAction = userDetailAction
        holder.followAction = followAction
        holder.likeAction = likeAction
        holder.commentAction = commentAction
        holder.shareAction = shareAction
        holder.collectAction = collectAction
        holder.downloadAction = downloadAction
        holder.picDetailAction = picDetailAction
        holder.closeAction = closeAction
        holder.moreAction = moreAction
        holder.pageSelectedAction = pageSelectedAction
        super.onBindViewHolder(holder, position)
    }

    companion object {
        const val REASON_UPDATE_USER_PANEL = "user_panel"
    }
}
