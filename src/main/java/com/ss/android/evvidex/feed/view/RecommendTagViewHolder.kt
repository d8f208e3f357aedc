/*
 * Row view holder for a tag recommendation card. It shows the tag name, a reason text picked from
 * recom_type, and up to two image rows built inside a container. Every bind and every recycle
 * first clears the container, handing its children to FeedAdapterHelper with the optional recycle
 * bin before removing them. This way rows from an earlier card never pile up in a reused holder.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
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

@LayoutResource(R.layout.feed_list_item_tag_recom)
class RecommendTagViewHolder(val pageLifecycle: PageLifecycle, itemView: View, val recycleBin: RecycleBin<View>?) : BaseViewHolder<FeedCard>(itemView), OnViewRecycledListener {

    private lateinit var mUserName: TextView
    private lateinit var mTagReasonText: TextView
    private lateinit var mContainerView: LinearLayout

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, recycleBin: RecycleBin<View>?): RecommendTagViewHolder {
            val itemView = BaseViewHolder.makeView(RecommendTagViewHolder::class.java)
            return RecommendTagViewHolder(pageLifecycle, itemView, recycleBin)
        }
    }

    override fun init() {
        mUserName = itemView.findViewById<TextView>(R.id.user_name)
        mTagReasonText = itemView.findViewById(R.id.text_tip)
        mContainerView = itemView.findViewById(R.id.container)
    }

    override fun updateWithItem(item: FeedCard) {
        val tagCard = item.tagCard
        mUserName.text = tagCard.tag_name
        val recom_type = tagCard.recom_type
        AppData.inst().setBlogRecomReasonText(mTagReasonText, recom_type)
        // Clearing before adding makes a rebind replace the old rows instead of appending to them.
        recycleContainer()
        val size = tagCard.mItemList.size
        // Lays out at most two image rows; only the second one gets the flag set
        for (i in 0..1) {
            // For example, with one list, i=0 passes (1 >= 1) and i=1 fails (1 >= 2), so a single
            // row without the flag is added. Any lists after index 1 are ignored.
            if (size >= (i + 1)) {
                val postCardList = tagCard.mItemList[i]
                AppData.inst().addImageLayout(pageLifecycle, postCardList, mContainerView, i == 1, null, recycleBin)
            }
        }
    }

    override fun onViewRecycled() {
        recycleContainer()
    }

    private fun recycleContainer() {
        // Skipping when empty avoids a recycle call for a fresh holder or one already emptied by
        // onViewRecycled.
        if (mContainerView.childCount > 0) {
            FeedAdapterHelper.recycleViewGroup(pageLifecycle, mContainerView, recycleBin)
            mContainerView.removeAllViews()
        }
    }
}
