/*
 * Binds a feed card's linkDump entry to a single text view. A blank name hides the view. Otherwise
 * the name is shown, and when a link is present a guarded click parses that link and opens the
 * matching page through BridgeUtil from the page's activity. Only updateWithItem does work; the
 * other update hooks of BaseFeedViewHolder are left empty, and make builds the item view for a
 * given parent before wrapping it with the page lifecycle.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.toActivity

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle

import rx.functions.Action1

@LayoutResource(R.layout.layout_feed_link_dump_entry)
class FeedLinkDumpHolder(internal val mLifecycle: PageLifecycle, v: View) : BaseFeedViewHolder(v) {

    private val mEntryView by bind<TextView>(itemView, R.id.feed_link_dump_tv_entry)

    override fun updateWithItem(item: FeedCard) {
        // When linkDump is null the block is skipped, so the view keeps whatever visibility, text
        // and click action the previous bind left on it.
        item.linkDump?.apply {
            if (name.isNullOrBlank()) {
                mEntryView.setVisible(false)
            } else {
                mEntryView.setVisible(true)
                mEntryView.text = name
                if (!link.isNullOrBlank()) {
                    mEntryView.noDoubleClick(Action1 {
                        // The link is parsed on each click, not at bind time; a null result means
                        // the page open below is skipped.
                        val entity = BridgeUtil.parseWebViewUrl(link)
                        mLifecycle.toActivity()?.let { activity ->
                            mLifecycle.toActivity()?.let { pageActivity ->
                                if (entity != null) {
                                    BridgeUtil.openPageFromType(activity, null, entity, pageActivity.pageName)
                                }
                            }
                        }
                    })
                } else {
                    // Drops any click action left on the recycled view by an earlier card that had
                    // a link.
                    mEntryView.setOnClickListener(null)
                }
            }
        }
    }

    override fun init() {}

    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {}

    override fun updateHotComments(post: PostCard) {}

    override fun updateLike(isFavorite: Boolean, favoriteCount: Int) {}

    override fun updateComment(comments: Int) {}

    override fun updateShare(shareCount: Int) {}

    override fun updateCollect(isCollected: Boolean, collectCount: Int) {}

    companion object {
        fun make(lifecycle: PageLifecycle, parent: ViewGroup?): FeedLinkDumpHolder {
            return BaseViewHolder.makeView(FeedLinkDumpHolder::class.java, parent).let {
                FeedLinkDumpHolder(lifecycle, it)
            }
        }
    }
}
