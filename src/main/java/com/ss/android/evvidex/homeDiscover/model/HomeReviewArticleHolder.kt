/*
 * Shows a horizontal strip of review article cards inside one row of an outer list, and opens the
 * blog detail page when a card is tapped. One adapter and one decoration are kept per holder and
 * reattached on each updateItem call.
 */
package com.ss.android.evvidex.homeDiscover.model

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer

import platform.http.PageLifecycle

class HomeReviewArticleHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder(itemView) {
    private val mRecyclerView: RecyclerView by bind(itemView, R.id.home_review_article_rv)
    private val mAdapter = ReviewArticleAdapter(pageLifecycle)
    val itemPadding = 8.getDp().toInt()
    val firstItemPadding = 16.getDp().toInt()
    /**
     * Every card gets itemPadding on the right, and the card at adapter position 0 also gets
     * firstItemPadding on the left, so the strip starts with a wider inset (16 rather than 8
     * through getDp) than the gap between cards.
     */
    val itemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.set(0, 0, itemPadding, 0)
            } else {
                outRect.set(firstItemPadding, 0, itemPadding, 0)
            }
        }
    }

    fun updateItem(posts: List<PostCard>) {
        // An empty list returns early, leaving any earlier data in place.
        if (posts.isEmpty()) {
            return
        }
        val context = itemView.context
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
        // Removing first keeps a single copy of the decoration across rebinds; adding it twice
        // would double the offsets.
        mRecyclerView.removeItemDecoration(itemDecoration)
        mRecyclerView.addItemDecoration(itemDecoration)
        mAdapter.setNewData(posts)
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View?, i: Int ->
            val item = adapter.getItem(i)
            // Non-PostCard items are ignored, and nothing opens when no activity is found; a
            // missing page refer passes an empty page name.
            if (item is PostCard) {
                pageLifecycle.toActivity()?.also {
                    IntentUtils.startBlogDetailActivity(it,
                            item.post_id, null, pageLifecycle.toPageRefer()?.pageName ?: ""
                    )
                }
            }
        }
    }
}
