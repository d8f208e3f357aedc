/*
 * Holds one home feed row that shows hot contribution cards in a horizontal RecyclerView, driven
 * by HotContributionWorkAdapter. Every call to updateItem rewires the list: layout manager,
 * spacing decoration, adapter, a see-more footer, the data and the click listener. Tapping a card
 * opens the blog detail screen with that card and the cards after it. Tapping the footer opens the
 * income_detail page through BridgeUtil. Both actions need pageLifecycle to yield an activity.
 */
package com.ss.android.evvidex.main.view

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtilsFunc.makeBlogDetailIntent
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import rx.functions.Action1

class HotContributionWorkHolder(private val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder(itemView) {

    /**
     * Inflated on the first updateItem whose itemView is a ViewGroup, then reused on every later
     * bind.
     */
    private var mSeeMoreFooterView: View? = null
    private val mRecyclerView by bind<RecyclerView>(itemView, R.id.home_review_article_rv)
    private val mAdapter = HotContributionWorkAdapter()
    /**
     * These pixel sizes feed itemDecoration: 8dp between cards and 16dp at the outer edges.
     */
    val itemPadding = 8.getDp().toInt()
    val firstItemPadding = 16.getDp().toInt()

    fun updateItem(posts: List<PostCard>) {
        // An empty list returns before anything changes, so the inner list keeps the cards from
        // the previous bind.
        if (posts.isEmpty()) return
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // Removing before adding leaves exactly one copy of the decoration after a rebind;
        // otherwise the offsets would stack.
        mRecyclerView.removeItemDecoration(itemDecoration)
        mRecyclerView.addItemDecoration(itemDecoration)
        mRecyclerView.adapter = mAdapter
        // The footer is detached here so it can be appended again below, after the new data.
        mSeeMoreFooterView?.let {
            mAdapter.removeFooterView(it)
        }
        if (mSeeMoreFooterView == null && itemView is ViewGroup) {
            mSeeMoreFooterView = LayoutInflater.from((itemView as ViewGroup).context)
                    .inflate(R.layout.layout_see_more, itemView as ViewGroup, false)
            mSeeMoreFooterView?.noDoubleClick(Action1<Void> {
                gotoContributionPage()
            })
        }
        mSeeMoreFooterView?.let {
            // An index of -1 appends the view at the end of the footer layout, and the horizontal
            // orientation places it after the last card.
            mAdapter.addFooterView(it, -1, LinearLayout.HORIZONTAL)
        }
        mAdapter.setNewData(posts)
        // The listener is replaced on every bind, so it always uses the current data.
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val clickItem = adapter.getItem(position)
                if (clickItem is PostCard) {
                    // Only the tapped card and the cards after it are passed on. For example,
                    // tapping position 2 of five cards sends cards 2, 3 and 4.
                    val itemImageList = adapter.data.filterIndexed { index, any -> any is PostCard && index >= position }.filterIsInstance<PostCard>()
                    pageLifecycle.toActivity()?.let { activity ->
                        val pageRefer = pageLifecycle.toPageRefer()?.pageName ?: ""
                        val imgId = clickItem.let {
                            // A card without images sends an empty image id.
                            if (it.images.isNullOrEmpty()) "" else it.images[0].img_id
                        }
                        activity.startActivity(makeBlogDetailIntent(activity, pageRefer, imgId, ArrayList(itemImageList)))
                    }
                }
            }
        }
    }

    private fun gotoContributionPage() {
        // The bridge URL carries only the income_detail type, and BridgeUtil picks the page to
        // open from that type.
        val referenceEntity = BridgeUtil.parseWebViewUrl("evvidex://?type=income_detail")
        pageLifecycle.toActivity()?.let {
            val pageName = pageLifecycle.toPageRefer()?.pageName ?: ""
            BridgeUtil.openPageFromType(it, null, referenceEntity, pageName)
        }
    }

    val itemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Position 0 gets a 16dp left edge. Position data.size is the first slot after the
            // cards; with three cards that is slot 3, and it gets a 16dp right edge. Every other
            // position, including -1 for an unattached view, gets an 8dp right gap.
            val itemPosition = parent.getChildAdapterPosition(view)
            when (itemPosition) {
                0 -> outRect.set(firstItemPadding, 0, itemPadding, 0)
                mAdapter.data.size -> outRect.set(0, 0, firstItemPadding, 0)
                else -> outRect.set(0, 0, itemPadding, 0)
            }
        }
    }
}
