/*
 * Shows circle search results for the current search key as a paged list, and lets the user open a
 * circle or join and leave it. A new key from setmSearchKey clears the loading flag and reloads.
 * doGetListData stamps each request with a sequence number so that replies to older requests are
 * ignored, gives each returned item its rank, and passes the page to the base list through
 * handleSuccess. Follow actions go through followTopic, update the row in place and post a
 * TagFollowEvent. The fragment also receives that event while its view exists, which keeps its
 * rows in step with follow changes. Exposure logging is attached again after each first-page
 * result.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.find.model.SearchCircleAdapter
import com.ss.android.evvidex.find.model.SearchCircleTabResultModel
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.find.view.SearchCircleViewHolder
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

@PageName(value = "tab_search_circles")
class SearchTagListFragment : BaseRecyclerListFragment<TagModel, SearchCircleViewHolder, SearchCircleAdapter>() {

    /**
     * An empty key means reLoad sends no request, so the list stays empty until a key is set.
     */
    var mSearchKey: String = ""

    /**
     * When the same key is set again, no request is sent; only the exposure logging is attached
     * again for the rows already shown.
     */
    fun setmSearchKey(pSearchKey: String) {
        if (pSearchKey == mSearchKey) {
            tryLogSearchResultShow()
            return
        }
        mSearchKey = pSearchKey
        // The base guard would drop the new search while one is in flight; its reply is dropped
        // instead (doGetListData).
        mIsLoading = false
        reLoad()
    }

    /**
     * This is the exposure listener currently on the list. It is replaced each time
     * tryLogSearchResultShow runs.
     */
    private var mScrollLog: RecommendLogScrollListener? = null
    private var mSearchLoading = false

    /**
     * This is left empty on purpose: nothing is fetched until a search key arrives through
     * setmSearchKey.
     */
    override fun firstLoad() {}

    override val pullRefreshEnabled: Boolean get() {
        return false
    }


    /**
     * This needs the views from the base onCreateView, so it must run after that call.
     * Pull-to-refresh is turned off both here and through pullRefreshEnabled.
     */
    private fun assignViews() {
        freshLayout!!.isEnabled = false
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.addItemDecoration(
            RecycleViewDivider(
                EvviDexApplication.instance(),
                LinearLayoutManager.VERTICAL,
                R.drawable.shape_divider_10dp
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)!!
        assignViews()

        // Registration is paired with the unregister in onDestroyView, so events only arrive while
        // recyclerView and the adapter rows exist.
        EventBus.getDefault().register(this)
        return root
    }


    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun genAdapter(): SearchCircleAdapter {
        val adapter = SearchCircleAdapter(context!!, this, pageName)
        adapter.setEnableLoadMore(true)
        adapter.setLoadMoreView(TcLoadMoreView(true))
        // Loading more is skipped while the list is empty, so no page-2 request goes out before
        // the first page has filled the list.
        adapter.setOnLoadMoreListener({
            if (adapter.data.size != 0)
                getListData(true)
        }, recyclerView)

        // A circle tap marks the parent SearchFragment so that it skips its stay-page handling,
        // logs the click twice, then opens the circle's tag page.
        adapter.circleClickAction = object : Action1<TagModel> {
            override fun action(it: TagModel) {
                skipParentStayPage()
                SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "circle", null, null, null, "" + it.tagId, null, it.tagName);
                SearchLogHelper.searchResultClickTag("topic", "detail", pageName, pageRefer, it)

                val intent = TagPageActivity.makeIntent(pageName, "" + it.tagId, it.tagName)
                startActivity(intent)
            }
        }

        // Taps on a holder with no bound model are ignored.
        adapter.joinClickAction = object : Action1<SearchCircleViewHolder> {
            override fun action(it: SearchCircleViewHolder) {
                if (it.mTagModel != null)
                    onFollowClicked(activity!!, it.mTagModel!!)
            }

        }

        return adapter
    }

    override fun genLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * The arguments are ignored; every reload fetches the first page for the current key, and
     * nothing is sent while the key is empty.
     */
    override fun reLoad(topPostId: String, position: String) {
        if (!TextUtils.isEmpty(mSearchKey)) {
            getListData(false)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * This is the decision tree. A logged-out user gets the login screen with a bottom slide-in. A
     * private circle in NOT_JOIN opens its tag page with startForApply set. A private circle in
     * JOINED asks for confirmation and then leaves. A public circle toggles isFollowing. Any other
     * private applyStatus only gets the log from the first line.
     */
    private fun onFollowClicked(activityVal: FragmentActivity, tagModel: TagModel) {
        SearchLogHelper.searchResultAction("" + tagModel.tagId, pageName, pageRefer, "join_circle", tagModel.searchRank, tagModel.searchAttachedInfo)

        if (AccountManager.instance().isLogin) {
            if (tagModel.isPrivateCircle) {
                if (tagModel.applyStatus == TagInfoModel.NOT_JOIN) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "join")
                    skipParentStayPage()
                    activityVal.startActivity(TagPageActivity.makeIntent(pageName, "" + tagModel.tagId, tagModel.tagName, startForApply = true))

                } else if (tagModel.applyStatus == TagInfoModel.JOINED) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "not_join")
                    mDialogFactory.showLeaveCircleDialog(resources.getString(R.string.private_circle_unfollow_text)) {
                        followTopic(tagModel, follow = false)
                    }
                }
            } else {
                ButtonClickLogHelper.clickFollowCircle(pageName, if (tagModel.isFollowing) "not_join" else "join")
                followTopic(tagModel, !tagModel.isFollowing)
            }
        } else {
            ButtonClickLogHelper.clickFollowCircle(pageName, "join")
            skipParentStayPage()
            IntentUtils.startLoginStartActivity(activityVal, pageName, pageName, null)
            activityVal.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
        }
    }

    /**
     * The row and the event are updated only on success, so a failed request leaves the local
     * state unchanged. Binding the handler to this fragment's lifecycle ties the callback to the
     * page.
     */
    private fun followTopic(tagModel: TagModel, follow: Boolean) {
        TagHttpAgent.followTopic(tagModel.tagId, follow, object : JsonResponseHandler<EmptyResult>() {
            override fun lifecycle(): PageLifecycle {
                return this@SearchTagListFragment
            }

            override fun success(data: EmptyResult) {
                notifyItemFollowChanged(tagModel, follow)
                EventBus.getDefault().post(TagFollowEvent(tagModel, follow))
                LogFacade.circleFollow(FeedTagModel.getCircleType(tagModel.tagType), tagModel.tagId.toString(), tagModel.tagName, pageName, follow, "item")
            }
        })
    }


    /**
     * Without eventTagModel, the method applies a local follow result. A public row just takes
     * followState. A private JOINED row goes to NOT_JOIN on leave. A private NOT_JOIN row goes to
     * JOINING, not JOINED, on join. With an event model, its status is copied. Example: a public
     * row with isFollowing=false and followState=true becomes true, and the row is refreshed.
     */
    private fun notifyItemFollowChanged(pTagModel: TagModel, followState: Boolean, eventTagModel: TagModel? = null) {
        Log.d("SearchTagListFragment", "notifyItemFollowChanged:$pTagModel")
        var shouldNotify = false
        if (eventTagModel == null) {
            if (pTagModel.isPrivateCircle) {
                if (pTagModel.applyStatus == TagInfoModel.JOINED) {
                    if (!followState)
                        pTagModel.applyStatus = TagInfoModel.NOT_JOIN
                    shouldNotify = !followState
                } else if (pTagModel.applyStatus == TagInfoModel.NOT_JOIN) {
                    if (followState)
                        pTagModel.applyStatus = TagInfoModel.JOINING
                    shouldNotify = followState
                }
            } else {
                val preState = pTagModel.isFollowing
                pTagModel.isFollowing = followState
                shouldNotify = preState != followState
            }
        } else {
            if (pTagModel.isPrivateCircle && pTagModel.applyStatus != eventTagModel.applyStatus) {
                pTagModel.applyStatus = eventTagModel.applyStatus
                shouldNotify = true
            } else if (!pTagModel.isPrivateCircle && pTagModel.isFollowing != eventTagModel.isFollowing) {
                pTagModel.isFollowing = eventTagModel.isFollowing
                shouldNotify = true
            }
        }

        if (shouldNotify) {
            // indexOf relies on TagModel equality. The adapter position adds the header count; for
            // example, index 2 with one header refreshes position 3.
            val index = mAdapter?.data?.indexOf(pTagModel)
            if (index!! >= 0) {
                mAdapter?.notifyItemChanged(index + mAdapter!!.headerLayoutCount)
            }
        }
    }

    /**
     * Rows are matched by tagId, because the event's model can be a different object from the
     * row's.
     */
    fun onEventMainThread(event: TagFollowEvent) {
        //同步搜索结果 关注状态
        val targetModel = mAdapter?.data?.find { it.tagId == event.tagModel.tagId }
        if (targetModel != null) {
            notifyItemFollowChanged(targetModel, event.followState, event.tagModel)
        }
    }

    /**
     * The counter goes up once per request, and only the latest request's callbacks act. Example:
     * key "a" sends seq 1, then key "b" sends seq 2. When the reply to 1 arrives, 1 != 2, so its
     * success and end are both dropped.
     */
    private var mSearchSeq = 0

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        val seq = ++mSearchSeq
        // The page sent is pager.page + 1. The shared searchId is reused only for load-more when
        // one exists; a first-page request sends an empty id.
        SearchHttpAgent.getSearchCircles(mSearchKey, pager.page + 1, searchId = if (isLoadMore && !SearchLogHelper.sharedSearchLogInfo.searchId.isNullOrBlank()) SearchLogHelper.sharedSearchLogInfo.searchId else "", handler = object : JsonResponseHandler<SearchCircleTabResultModel>() {
            override fun begin() {
                super.begin()
            }

            override fun lifecycle(): PageLifecycle? {
                return this@SearchTagListFragment
            }

            // The end callback is the one place that clears mIsLoading and picks the empty, error
            // or loaded state.
            override fun end(result: IResult) {
                if (seq != mSearchSeq) return
                handleSearchEnd(result)
            }

            override fun success(response: SearchCircleTabResultModel) {
                if (seq != mSearchSeq) return
                SearchLogHelper.sharedSearchLogInfo.query = mSearchKey
                // The server's searchId is stored for later load-more requests. The search-button
                // log fires only for a first page.
                if (!response.data.searchId.isNullOrBlank()) {
                    SearchLogHelper.sharedSearchLogInfo.searchId = response.data.searchId
                    if (!isLoadMore) {
                        SearchLogHelper.clickSearchButton(mSearchKey,
                                response.data.searchId, SearchLogHelper.sharedSearchLogInfo.searchResultFrom, pageName, pageRefer)
                    }
                }

                // Ranks continue across pages. With 20 rows already shown and 10 returned, the new
                // rows get ranks 20 to 29. The count is read before handleSuccess appends them.
                val startIdx = if (isLoadMore) mAdapter.data.size else 0
                response.data.circleList.forEachIndexed { i, tagModel ->
                    tagModel.requestId = response.data.requestId
                    tagModel.searchRank = i + startIdx
                }

                handleSuccess(isLoadMore, response.beforeTimestamp, response.data.circleList, false)

                if (!isLoadMore) {
                    tryLogSearchResultShow()
                }
            }

            // The failure is only marked handled here. The visible failure state comes from
            // handleSearchEnd through end.
            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
            }
        })

    }

    /**
     * An empty list shows the no-connection view on a network failure and the no-results view
     * otherwise. A non-empty list finishes loading. Any result other than success also marks the
     * load-more footer as failed.
     */
    private fun handleSearchEnd(iResult: IResult) {
        mIsLoading = false
        freshLayout!!.isRefreshing = false

        if (mAdapter.data.size <= 0) {
            if (iResult.type() == IResult.NETWORK_FAILED) {
                showNoConnect()
            } else {
                showNoSearch()
            }
        } else {
            loadingFinished()
        }

        if (iResult.type() != IResult.SUCCEED) {
            mAdapter.loadMoreFail()
        }
    }

    /**
     * when search result Item click,,
     * tell search page skip stay Page
     */
    private fun skipParentStayPage() {
        // Only a SearchFragment parent is flagged; any other parent, or none, is left alone.
        if (parentFragment == null) {
            return
        }
        if (parentFragment is SearchFragment) {
            (parentFragment as SearchFragment).mNeedSkipParentStayPage = true
        }
    }

    // Logs exposure of the visible search results.
    private fun tryLogSearchResultShow() {
        // The old listener is removed first, so rows are never reported by two listeners at once.
        if (mScrollLog != null) {
            recyclerView!!.removeOnScrollListener(mScrollLog!!)
        }

        if (mAdapter.itemCount <= 0) {
            return
        }
        // Posting defers the work until the new rows are laid out, so the visible area is measured
        // on them. The check inside skips it if the fragment or activity has gone meanwhile.
        recyclerView!!.post(object : Runnable {
            override fun run() {
                if (activity == null || activity!!.isFinishing || isDestroyed) {
                    return
                }
                mScrollLog = RecommendLogScrollListener(recyclerView, this@SearchTagListFragment)
                if (mScrollLog != null) {
                    mScrollLog!!.resetVisibleArea()
                    recyclerView!!.addOnScrollListener(mScrollLog!!)
                    mScrollLog!!.tryLogShowEventForRecyclerView()
                }
            }
        })
    }


    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): SearchTagListFragment {
            // The page refer travels in the arguments bundle, where pageRefer and pageName are
            // read from.
            val fragment = SearchTagListFragment()
            fragment.arguments = pageRefer.newBundle()
            return fragment
        }
    }
}
