/*
 * Shows the user and site results of a search in a paged RecyclerView and keeps them in step with
 * the key that setmSearchKey supplies. getSearchUserList sends the request, and its handler
 * replaces or appends rows in mAdapter, advances mPager, stamps each row with its rank and request
 * id, and in end() switches between the list and an empty-state view. mIsLoading and the captured
 * request key allow one request at a time and drop or refetch answers for a stale key. Row taps
 * open the user page and log the click, follow taps toggle the follow state through
 * TCUserFunctions, and a scroll listener logs visible rows and is re-armed after each fresh load.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.find.model.SearchSiteTabResultModel
import com.ss.android.evvidex.find.model.SearchUserAdapter
import com.ss.android.evvidex.find.view.SearchUserViewHolder
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.setting.controller.UserPagerActivity

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

@PageName("tab_search_users")
class SearchUserListFragment : BackHandledFragment() {
    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): SearchUserListFragment {
            val fragment = SearchUserListFragment()
            fragment.arguments = pageRefer.newBundle()
            return fragment
        }
    }

    lateinit var freshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: SearchUserAdapter
    /**
     * Holds the paging state for load-more. A fresh search builds its own Pager for the request,
     * so this one changes only in success(), where it is reset on a fresh result and advanced on
     * an appended page.
     */
    var mPager = Pager()
    /**
     * Starts empty, so the first non-empty key passed to setmSearchKey always differs from it and
     * triggers a fetch.
     */
    var mSearchKey: String = ""

    private lateinit var rlState: RelativeLayout
    private lateinit var ivState: ImageView
    private lateinit var tvState: TextView

    private val mUserFunc: TCUserFunctions by lazy {
        TCUserFunctions()
    }
    var mIsLoading = false

    /**
     * An unchanged key keeps the current rows and only re-logs what is visible. A new key is
     * stored before the fetch so that the handler's stale checks compare against it.
     */
    fun setmSearchKey(pSearchKey: String){
        if (pSearchKey == mSearchKey) {
            tryLogSearchResultShow()
            return
        }
        mSearchKey = pSearchKey
        getSearchUserList(false)
    }

    private fun assignViews(view: View) {
        freshLayout = view.findViewById(R.id.common_freshlayout)
        // Pull-to-refresh is turned off; the layout serves only as the container whose visibility
        // end() swaps with the state view.
        freshLayout.isEnabled = false
        recyclerView = view.findViewById(R.id.common_recyclerview)
        recyclerView.setBackgroundResource(R.color.sezhi_2)
        rlState = view.findViewById(R.id.state_content)
        ivState = view.findViewById(R.id.state_img)
        tvState = view.findViewById(R.id.state_tip)
    }

    override fun firstLoad() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.common_recyclerview_refresh
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        mAdapter = SearchUserAdapter(this, pageName)
        // LoadMoreView needs an activity context, so when no activity is attached the adapter gets
        // no footer.
        var loadMoreView: LoadMoreView? = activity?.let { LoadMoreView(it) }
        if (loadMoreView != null) {
            loadMoreView.excludeTabView = true
            mAdapter.addLoadMoreView(loadMoreView)
        }
        // Load-more is ignored while the list is empty, so no page request goes out before a first
        // page has been shown.
        mAdapter.loadMoreAction = Action1<String> {
            if (mAdapter.getItems().size != 0) {
                getSearchUserList(true)
            }
        }

        mAdapter.userClickAction = platform.util.action.Action1<SearchUserViewHolder> { userViewHolder ->
            if (userViewHolder.getItem() != null) {
                val site = userViewHolder.getItem()!!

                // When the "app_rn_setting" preference is on, a group site opens only for a
                // logged-in user, and the login screen opens otherwise. When the preference is
                // off, or the site is not a group, the user page opens directly.
                val isGroup = userViewHolder.isGroup(site.type)
                if (isGroup) {
                    if (AppSettingManager.instance().preference
                                    .getBoolean("app_rn_setting", false)) {
                        if (!AccountManager.isLogin) {
                            // Each path sets the parent SearchFragment's mNeedSkipParentStayPage
                            // flag before it navigates away from this list.
                            skipParentStayPage()
                            IntentUtils.startLoginStartActivity(activity, pageName)
                        } else {
                            if (activity == null) return@Action1
                            skipParentStayPage()
                            val intent = UserPagerActivity.makeIntent(activity, site.siteId, pageName, "")
                            startActivity(intent)
                        }
                    } else {
                        skipParentStayPage()
                        val intent = UserPagerActivity.makeIntent(activity, site.siteId, pageName, "")
                        startActivity(intent)
                    }

                } else {
                    skipParentStayPage()
                    val intent = UserPagerActivity.makeIntent(activity, site.siteId, pageName, "")
                    startActivity(intent)
                }

                // Each tap is logged twice: once as a tab-search click with the site id and name,
                // and once as a site result click.
                SearchLogHelper.tabSearchClick(
                        pageName,
                        pageRefer,
                        AccountManager.userId,
                        "detail",
                        "user",
                        site.siteId,
                        null,
                        null,
                        null,
                        null,
                        site.name)
                SearchLogHelper.searchResultClickSite("user", "detail", pageName,
                        pageRefer, site)
            }
        }

        mAdapter.followClickAction = platform.util.action.Action1<SearchUserViewHolder> { userViewHolder ->
            val site = userViewHolder.getItem()
            if (site != null) {
                // The requested state is the inverse of the current one. The site model and the
                // row change only inside the callback, using the value that the callback reports.
                val isFollow = !site.isFollowing
                val eventSiteId = site.siteId
                // Logged before the request, using the rank and attached info that success()
                // stamped on the row.
                SearchLogHelper.searchResultAction(eventSiteId, pageName, pageRefer, "follow", site.searchRank, site.searchAttachedInfo)
                mUserFunc.updateUserFollow(this@SearchUserListFragment, "", "", site.siteId, isFollow) { isFollowing ->
                    site.isFollowing = isFollowing
                    userViewHolder.updateFollow(isFollowing, site.isFollower)
                }
            }
        }
        recyclerView.setAdapter(mAdapter)
    }

    private fun getSearchUserList(isLoadMore: Boolean) {
        // Only one request runs at a time; the flag is set in begin() and cleared in end(), so
        // calls made during a request are dropped; a key changed meanwhile is fetched in end().
        if (mIsLoading) return
        // Captured so that success() and end() can tell whether the key changed while this request
        // ran.
        val requestKey = mSearchKey
        var pager = if (isLoadMore) mPager else Pager()
        // A load-more page reuses the search id stored in the shared log info by an earlier
        // response. A fresh search sends an empty id and takes the new one from its response.
        val searchId = if (isLoadMore) {
            val sharedSearchId = SearchLogHelper.sharedSearchLogInfo.searchId
            if (sharedSearchId != null && sharedSearchId.isNotBlank()) {
                sharedSearchId
            } else {
                ""
            }
        } else {
            ""
        }
        // Asks for the page after the current one of the chosen pager.
        SearchHttpAgent.getSearchUsers(pager, mSearchKey, searchId, pager.page + 1, object : JsonResponseHandler<SearchSiteTabResultModel>() {

            override fun begin() {
                super.begin()
                mIsLoading = true;
            }

            override fun lifecycle(): PageLifecycle {
                return this@SearchUserListFragment
            }

            override fun success(response: SearchSiteTabResultModel) {
                // A response for an old key is dropped, and end() then starts a fresh fetch for
                // the current key.
                if (requestKey != mSearchKey) return
                SearchLogHelper.sharedSearchLogInfo.query = mSearchKey
                if (!response.data.searchId.isNullOrBlank()) {
                    SearchLogHelper.sharedSearchLogInfo.searchId = response.data.searchId
                    // The search-button event is logged once per fresh search, not once per page.
                    if (!isLoadMore) {
                        val sQuery = mSearchKey
                        val sSearchId = response.data.searchId;
                        val from = SearchLogHelper.sharedSearchLogInfo.searchResultFrom
                        SearchLogHelper.clickSearchButton(sQuery, sSearchId, from, pageName, pageRefer)
                    }
                }
                // Ranks continue across pages. With 20 rows already shown and 10 new ones, the new
                // ranks run from 20 to 29, while a fresh result starts at 0. The base is read
                // before the clear below, so load-more uses the existing count.
                val indexBase: Int = if (isLoadMore) {
                    mAdapter.getItems().size
                } else {
                    0
                }
                for (indexedValue in response.data.siteList.withIndex()) {
                    indexedValue.value.requestId = response.data.requestId
                    indexedValue.value.searchRank = indexedValue.index + indexBase
                }
                if (isLoadMore) {
                    mPager.next(0)
                } else {
                    mPager.reset(0)
                    mAdapter.getItems().clear()
                }
                mAdapter.addItems(response.data.siteList)
                // An empty page sets no-more-data, and any non-empty page clears it.
                mAdapter.setNoMoreData(if (response.data.siteList.size > 0) false else true)
                mAdapter.notifyDataSetChanged()

                // Show logging is re-armed only for a fresh list; appended pages rely on the
                // listener that is already attached.
                if (!isLoadMore) {
                    tryLogSearchResultShow()
                }
            }

            // Runs for failed results as well, since it checks for NETWORK_FAILED. It clears the
            // loading flag and picks the visible view from the rows now held, so a failed
            // load-more still leaves the existing rows on screen.
            override fun end(result: IResult) {
                mIsLoading = false
                // With no rows, the state view replaces the list. Any outcome other than a network
                // failure, including a successful search with no hits, gets the no-results image
                // and text.
                if (mAdapter.getItems().isEmpty()) {
                    rlState.visibility = View.VISIBLE
                    freshLayout.visibility = View.INVISIBLE
                    // 2: network failure
                    if (result.type() == IResult.NETWORK_FAILED) {
                        ivState.setImageResource(R.drawable.blank_nowifi)
                        tvState.text = "网络不给力"
                    } else {
                        ivState.setImageResource(R.drawable.blank_search)
                        tvState.text = "宇宙中搜寻不到"
                    }
                } else {
                    rlState.visibility = View.INVISIBLE
                    freshLayout.visibility = View.VISIBLE
                }
                // Calls made while loading are dropped, so a key set during the request is fetched
                // here as a fresh search once the flag is clear.
                if (requestKey != mSearchKey) {
                    getSearchUserList(false)
                }
            }

            override fun failed(r: FailedResult) {
                // The failure is marked handled here; what the user sees comes from the state view
                // set in end().
                r.setIsHandled(true)
            }

        })
    }

    private fun updateSiteFollowState(follow: Boolean, site: SiteModel) {
        UserHttpAgent.updateUserFollowState(this, follow, site.siteId, pageName) { responseModel: ContributionModel? ->
            if (responseModel == null) {
                site.isFollowing = !follow
            } else {
                ToastUtils.showCenter(responseModel.isShowPoint())
                EventBus.getDefault().post(UserSiteUpdateEvent())

                EventBus.getDefault().post(UserFollowStateEvent(follow, site.siteId, pageName))
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    private fun skipParentStayPage() {
        // Only a SearchFragment parent gets the flag; with any other parent, or none, nothing
        // happens.
        val fragment = parentFragment ?: return
        if (fragment is SearchFragment) {
            fragment.mNeedSkipParentStayPage = true
        }
    }

    private fun getLastPage(): String {
        val fragment = parentFragment ?: return ""
        if (fragment is SearchFragment) {
            val lastPage = fragment.searchFragmentLogHelper?.cEnterFrom
            if (lastPage == null) {
                return ""
            } else {
                return lastPage
            }
        } else {
            return ""
        }
    }

    /**
     * Kept so that each fresh result can detach the previous listener before attaching a new one,
     * which stops listeners from piling up on the RecyclerView.
     */
    private var mScrollLog: RecommendLogScrollListener? = null

    /**
     * With no rows, the old listener is removed and no new one is added. The post runs after the
     * rows just set have been laid out, and it does nothing if by then the activity is finishing
     * or the fragment is destroyed.
     */
    private fun tryLogSearchResultShow() {
        mScrollLog?.let { recyclerView.removeOnScrollListener(it) }
        if (mAdapter.getItemCount() <= 0) {
            return
        }
        recyclerView.post {
            if (this.activity != null && !this.activity!!.isFinishing && !isDestroyed) {
                mScrollLog = RecommendLogScrollListener(recyclerView, this@SearchUserListFragment)
                mScrollLog?.let {
                    it.resetVisibleArea()
                    recyclerView.addOnScrollListener(it)
                    it.tryLogShowEventForRecyclerView()
                }
            }
        }
    }
}
