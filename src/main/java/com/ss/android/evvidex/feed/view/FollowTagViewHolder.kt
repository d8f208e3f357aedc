/*
 * Binds a feed card's tag section into a list row: tag name, a post count line, a reason line, and
 * up to two image layouts added into a container. updateWithItem fills the text views, empties the
 * container through recycleContainer, then adds the layouts through AppData. onViewRecycled runs
 * the same emptying step, so child views go back through the optional RecycleBin. The lateinit
 * views are assigned in init, so it has to run before either method.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.model.FeedAdapterHelper
import com.ss.android.ui.tools.RecycleBin

import platform.http.PageLifecycle

@LayoutResource(R.layout.item_feed_list_tag)
class FollowTagViewHolder(val pageLifecycle: PageLifecycle, itemView: View, private val recycleBin: RecycleBin<View>? = null) : BaseViewHolder<FeedCard>(itemView), OnViewRecycledListener {
    private lateinit var mTagName: TextView
    private lateinit var mTagCount: TextView
    private lateinit var mContainerView: LinearLayout
    private lateinit var mTagReasonText: TextView

    override fun init() {
        mTagName = itemView.findViewById(R.id.tag_name) as TextView
        mTagCount = itemView.findViewById(R.id.tag_count) as TextView
        mTagReasonText = itemView.findViewById(R.id.text_tip) as TextView
        mContainerView = itemView.findViewById(R.id.container) as LinearLayout
    }

    override fun updateWithItem(item: FeedCard) {
        val tagCard = item.tagCard
        // With no tagCard nothing is rebound, so the views keep what an earlier bind set.
        if (tagCard != null) {
            mTagName.text = tagCard.tag_name
            // Event tags also show the participant count. For example, posts 12 and participants 3
            // give "12作品;  3位摄影师", while other types give just "12作品".
            if ("event" == tagCard.type) {
                mTagCount.text = (tagCard.posts.toString() + "作品;  "
                        + tagCard.participants + "位摄影师")
            } else {
                mTagCount.text = tagCard.posts.toString() + "作品"
            }
            mTagReasonText.text = tagCard.reason
            // Emptying the container before adding keeps layouts from a previous card from piling
            // up when the holder is reused.
            recycleContainer()
            // Only the first two entries are used, and an empty list leaves the container empty.
            // The first layout is added with false and the second with true for the same flag.
            when (val size = tagCard.mItemList.size) {
                in 1..Integer.MAX_VALUE -> {
                    var list = tagCard.mItemList[0]
                    AppData.inst()
                            .addImageLayout(pageLifecycle, list, mContainerView, false, null, recycleBin)
                    if (size >= 2) {
                        list = tagCard.mItemList[1]
                        AppData.inst()
                                .addImageLayout(pageLifecycle, list, mContainerView, true, null, recycleBin)
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onViewRecycled() {
        recycleContainer()
    }

    private fun recycleContainer() {
        // An empty container is skipped. Otherwise the children are handed to recycleViewGroup
        // before removeAllViews detaches them.
        if (mContainerView.childCount > 0) {
            FeedAdapterHelper.recycleViewGroup(pageLifecycle, mContainerView as ViewGroup, recycleBin)
            mContainerView.removeAllViews()
        }
    }

    companion object {
        /**
         * Builds the item view with makeView for this class and wraps it with the given lifecycle
         * and bin.
         */
        @JvmStatic fun make(pageLifecycle: PageLifecycle, recycleBin: RecycleBin<View>? = null): FollowTagViewHolder {
            val view = makeView(FollowTagViewHolder::class.java)
            return FollowTagViewHolder(pageLifecycle, view, recycleBin)
        }
    }
}
