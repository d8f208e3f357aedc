/*
 * Shows a paged list of hot photographers in a RecyclerView, fetching ten per page through
 * SearchHttpAgent and appending each page to a SearchHotUserListAdapter. getUserRank drives both
 * the first load from onViewCreated and later load-more requests from the adapter. The mIsLoading
 * flag guards it and is cleared in the response handler's end callback, while mPager and
 * mPageIndex carry paging state from one call to the next. Follow taps flip the row's flag before
 * the network call. UserFollowStateEvent from EventBus, registered in onCreateView and
 * unregistered in onDestroyView, copies follow changes made elsewhere into the list.
 */
package com.ss.android.evvidex.find.controller

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.find.model.SearchHotFocusableEvent
import com.ss.android.evvidex.find.model.SearchHotPhotographerResultModel
import com.ss.android.evvidex.find.model.SearchHotUserListAdapter
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.find.view.SearchHotUserViewHolder
import com.ss.android.evvidex.find.view.SearchRecommendPhotographerLoadMoreView
import com.ss.android.evvidex.medal.controller.CameraMedalActivity
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.setting.controller.UserPagerActivity

import de.greenrobot.event.EventBus

import java.util.ArrayList

import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

@PageName("tab_hot_search_photographer")
class SearchHotPhotographerFragment : BaseFragment(), HeaderScrollHelper.ScrollableContainer {

    /**
     * Assigned in onViewCreated, so getScrollableView must not be called before then; reading an
     * unassigned lateinit property throws.
     */
    private lateinit var mRecyclerView: RecyclerView
    private var mAdapter: SearchHotUserListAdapter? = null
    /**
     * Set at the start of getUserRank and cleared only in the handler's end callback, so a
     * load-more fired while the first load is in flight is dropped rather than queued.
     */
    private var mIsLoading = false
    private var mLoadMoreView: LoadMoreView? = null
    private var mPager: Pager = Pager()
    /**
     * 1-based page number sent with each request. A fresh load resets it to 1 and each non-empty
     * page adds one, so after the first page arrives it is 2 and the next load-more asks for page
     * 2.
     */
    private var mPageIndex = 1
    private val mUserFunc: TCUserFunctions by lazy {
        TCUserFunctions()
    }
    private var mEnterFragmentTime: Long = 0L

    override fun getLayoutResId(): Int = R.layout.fragment_search_hot_base

    override fun getScrollableView(): RecyclerView = mRecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister in onDestroyView, so onEventMainThread only receives events
        // while the view exists.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById(R.id.recyclerview)
        mLoadMoreView = SearchRecommendPhotographerLoadMoreView()
        mAdapter = SearchHotUserListAdapter(context!!, this@SearchHotPhotographerFragment, pageName)
        mAdapter?.setEnableLoadMore(true)
        mAdapter?.setLoadMoreView(mLoadMoreView)
        mAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Load-more only requests a page once the list already holds items, so an empty list
            // never asks for page 2 without a page 1.
            if ((mAdapter?.data?.size ?: 0) > 0)
                getUserRank(true)
        }, mRecyclerView)
        mAdapter?.followClickAction = object : Action1<SearchHotUserViewHolder> {
            override fun action(holder: SearchHotUserViewHolder) {
                holder.item?.let { item ->
                    val isFollow = !(item.is_following)
                    item.is_following = isFollow
                    mUserFunc.updateUserFollow(this@SearchHotPhotographerFragment, "", "", item.site_id, item.is_following) {
                        holder.updateFollow(it, item.is_follower)
                    }
                    // A follow logs "Y" with source "rem", and an unfollow logs "N" with an empty
                    // source.
                    LogFacade.follow(item.site_id, if (isFollow) "Y" else "N", if (isFollow) "rem" else "", pageName, getParentPageRefer())

                }
            }
        }
        mAdapter?.medalClickAction = object : Action1<String> {
            override fun action(userId: String) {
                Intent(context, CameraMedalActivity::class.java).apply {
                    val extras = Bundle()
                    extras.putString("referer", pageName)
                    extras.putString("user_id", userId)
                    putExtras(extras)
                    startActivity(this)
                }
            }
        }
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            adapter.getItem(position)?.let { siteEntity ->
                if (siteEntity is SiteEntity) {
                    // position + 1 turns the adapter's 0-based index into a 1-based rank for the
                    // log.
                    SearchLogHelper.clickSearchBtn("tab_hot_search_photographer", "", position + 1)
                    activity?.let {
                        val intent = UserPagerActivity.makeIntent(it, siteEntity.site_id, pageName, "")
                        startActivity(intent)
                        // Must run after startActivity so the transition applies to the user page
                        // being opened.
                        it.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
                    }
                }
            }
        }
        mRecyclerView.adapter = mAdapter

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // Any drag tells subscribers the hot search area should not be focusable;
                        // other scroll states post nothing.
                        EventBus.getDefault().post(SearchHotFocusableEvent(false))
                    }
                }
            }
        })
        getUserRank(false)
    }
    override fun onResume() {
        super.onResume()
        mEnterFragmentTime = System.currentTimeMillis()
    }
    override fun firstLoad() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Matches the event's user by site_id and skips null rows. It stops at the first match and
     * redraws the whole list, so a duplicate site_id further down keeps its old state.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        mAdapter?.data?.let { users ->
            val userId = event.UserId
            users.forEach {
                if (it != null && userId == it.site_id) {
                    it.is_following = event.followState
                    mAdapter?.notifyDataSetChanged()
                    return
                }
            }
        }
    }

    private fun updateUserData(userList: ArrayList<SiteEntity>, pageName: String) {
        // Appends to the adapter's existing data without clearing it, then redraws the whole list.
        mAdapter?.data?.addAll(userList)
        mAdapter?.notifyDataSetChanged()
    }

    private fun updateSiteFollowState(follow: Boolean, site: SiteEntity) {
        val siteId = site.site_id
        siteId?.let {
            val pageName = pageName
            UserHttpAgent.updateUserFollowState(this@SearchHotPhotographerFragment, follow, it, pageName, { model: ContributionModel? ->
                model ?: run {
                    site.is_following = !follow
                    return@updateUserFollowState Unit
                }
                ToastUtils.showCenter(model.isShowPoint())
                EventBus.getDefault().post(UserFollowStateEvent(follow, it, pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
                Unit
            })
        }
    }

    private fun getUserRank(isLoadMore: Boolean) {
        if (mIsLoading)
            return
        mIsLoading = true
        // A fresh load uses a new Pager so leftover paging state cannot affect it; load-more keeps
        // using the shared mPager.
        val pager = if (isLoadMore) mPager else Pager()
        if (!isLoadMore)
            mPageIndex = 1
        SearchHttpAgent.getSearchHotPhotographer(pager, mPageIndex, 10, object : JsonResponseHandler<SearchHotPhotographerResultModel>() {
            override fun success(responseModel: SearchHotPhotographerResultModel) {
                responseModel.let { model ->
                    if (model.authors.isNotEmpty()) {
                        updateUserData(model.authors, pageName)
                        if (isLoadMore) {
                            // Only mPager advances here, but the log reads the page from the pager
                            // that was sent with this request.
                            mPager.next(0)
                            LogFacade.feedAction("loadmore", pager.page.toString(), "", pageName, getParentPageRefer())
                        } else {
                            mPageIndex = 1
                            mPager.reset(0)
                        }
                        // Runs for both branches, so the first page leaves mPageIndex at 2 and
                        // each load-more page raises it by one.
                        mPageIndex += 1
                        mAdapter?.loadMoreComplete()
                    } else {
                        val uploadCount = mAdapter?.data?.size ?: 0
                        if (uploadCount > 0) {
                            mAdapter?.loadMoreEnd()
                        } else {
                            mAdapter?.loadMoreComplete()
                        }
                    }
                }
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // The only place the guard is released; without it every later getUserRank call
                // would return at once.
                mIsLoading = false
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                // Puts the load-more footer into its failed state so the user can retry the page.
                mAdapter?.loadMoreFail()
            }

            override fun lifecycle(): SearchHotPhotographerFragment {
                return this@SearchHotPhotographerFragment
            }
        })
    }


    private fun getParentPageRefer(): String {
        // 这里有耦合，要保证上一层一定是SearchFragment
        return (parentFragment as SearchFragment).pageRefer
    }

}
