/*
 * Shows image search results for one search key in a two-column staggered grid, fetching pages
 * through SearchHttpAgent and passing them to the base list fragment's handleSuccess. setSearchKey
 * stores a new key and calls reLoad, which reaches doGetListData. Each request there is numbered,
 * so only the newest request's reply fills the list and clears the loading flags. Item clicks log
 * through SearchLogHelper, flag the parent SearchFragment and open a detail or picture screen.
 * EventBus events, received between onCreate and onDestroy, patch download, share, follow and like
 * fields on cards already in the list.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.controller.BlogDetailActivity
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.feed.controller.TagListFragment
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchImageTabResultModel
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment

import de.greenrobot.event.EventBus

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action3

@PageName("tab_search_images")
class SearchImageListFragment : BaseRecyclerListFragment<MultiplePostStaggeredItem, BaseViewHolder, PostListStaggeredAdapter>(){


    companion object {

        /**
         * Stores the PageRefer bundle from newBundle as the fragment arguments, so the fragment
         * can be rebuilt from those arguments alone.
         */
        @JvmStatic
        fun make(pageRefer: PageRefer): SearchImageListFragment {

            val fragment = SearchImageListFragment()
            fragment.arguments = pageRefer.newBundle()
            return fragment
        }
    }

    /**
     * Pull-to-refresh stays off; assignViews also disables freshLayout itself.
     */
    override val pullRefreshEnabled: Boolean get() {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_tag
    }

    /**
     * Left empty so nothing loads on start; the first request waits for a non-empty key from
     * setSearchKey.
     */
    override fun firstLoad() {
    }

    override fun genLayoutManager(): RecyclerView.LayoutManager {
        // Two vertical columns of varying-height cards.
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun genAdapter(): PostListStaggeredAdapter {
        return PostListStaggeredAdapter(this, pageName, ArrayList()).apply {
            setHasStableIds(EvviDexMethod.hasStableId)

        }
    }

    override fun genLoadMoreView(): LoadMoreView {
        return TcLoadMoreView(false, true)
    }

    /**
     * Starts empty, and reLoad requests nothing while it stays empty.
     */
    private var mSearchKey: String = ""

    /**
     * For example, with the key "" a call with "cat" stores it and reloads. A second call with
     * "cat" only logs the result show again. An empty key never replaces the stored key, and it
     * reloads nothing.
     */
    fun setSearchKey(pSearchKey: String) {
        if (pSearchKey != mSearchKey && !TextUtils.isEmpty(pSearchKey)) {
            mSearchKey = pSearchKey
            // The base guard would drop the new search while one is in flight; its reply is
            // dropped instead (doGetListData).
            mIsLoading = false
            reLoad()
        } else if (pSearchKey == mSearchKey) {
            tryLogSearchResultShow()
        }
    }

    private fun assignViews() {
        // Turns off the refresh layout, matching pullRefreshEnabled.
        freshLayout.isEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(),
                1, R.drawable.shape_divider_10dp))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with unregister in onDestroy, so the onEventMainThread handlers below run on the
        // main thread only while the fragment exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = super.onCreateView(inflater, container, savedInstanceState) as View
        // Runs after super.onCreateView so that freshLayout and recyclerView exist when it touches
        // them.
        assignViews()
        return content
    }

    override fun initializeView(contentView: View, savedInstanceState: Bundle?) {
        super.initializeView(contentView, savedInstanceState)
        // The header this adds counts in headerLayoutCount, which the like handler adds to a data
        // index to get the adapter position.
        mAdapter.addSpaceHeaderView(false)

        // A click outside the card's main area always opens the post detail screen, for image
        // posts as well as text posts.
        mAdapter.onOtherAreaClicked = object : Action3<BaseQuickAdapter<Any, BaseViewHolder>, View, Int> {
            override fun action(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = adapter.getItem(position) ?: return
                val item2 = item as? MultiplePostStaggeredItem ?: return
                val postCard = item2.postCard ?: return
                SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "photo", postCard.getAuthor_id(), postCard.post_id)
                SearchLogHelper.searchResultClickPost("image", "detail", pageName, pageRefer, item2.postCard)
                skipParentStayPage()
                this@SearchImageListFragment.startActivity(BlogDetailActivity.makeIntent(
                        pageName, postCard.post_id, postCard.searchRank, postCard.searchAttachedInfo))
            }
        }

        // Text posts open the detail screen. Other posts open the picture viewer with a one-card
        // list, the current pager page and the TagListPager class, and are logged as "picture".
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val item = adapter.getItem(i) ?: return@setOnItemClickListener
            val item2 = item as? MultiplePostStaggeredItem ?: return@setOnItemClickListener
            val postCard = item2.postCard ?: return@setOnItemClickListener
            if (postCard.isPostText()) {
                skipParentStayPage()
                SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "photo", postCard.getAuthor_id(), postCard.post_id)
                SearchLogHelper.searchResultClickPost("image", "detail", pageName, pageRefer, postCard)
                this@SearchImageListFragment.startActivity(BlogDetailActivity.makeIntent(pageName, postCard.post_id, postCard.searchRank, postCard.searchAttachedInfo))
            } else {
                SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "picture", "photo", postCard.getAuthor_id(), postCard.post_id)
                SearchLogHelper.searchResultAction(postCard.post_id, pageName, pageRefer, "picture", postCard.searchRank, postCard.searchAttachedInfo)
                val array = ArrayList<PostCard>()
                array.add(postCard)
                val bundle = Bundle()
                // Skipped when the fragment is not attached to an activity; in that case the
                // parent flag is not set and no screen opens.
                activity?.let { activity ->
                    skipParentStayPage()
                    val intent = IntentUtilsFunc.makeBlogDetailIntent(
                            activity, pageName, "", array, mPager.page, bundle, TagListFragment.TagListPager::class.java)
                    startActivity(intent)
                    activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                }
            }
        }
        // Child-view clicks are routed to this fragment's own handler.
        mAdapter.setOnItemChildClickListener(this)
    }

    /**
     * Ignores its arguments and always starts a fresh first-page load (isLoadMore = false), but
     * only when a key is set.
     */
    override fun reLoad(topPostId: String, position: String) {
        if (!TextUtils.isEmpty(mSearchKey)) {
            getListData(false)
        }
    }

    /**
     * True from a request's begin until the end of the request that is still current. Load-more
     * calls are refused while it is true.
     */
    private var mSearchLoading: Boolean = false

    /**
     * Raised once for each request sent. Callbacks compare their captured value against it, so any
     * callback from an older request returns early.
     */
    private var mSearchSeq: Int = 0

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // Set in begin() and cleared in end(), so a load-more made while a search is in flight is
        // dropped rather than queued. A fresh search supersedes the one in flight.
        if (mSearchLoading && isLoadMore) return
        // For example, search A takes seq 1 and a new search B takes seq 2. A's success and end
        // then see 1 != 2 and return, so only B changes the list and clears the flags.
        val seq = ++mSearchSeq

        // A load-more sends the last searchId stored in the shared log info, and a blank one
        // becomes "". A fresh search always sends "".
        val backId: String = if (isLoadMore) {
            SearchLogHelper.sharedSearchLogInfo.searchId.let {
                if (it.isNullOrBlank()) "" else it
            }
        } else {
            ""
        }

        // The page number sent is pager.page + 1.
        SearchHttpAgent.getSearchImages(pager, mSearchKey, pager.page + 1, backId, object : JsonResponseHandler<SearchImageTabResultModel>() {
            override fun lifecycle(): PageLifecycle {
                return this@SearchImageListFragment
            }

            override fun begin() {
                super.begin()
                mSearchLoading = true
            }

            override fun success(responseModel: SearchImageTabResultModel) {
                if (seq != mSearchSeq) return
                SearchLogHelper.sharedSearchLogInfo.query = mSearchKey
                // The searchId is stored only when the reply has a non-blank one. The
                // search-button click is logged only for a fresh search, not for later pages.
                if (!responseModel.data.searchId.isNullOrBlank()) {
                    SearchLogHelper.sharedSearchLogInfo.searchId = responseModel.data.searchId
                    if (!isLoadMore)
                        SearchLogHelper.clickSearchButton(mSearchKey, responseModel.data.searchId, SearchLogHelper.sharedSearchLogInfo.searchResultFrom, pageName, pageRefer)
                }
                val postlist = responseModel.data.postList
                // Ranks continue across pages. With 20 cards already shown, the third card of a
                // new page gets searchRank 2 + 20 = 22. A fresh search starts again at 0.
                var lastIndex = 0
                if (isLoadMore) {
                    lastIndex = mAdapter.data.size
                }
                for ((index, postCard) in responseModel.data.postList.withIndex()) {
                    CommentList.update(postCard)
                    // Every card carries the reply's requestId and its rank for later click and
                    // action logs.
                    postCard.requestId = responseModel.data.requestId
                    postCard.searchRank = index + lastIndex
                }
                val listView = ArrayList<MultiplePostStaggeredItem>(postlist.size)
                if (postlist.isNotEmpty()) {
                    for (card in postlist) {
                        listView.add(
                                MultiplePostStaggeredItem(card)
                        )
                    }
                }
                // The reply's beforeTimestamp is passed to the base class together with the
                // wrapped cards.
                handleSuccess(isLoadMore, responseModel.data.beforeTimestamp, listView, false)
                // Show logging is armed again only after a first page, not after appended pages.
                if (!isLoadMore) {
                    tryLogSearchResultShow()
                }
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                // The failure is marked handled after the default handling; the empty-state and
                // load-more views are then set by handleSearchEnd in end.
                result.setIsHandled(true)
            }

            override fun end(iResult: IResult) {
                // A stale request returns here without changing the flags, so they are cleared
                // only by the end of the current request.
                if (seq != mSearchSeq) return
                handleSearchEnd(iResult)
                mSearchLoading = false
            }

        })
    }

    /**
     * Clears both loading indicators. If the list is empty, a network failure shows the
     * no-connection view and any other result shows the no-results view; otherwise loading is
     * marked finished. Any result other than success also marks load-more as failed.
     */
    private fun handleSearchEnd(iResult: IResult) {
        mIsLoading = false
        freshLayout.isRefreshing = false
        if (mAdapter.getData().size <= 0) {
            if (iResult.type() == IResult.NETWORK_FAILED) {
                showNoConnect()
            } else {
                showNoSearch()
            }
        } else {
            loadingFinished()
        }

        //出错
        if (iResult.type() != IResult.SUCCEED) {
            mAdapter.loadMoreFail()
        }
    }

    /**
     * Sets the flag only when the parent is a SearchFragment; with any other parent, or none, it
     * does nothing.
     */
    private fun skipParentStayPage() {
        val fragment = this.parentFragment ?: return
        if (fragment is SearchFragment) {
            fragment.mNeedSkipParentStayPage = true
        }
    }

    /**
     * Matches only image (non-text) cards by post id and changes the first match in place. No
     * notify is sent here.
     */
    fun onEventMainThread(event: PicDownloadEvent) {
        val findItem = mAdapter.data.let { list ->
            list.find { it.postCard != null && it.postCard?.isPostText() == false && it.postCard?.post_id == event.postId }
        }
        findItem?.postCard?.downloads = event.downloads
    }

    fun onEventMainThread(event: PicShareEvent) {
        val findItem = mAdapter.data.let { list ->
            list.find { it.postCard != null && it.postCard?.isPostText() == false && it.postCard?.post_id == event.postId }
        }
        // A share count of zero or less leaves the stored count unchanged.
        if (event.shareCount > 0) {
            findItem?.postCard?.shares = event.shareCount
        }
    }

    /**
     * Matches on the card's site id and updates only the first card from that site.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        val findItem = mAdapter.data.let { list ->
            list.find { it.postCard?.site?.site_id == event.UserId }
        }

        findItem?.postCard?.isFollowing = event.followState
    }

    fun onEventMainThread(event: LikePostEvent) {
        val findItemIndex = mAdapter.data.let { list ->
            list.indexOfFirst { it.postCard?.post_id == event.postId }
        }
        // indexOfFirst gives -1 when no card has this post id.
        if (findItemIndex < 0) return

        // Returns when the card or its favorites count is null; a negative count leaves the card
        // unchanged.
        val likeCount = mAdapter.data[findItemIndex].postCard?.favorites ?: return
        if (likeCount >= 0) {
            mAdapter.data[findItemIndex].postCard!!.is_favorite = event.liked
            mAdapter.data[findItemIndex].postCard!!.favorites = event.likes

            // The data index is shifted by the header count to get the adapter position, and the
            // like payload asks for a partial rebind of that item.
            mAdapter.notifyItemChanged(findItemIndex + mAdapter.headerLayoutCount, mAdapter.PAYLOAD_LIKE)
        }
    }

    /**
     * The show-logging scroll listener now attached, if any. It is replaced on each call of
     * tryLogSearchResultShow.
     */
    private var mScrollLog: RecommendLogScrollListener ? = null

    /**
     * Always detaches the previous listener first, so at most one listener is ever attached. With
     * no items it stops there and attaches no new one.
     */
    private fun tryLogSearchResultShow() {
        if (mScrollLog != null) {
            recyclerView.removeOnScrollListener(mScrollLog!!)
        }
        if (mAdapter.itemCount <= 0) return
        // Runs later from the view's message queue, after the new items are laid out, and does
        // nothing if the activity is finishing or the fragment is destroyed by then.
        recyclerView.post({
            val activity = activity ?: return@post
            if (activity.isFinishing || this@SearchImageListFragment.isDestroyed) return@post
            mScrollLog = RecommendLogScrollListener(recyclerView, this)
            mScrollLog ?.let { listener ->
                listener.resetVisibleArea()
                recyclerView.addOnScrollListener(listener)
                // The visible area is reset before the listener is attached. It then logs the
                // cards already on screen at once, without waiting for a scroll.
                listener.tryLogShowEventForRecyclerView()
            }
        })
    }
}
