/*
 * Shows a horizontal strip of a card's hot-selling post images with a trailing "see more" footer,
 * and opens the income-detail page from that footer or from the header's more button. Each bind
 * replaces the strip's layout manager, spacing decoration, footer and data on the one adapter this
 * holder owns. The footer view is inflated on the first bind that reaches it and is then reused.
 * Tapping an image opens a blog detail screen with the clicked post and every post after it.
 */
package com.ss.android.evvidex.feed.view

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.main.view.HotContributionWorkAdapter

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

@LayoutResource(R.layout.layout_feed_contribution_work)
class FeedContributionWorkHolder(v: View, private val pageLifecycle: PageLifecycle) : BaseViewHolder<FeedCard>(v) {
    private val mMoreView by bind<View>(itemView, R.id.feed_contribution_work_more)
    private val mAdapter: HotContributionWorkAdapter = HotContributionWorkAdapter()
    /**
     * Created lazily in updateWithItem and kept for the holder's lifetime, so later binds only
     * detach and reattach it.
     */
    private var mSeeMoreFooterView :View? = null

    companion object {
        /**
         * Builds the item view through makeView for this class and pairs it with the page
         * lifecycle that the click handlers later use to find an activity.
         */
        fun make(pageLifecycle: PageLifecycle): FeedContributionWorkHolder {
            val view = makeView(FeedContributionWorkHolder::class.java)
            return FeedContributionWorkHolder(view, pageLifecycle)
        }
    }

    override fun init() {
    }

    val recyclerView by bind<RecyclerView>(itemView, R.id.feed_contribution_work_rv)
    val itemPadding = 8.dp.toInt()
    val firstItemPadding = 16.dp.toInt()
    /**
     * Spacing example: the first item gets 16dp on the left and 8dp on the right, middle items get
     * 8dp on the right, and the position just past the last data item gets 16dp on the right.
     */
    val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val pos = parent.getChildAdapterPosition(view)
            val left: Int
            val right: Int
            if (pos == 0) {
                left = firstItemPadding
                right = itemPadding
                outRect.set(left, 0, right, 0)
            } else if (pos == mAdapter.data.size) {
                left = 0
                right = firstItemPadding
                outRect.set(left, 0, right, 0)
            } else {
                left = 0
                right = itemPadding
                outRect.set(left, 0, right, 0)
            }
        }
    }

    override fun updateWithItem(item: FeedCard) {
        val images = item.hotSellPostCard?.highImages
        // With no images the method returns before touching any view, so the strip keeps whatever
        // an earlier bind set.
        if (images == null || images.isEmpty()) {
            return
        }
        val context = itemView.context
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Removing first keeps a single decoration, so offsets are not added again each time the
        // holder is rebound.
        recyclerView?.removeItemDecoration(itemDecoration)
        recyclerView?.addItemDecoration(itemDecoration)
        recyclerView?.adapter = mAdapter
        // Detaching the old footer before it is added again below keeps only one footer in the
        // adapter.
        mSeeMoreFooterView?.let {
            mAdapter.removeFooterView(it)
        }
        val parent = itemView
        // Only inflated when itemView is a ViewGroup, which inflate uses to build the footer's
        // layout params; otherwise no footer is added.
        if (mSeeMoreFooterView == null && parent is ViewGroup) {
            mSeeMoreFooterView = LayoutInflater.from(parent.context).inflate(R.layout.layout_see_more, parent, false)
            mSeeMoreFooterView?.noDoubleClick { gotoContributionPage() }
        }
        mSeeMoreFooterView?.let {
            mAdapter.addFooterView(it, -1, LinearLayout.HORIZONTAL)
        }
        // highImages is non-null here because the early return above already checked it.
        mAdapter.setNewData(item.hotSellPostCard!!.highImages)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is PostCard) {
                @Suppress("UNCHECKED_CAST")
                val itemList: List<PostCard> = (adapter.data as List<Any>)
                        .filterIndexed { index, value -> value is PostCard && index >= position }
                        .map { it as PostCard }
                pageLifecycle.toActivity()?.let {
                    val parentPageName = pageLifecycle.toPageRefer()?.pageName ?: ""
                    // The first image's id, or an empty string when the post has no images.
                    val imageId = if (item.images.isNullOrEmpty()) "" else item.images[0].img_id
                    val intent = IntentUtilsFunc.makeBlogDetailIntent(it, parentPageName, imageId, ArrayList(itemList))
                    it.startActivity(intent)
                }
            }
        }
        // The header's more button leads to the same page as the footer.
        mMoreView.noDoubleClick {
            gotoContributionPage()
        }
    }

    private fun gotoContributionPage() {
        // A fixed in-app URL of type income_detail; nothing opens when the lifecycle has no
        // activity, and a missing page name becomes an empty string.
        val reference = BridgeUtil.parseWebViewUrl("evvidex://?type=income_detail")
        pageLifecycle.toActivity()?.let {
            val parentPageName = pageLifecycle.toPageRefer()?.pageName ?: ""
            BridgeUtil.openPageFromType(it, null, reference, parentPageName)
        }
    }
}
