/*
 * Shows a tag's newest feed and puts a just-published card at the top when it belongs to this tag.
 * Pages are fetched through CategoryTagHttpAgent.getTagNewList, using paging state from the base
 * list fragment. A successful CreatePicBlogEvent that passes the hosting and tag checks gets the
 * current tag attached and goes to prependBlog. If the list is still empty, the card waits in
 * mNeedPrependFeedCard until dispatchSuccess inserts it after the next load.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.text.format.DateUtils

import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.feed.controller.CircleFeedListFragment
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.mine.model.FeedListResponseHandler

class TagPageLastFeedListFragment : CircleFeedListFragment() {
    /**
     * Set only when prependBlog returned false, and cleared after the next successful load.
     */
    private var mNeedPrependFeedCard: FeedCard? = null
    private val pageType = "new"
    override fun loadCircleWorkList(isLoadMore: Boolean, handler: FeedListResponseHandler<CircleFeedListResult>) {
        // A first load starts from a new Pager and an empty offset; load-more continues with
        // mPager and next_data_offset.
        CategoryTagHttpAgent.getTagNewList(if (isLoadMore) mPager else Pager(), mTagName, mTagId, mPostIds, if (isLoadMore) next_data_offset else "", handler)
    }

    fun onEventMainThread(event: CreatePicBlogEvent) {
        if (event.isSuccess && pageType == "new") {
            // Accepts this fragment either as a direct child of BaseTagPageFragment or nested one
            // level deeper.
            val isTagPage = (parentFragment is BaseTagPageFragment) || (parentFragment?.parentFragment is BaseTagPageFragment)
            if (isTagPage && event.mFeedCard != null && checkIfTagEqual(event)) {
                if (event.mFeedCard?.postCard != null) {
                    event.mFeedCard?.postCard!!.circleTag = currentTagModel
                } else if (event.mFeedCard?.videoCard != null) {
                    event.mFeedCard?.videoCard!!.circleTag = currentTagModel
                }
                // prependBlog returns false only when the adapter has no items, so the card is
                // kept for dispatchSuccess.
                mNeedPrependFeedCard = if (prependBlog(event.mFeedCard!!)) null else event.mFeedCard
            }
        }
    }

    private fun checkIfTagEqual(event: CreatePicBlogEvent): Boolean {
        // With no current tag name nothing can match, so the event is ignored.
        val tagName = currentTagModel?.tagName ?: return false
        // Non-common tags are matched against the post's topics, common tags against its tags
        // list; only postCard is inspected.
        return if (tagType != "common") {
            event.mFeedCard?.postCard?.topics?.find { it.tagName == tagName } != null
        } else {
            event.mFeedCard?.postCard?.tags?.find { it.tag_name == tagName } != null
        }
    }

    private fun prependBlog(feed: FeedCard): Boolean {
        if (!mFeedListAdapter.items.isNullOrEmpty()) {
            // Finds an item with the same post_id or, failing that, the same vid. The match gets
            // powerShare set during the search, and the lambda returns false for all other items.
            val checkIndex = mFeedListAdapter.items.withIndex().find {
                val lastId = if (it.value.postCard != null) it.value.postCard?.post_id == feed.postCard?.post_id else false
                val lastVId = if (!lastId && it.value.videoCard != null) it.value.videoCard?.vid == feed.videoCard?.vid else false
                if (lastId || lastVId) {
                    it.value.powerShare = true
                    return@find true
                }
                null != null
            }?.index ?: -1
            if (checkIndex < 0) {
                mFeedListAdapter.items.add(0, feed.also { it.powerShare = true })
                mFeedListAdapter.notifyDataSetChanged()
            }

            if (checkIndex >= 0) {
                // Adapter positions include header views: with one header and a match at item
                // index 2, position 3 is refreshed.
                mFeedListAdapter.notifyItemChanged(mFeedListAdapter.headerViewCount + checkIndex)
                //10秒后清除powerShare标记
                view?.postDelayed({
                    // Guards against a destroyed view or a finishing activity during the wait,
                    // then clears powerShare on every item, not only the match.
                    if (isViewValid() && activity != null && !(activity!!.isFinishing) && mFeedListAdapter.items.size > 0) {
                        mFeedListAdapter.items.withIndex().forEach {
                            if (it.value.powerShare) {
                                it.value.powerShare = false
                            }
                        }
                        mFeedListAdapter.notifyDataSetChanged()
                    }
                }, 10 * DateUtils.SECOND_IN_MILLIS)
            }
            // true means the card was inserted or already present; false means the list was empty.
            return true

        }
        return false
    }

    override fun dispatchSuccess(data: CircleFeedListResult, isLoadMore: Boolean) {
        super.dispatchSuccess(data, isLoadMore)
        // The pending card is tried once and cleared whatever prependBlog returns.
        mNeedPrependFeedCard?.let {
            prependBlog(it)
            mNeedPrependFeedCard = null
        }
    }

    companion object {
        fun makeFragment(bundle: Bundle): TagPageLastFeedListFragment {
            val fragment = TagPageLastFeedListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
