/*
 * Shows a feed of posts for one tag, fetched through HomeTagAgent.getPostListByTag. onCreate reads
 * the tag id and first post id from the arguments that make stores. Each load sends the stored
 * next-page key, the first post id and, on load-more, the id of the last post card in the adapter.
 * When the callback runs it clears the loading flags, then handleFeedLoadResult stores the new key
 * and either replaces or appends the list.
 */
package com.ss.android.evvidex.feed.controller

import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.dynamic.model.HomeTagAgent
import com.ss.android.evvidex.feed.model.TagPostListResultModel
import com.ss.android.evvidex.main.model.HomeTabModel

@PageName("tab_home_tag_feed")
class HomeTagFeedFragment : BaseRecommendFragment() {

    private var mTagId = ""
    private var mNextPageKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTagId = arguments?.getString("tag_id") ?: ""
        mFirstPostId = arguments?.getString("first_post_id")
    }

    override fun onRefreshLayoutRefresh() {
        mNextPageKey = ""
    }

    override fun doGetFeedListData(isLoadMore: Boolean, position: String) {
        // mIsLoadingListData is set here and cleared only in the callback, so a refresh or
        // load-more that arrives while a request is pending is dropped.
        if(mIsLoadingListData) return
        mIsLoadingListData = true
        musicPlayMute(true)
        var postId = ""
        if(isLoadMore) {
            // The first post id is cleared on load-more, so it is sent as given only on the first
            // page; the anchor is the last item with a post card, e.g. items [post A, ad, post B,
            // ad] give B's id.
            mFirstPostId = ""
            val items = mFeedListAdapter.items
            postId = items.lastOrNull { it.postCard != null }?.postCard?.post_id ?: ""
        }else{
            mNextPageKey = ""
        }
        // A fresh load uses a new Pager so mPager keeps its state until a result arrives, where
        // handleFeedLoadResult resets it.
        val pager = if(isLoadMore) mPager else Pager()
        HomeTagAgent.getPostListByTag(this, pager, mTagId, mNextPageKey, mFirstPostId ?: "", postId) {
            mIsLoadingListData = false
            mFreshLayout?.isRefreshing = false
            // A null result marks the adapter as failed and leaves the current items and next-page
            // key as they were.
            if(it == null) {
                mFeedListAdapter.setError(true)
                return@getPostListByTag
            }
            handleFeedLoadResult(isLoadMore, it, pager)
        }

    }

    private fun handleFeedLoadResult(isLoadMore: Boolean, data: TagPostListResultModel, pager: Pager) {
        // The next key is stored before the list changes so the following load-more continues from
        // this response; a missing key becomes "", the same value a refresh uses.
        mNextPageKey = data.next ?: ""
        mFeedListAdapter.setNoMoreData(!data.more)
        val feedList = data.feedList
        if (isLoadMore) {
            pager.next(0)
            mFeedListAdapter.addItems(feedList)
            mFeedListAdapter.notifyDataSetChanged()
        } else {
            // On refresh mPager goes back to its start and the adapter's items are replaced rather
            // than appended.
            mPager.reset(0)
            mFeedListAdapter.items.clear()
            mFeedListAdapter.addItems(feedList)
            mFeedListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds the detail list from the tapped index to the end, skipping cards without a post and
     * posts of type "text"; e.g. index 2 of 5 items considers items 2, 3 and 4. Returns false when
     * no activity is attached.
     */
    override fun gotoPicDetail(postCard: PostCard, imageId: String, items: MutableList<FeedCard>, index: Int): Boolean {
        val posts: MutableList<PostCard> = mutableListOf()
        items.subList(index, items.size).forEach {
            val item = it.postCard ?: return@forEach
            if (item.type != "text") {
                posts.add(item)
            }
        }

        val bundle = Bundle()
        bundle.putInt("bts", mPager.timestamp)

        activity?.let {
            startActivity(IntentUtilsFunc.makeBlogDetailIntent(it, pageName, imageId, ArrayList(posts),
                    pagerCls = RecommendFragment.RecommendPager::class.java, page = mPager.page, cursor = bundle))
            it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
            return true
        }
        return false
    }

    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer, tagId: String, firstPostId: String, homeTabModel: HomeTabModel? = null, hotPostId: String? = null): HomeTagFeedFragment {
            return HomeTagFeedFragment().apply {
                arguments = pageRefer.newBundle().apply {
                    putString("tag_id", tagId)
                    putString("first_post_id", firstPostId)
                    putSerializable("home_tab", homeTabModel)
                    putString("hot_first_post_id", hotPostId)
                }
            }
        }
    }

}
