/*
 * Shows a staggered feed of notes for one home tab, with an optional row of sub-tabs fetched from
 * the server. After the view is created, the fragment reads the tab model's sub-tab flag and
 * requests the sub-tabs. It then fills the tag view and loads the first page for the first tab.
 * Clicking a sub-tab reloads from the first page. getTagListData serves both refresh and
 * load-more, and a loading flag plus a request counter ensure only the newest reply touches the
 * adapter. Visibility changes send the current sub-tab name to a HomeFragmentV2 parent for page
 * logging.
 */
package com.ss.android.evvidex.feed.controller

import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.tagview.EventCategoryHorizontalTagView
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.dynamic.model.HomeTagAgent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.model.SubTabNavigationModel
import com.ss.android.evvidex.main.controller_v2.HomeFragmentV2
import com.ss.android.evvidex.main.model.HomeHttpAgent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.util.SingletonDataCacheHolder
import kotlin.jvm.JvmStatic
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action2

@PageName("tab_home_notes")
class NoteListFragment : TagListFragment() {

    /**
     * Nullable binding; every use goes through ?., so a null view skips tab updates, and
     * getTagListData then finds no tag id and returns.
     */
    private val mTabView: EventCategoryHorizontalTagView? by bind(R.id.horizontal_scrollview)

    /**
     * Starts from the tab model's flag and is cleared if the sub-navigation request fails; while
     * true, getTagListData will not load until a tag is selected.
     */
    private var mHasSubTab = false

    /**
     * Starts empty and holds the first tab after sub-navigation loads, then each clicked tab; it
     * is logged as the tab being left and sent as the parent's category.
     */
    private var mLastSelectedTab = ""

    /**
     * Start of the current stay period in milliseconds, reset after each sub-tab stay log.
     */
    private var mEnterTime: Long = 0

    /**
     * Bumped for each started request; a reply whose captured value differs is ignored. E.g.
     * request 3 in flight, a tab click starts 4, and the late reply for 3 is dropped.
     */
    private var mRequestSeq = 0

    companion object {
        /**
         * Null tab model and hot post id are still written to the bundle, as null values.
         */
        @JvmStatic
        fun make(pageRefer: PageRefer,
                 tagId: String,
                 firstPostId: String,
                 homeTabModel: HomeTabModel? = null,
                 hotPostId: String? = null): NoteListFragment {
            val fragment = NoteListFragment()
            val bundle = pageRefer.newBundle()
            bundle.putString("tag_id", tagId)
            bundle.putString("first_post_id", firstPostId)
            bundle.putSerializable("home_tab", homeTabModel)
            bundle.putString("hot_first_post_id", hotPostId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before getNavigationTabs, which returns early unless this flag is true.
        mHasSubTab = mHomeTabModel?.hasSubTab ?: false
        getNavigationTabs()
        mAdapter.showPostTitle = true
        mEnterTime = System.currentTimeMillis()
    }

    override fun initializeView(rootView: View, savedInstanceState: Bundle?) {
        super.initializeView(rootView, savedInstanceState)
        // Post cards: the posts after the clicked one, minus "text" posts, are cached under the
        // clicked post id (empty id if null) before detail opens.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item: MultiplePostStaggeredItem? = adapter.getItem(position) as? MultiplePostStaggeredItem
            item?.let {
                if (it.postCard != null) {
                    val imageView: View? = rootView.findViewById(R.id.iv_image)
                    val data = mAdapter.data
                    // Found by postCard equality rather than position; e.g. a match at index 2 of
                    // 5 items collects items 3 and 4.
                    val index = data.indexOfFirst { it2 -> it2.postCard == it.postCard }
                    if (index == -1) return@let
                    val relatedPosts = mutableListOf<PostCard?>()
                    if (index + 1 < data.size) {
                        for (card in data.subList(index + 1, data.size)) {
                            card.postCard?.takeIf { post -> post.type != "text" }?.let { post -> relatedPosts.add(post) }
                        }
                    }
                    SingletonDataCacheHolder.cacheData(it.postCard?.post_id ?: "", relatedPosts)
                    IntentUtils.startBlogDetailActivity(activity,
                            it.postCard!!.post_id,
                            it.postCard,
                            pageName,
                            mHomeTabModel,
                            imageView)
                } else if (it.videoCard != null) {
                    startActivity(VideoDetailActivity.makeIntent(pageName, it.videoCard!!))
                } else if (!it.bannerCard?.url.isNullOrEmpty()) {
                    val reference = BridgeUtil.parseWebViewUrl(it.bannerCard?.url)
                    if (reference != null) {
                        BridgeUtil.openPageFromType(activity, null, reference, pageName)
                    }
                }
            }
        }
        // Replaces the long-press action on pictures with one that does nothing.
        mAdapter.picLongClickAction = 
                Action2 { _: MultiplePostStaggeredItem, _: View -> }
    }

    private fun getNavigationTabs() {

        // Without sub-tabs or a tab type, no request is made and the tag view stays as laid out.
        if (!mHasSubTab || mHomeTabModel?.type.isNullOrEmpty()) {
            return
        }
        HomeHttpAgent.getSubNavigation(mHomeTabModel!!.type,
                object : JsonResponseHandler<SubTabNavigationModel>() {
                    override fun success(data: SubTabNavigationModel) {
                        // An empty list returns without showing tabs or loading any data.
                        if (data.data.isNullOrEmpty()) {
                            return
                        }
                        for (temp in data.data) {
                            // Each tab's screenName is copied from its name before the tag view is
                            // filled.
                            temp.screenName = temp.name
                        }
                        mTabView?.setVisible(true)
                        mTabView?.initTagsView(data.data)
                        // The first tab becomes the logged category.
                        mLastSelectedTab = data.data[0].name
                        updateParentCategoryName(mLastSelectedTab)
                        // Clearing mIsLoading lets the new load start even if one is in flight,
                        // since its reply is dropped by sequence. The stay log uses
                        // mLastSelectedTab before it is overwritten, so it records the tab being
                        // left.
                        mTabView?.onTagClickAction = 
                                Action2 { _: Int, subTabModel: EventInfoModel.EventCategoryModel ->
                                    mFreshLayout.setRefreshing(true)
                                    mIsLoading = false
                                    getTagListData(false)
                                    mRecyclerView.scrollToPosition(0)
                                    logSubTabStayPage(mLastSelectedTab)
                                    updateParentCategoryName(subTabModel.name)
                                    mLastSelectedTab = subTabModel.name
                                }
                        getTagListData(false)
                    }

                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        // Clears the flag, so the first guard in getTagListData no longer applies.
                        mHasSubTab = false
                    }
                })

    }

    override fun getTagListData(isLoadMore: Boolean) {
        // Returns without a request when a required tab is not selected, the tag id is empty, or a
        // load is already running.
        if (mHasSubTab && mTabView?.currentSelectedTag == null) {
            return
        }
        val tagId = mTabView?.currentSelectedTag?.tagId
        if (tagId.isNullOrEmpty()) {
            return
        }
        if (mIsLoading) return
        mIsLoading = true
        val requestSeq = ++mRequestSeq
        // On refresh, the scroll logging listener is detached and its feed stay time flushed
        // before the data is replaced.
        if (!isLoadMore && mLogScrollListener != null) {
            mRecyclerView?.removeOnScrollListener(mLogScrollListener!!)
            mLogScrollListener?.tryLogFeedStayTimeForRecyclerView()
        }
        if (!isLoadMore && mAdapter.data.isEmpty()) {
            showLoading()
        }
        var lastPostId = ""
        // The first post id is sent only until the first load-more, which clears it. lastPostId
        // comes from the adapter's last item and is empty if that item has no postCard.
        if (isLoadMore) {
            mFirstPostId = ""
            if (mAdapter.data.size > 0) {
                lastPostId = mAdapter.data.last().postCard?.post_id ?: ""
            }
            LogFacade.pinterest("loadmore", mPager.page.toString(), mTagId, pageName, mReferer)
        } else {
            if (mPager.page >= 1) {
                LogFacade.pinterest("refresh", mPager.page.toString(), mTagId, pageName, mReferer)
            }
        }

        // A refresh uses a fresh Pager, so mPager changes only after a successful reply.
        val pager = if (isLoadMore) mPager else Pager()
        if (!isLoadMore) mNextPageKey = ""

        HomeTagAgent.getNoteListFragment(this, pager, mHomeTabModel?.type
                ?: "", 
                mTabView?.currentSelectedTag?.tagId!!,
                mNextPageKey, mFirstPostId, lastPostId) { result ->
            if (requestSeq != mRequestSeq) return@getNoteListFragment
            mIsLoading = false
            mFreshLayout.isRefreshing = false
            // A null result counts as failure: a retry state shows if items exist, otherwise a
            // no-connection view.
            if (result == null) {
                mAdapter.loadMoreFail()
                if (mAdapter.data.isEmpty()) {
                    showNoConnect()
                } else {
                    loadingFinished()
                }
            } else {
                mNextPageKey = result.next
                val list = result.feedList
                if (list.isNotEmpty()) {
                    val staggeredList = arrayListOf<MultiplePostStaggeredItem>()
                    // Each card maps by priority, post then video then banner; a card with none of
                    // these is skipped.
                    list.forEachIndexed { index, feedCard ->
                        if (feedCard.postCard != null) {
                            staggeredList.add(MultiplePostStaggeredItem(feedCard.postCard!!))
                        } else if (feedCard.videoCard != null) {
                            staggeredList.add(MultiplePostStaggeredItem(feedCard.videoCard!!))
                        } else if (feedCard.bannerCard != null) {
                            staggeredList.add(MultiplePostStaggeredItem(feedCard.bannerCard))
                        }
                    }
                    // On success, load-more advances mPager and appends; refresh resets mPager and
                    // replaces the list.
                    if (isLoadMore) {
                        mPager.next(0)
                        mAdapter.addData(staggeredList)
                    } else {
                        mPager.reset(0)
                        mAdapter.setNewData(staggeredList)
                        if (pager.page <= 0) {
                            mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView)
                        }
                    }
                    mAdapter.loadMoreComplete()
                } else {
                    // An empty page ends load-more, on refresh too.
                    mAdapter.loadMoreEnd()
                }
                // An empty refresh shows the no-content view instead of the list.
                if (!isLoadMore && list.isEmpty()) {
                    showNoContent()
                } else {
                    loadingFinished()
                }
                if (!isLoadMore) {
                    tryLogTabRecommendEventShow()
                }
            }
        }
    }

    /**
     * Logs time since mEnterTime under the given category, then restarts the timer for the next
     * tab.
     */
    private fun logSubTabStayPage(category: String) {
        StayPageLogHelper.stayPageFragment(this, mEnterTime,
                pageRefer, category = category)
        mEnterTime = System.currentTimeMillis()
    }

    private fun updateParentCategoryName(category: String) {
        val parent = parentFragment
        // Only a HomeFragmentV2 parent receives the category; any other parent is ignored.
        if (parent != null && parent is HomeFragmentV2) {
            parent.updatePageLogCategory(category)
        }
    }

    /**
     * Both visibility hooks resend the category, which is an empty string before sub-tabs load.
     */
    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        if (isVisibleToUser) {
            updateParentCategoryName(mLastSelectedTab)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            updateParentCategoryName(mLastSelectedTab)
        }
    }
}
