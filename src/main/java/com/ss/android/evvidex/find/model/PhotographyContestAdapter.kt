/*
 * Binds EventModel rows for a photography contest list into PhotographyContestHolder. Each bind
 * passes the page lifecycle, the width choice and a first-row flag to the holder, and each recycle
 * clears the holder's banner image.
 */
package com.ss.android.evvidex.find.model

import android.widget.ImageView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.find.view.PhotographyContestHolder

import platform.http.PageLifecycle

class PhotographyContestAdapter(private val mPageLifecycle: PageLifecycle,
                                @LayoutRes private val layoutResId: Int,
                                private val useFullWidth: Boolean = true)
    : BaseQuickAdapter<EventModel, PhotographyContestHolder>(layoutResId) {

    override fun convert(helper: PhotographyContestHolder?, item: EventModel?) {
        if (helper != null && item != null) {
            // The first-row flag comes from indexOf, which scans the whole list by equals on each
            // bind, so any item equal to the first one is also flagged.
            helper.updateView(mPageLifecycle, item, useFullWidth, getData().indexOf(item) == 0)
            // Registers the row view's id as a child click target, so the base adapter's child
            // click listener receives taps on it.
            helper.addOnClickListener(R.id.rl_feed_event_item_view)
        }
    }

    override fun onViewRecycled(holder: PhotographyContestHolder) {
        super.onViewRecycled(holder)
        // Banner loads go through the page lifecycle, so clearing with that same lifecycle
        // releases the image when the row is recycled; if the view is not found, nothing is done.
        holder.getView<ImageView>(R.id.iv_banner)?.let {
            ImageLoaderUtils.clearView(mPageLifecycle, holder.itemView.context, it)
        }
    }

}
