/*
 * Shows a paged list of site entities for one user id, loading the following list or the follower
 * list based on a page-type argument. It also updates or removes rows when follow-state and
 * blacklist events arrive on the EventBus. getListData starts each request and will not start
 * another while one is pending. mFollowSitesHandler receives the response, replaces or appends the
 * adapter items, and saves the page count and before_timestamp for the next load-more. The
 * handler's end callback releases the loading guard. The EventBus registration made in onCreate is
 * undone in onDestroy.
 */
package com.ss.android.evvidex.mine.controller

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.FollowersEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserFollowSuccessEvent
import com.ss.android.evvidex.medal.controller.UserMedalActivity
import com.ss.android.evvidex.mine.model.BlacklistEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import de.greenrobot.event.EventBus
import java.io.Serializable
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

open class SiteEntityListFragment : BaseListFragment<SiteEntity>() {

    companion object {
        const val KEY_PAGE_TYPE = "page_type"
        const val PAGE_TYPE_FOLLOWER = 1
        const val PAGE_TYPE_FANS = 2
        const val PAGE_TYPE_AT = 3 //@列表
        const val PAGE_TYPE_RECENT_VISITOR = 4 //最近浏览

        /**
         * The user id is stored under the "id" key, which parseArguments reads back.
         */
        fun make(pageType: Int, userId: String): SiteEntityListFragment {
            return SiteEntityListFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_PAGE_TYPE, pageType)
                    putString("id", userId)
                }
            }
        }
    }

    protected var mIsLoadMore = false
    protected var mBeforeTimeStamp = ""
    protected var mCurrentPage = 1

    protected var mIsLoading = false
    protected var mLoadingView: View? = null
    protected open var mPageType = PAGE_TYPE_FOLLOWER
    protected var mSiteId = ""
    protected open var mCanInsertNewUserItem = false

    /**
     * A null sites list is treated as an error. An empty list disables load-more; on a refresh it
     * also clears the rows and shows the no-content state, while on a load-more the existing rows
     * stay. A non-empty list replaces the rows on a refresh, resetting mCurrentPage to 1, or is
     * appended on a load-more, incrementing it. For example, after a refresh a load-more requests
     * page 2, and its success sets mCurrentPage to 2, so the next load-more requests page 3.
     */
    protected open var mFollowSitesHandler: JsonResponseHandler<FollowersEntity> = object : JsonResponseHandler<FollowersEntity>() {
        override fun lifecycle(): PageLifecycle? = this@SiteEntityListFragment

        override fun success(response: FollowersEntity) {
            if (response.sites != null) {
                loadingFinished()
                if (response.sites?.isEmpty() == true) {
                    mAdapter?.setNoMoreData(true)
                    if (!mIsLoadMore) {
                        showNoContent()
                        mAdapter?.items?.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    if (!mIsLoadMore) {
                        mCurrentPage = 1
                        mAdapter?.setItems(response.sites)
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // mCurrentPage advances only on a successful load-more, so a failed
                        // load-more asks for the same page again.
                        mCurrentPage++
                        mAdapter?.addItems(response.sites)
                        mAdapter?.notifyDataSetChanged()
                    }
                    mAdapter?.setNoMoreData(!response.more)
                }
                // This timestamp is sent with the next load-more request; getListData clears it
                // before each refresh.
                mBeforeTimeStamp = response.before_timestamp
            } else {
                showError()
            }
        }

        override fun failed(r: FailedResult) {
            showError()
        }

        // Clearing mIsLoading here is what lets getListData issue its next request; without it,
        // refresh and load-more would stay blocked.
        override fun end(iResult: IResult) {
            mIsLoading = false
            pullToRefreshFinished()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        mLoadingView = view.findViewById(R.id.loading_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load runs as a refresh, with page 1 and an empty timestamp.
        getListData(false)
    }

    override fun parseArguments(arguments: Bundle?) {
        // With no arguments, the page falls back to the follower type and an empty id.
        mPageType = arguments?.getInt(KEY_PAGE_TYPE, PAGE_TYPE_FOLLOWER) ?: PAGE_TYPE_FOLLOWER
        mSiteId = arguments?.getString("id") ?: ""
    }

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<SiteEntity> {
        val adapter = SiteEntityAdapter(this)
        adapter.medalAction = object : Action1<String> {
            override fun action(userId: String) {
                activity?.let {
                    it.startActivity(UserMedalActivity.makeIntent(it, this@SiteEntityListFragment, userId))
                }
            }
        }
        adapter.itemClickAction = object : Action1<BaseViewHolder<SiteEntity>> {
            override fun action(holder: BaseViewHolder<SiteEntity>) {
                // Only an explicit false blocks the tap; a null enableShow lets it through.
                if (holder.item?.enableShow == false) return
                // In the @ picker, the tapped entity is returned to the caller as a Serializable
                // extra named "user" with RESULT_OK, and the activity closes. Every other page
                // type opens the user's page instead.
                if (mPageType == PAGE_TYPE_AT) {
                    if (activity != null) {
                        activity!!.setResult(Activity.RESULT_OK, TCIntentBuilder().appendObject("user", holder.item as Serializable?).build())
                        activity!!.finish()
                    }
                } else {
                    activity?.let {
                        IntentUtils.startUserPageActivity(it, holder.item!!.site_id, pageName)
                    }
                }
            }
        }

        adapter.setNoMoreData(false)
        return adapter
    }

    /**
     * Load-more is skipped while the list is empty, so an empty screen never asks for page 2.
     */
    override fun onLoadMore() {
        val data: Collection<SiteEntity>? = mAdapter?.items
        if (data != null && data.isNotEmpty()) {
            getListData(true)
        }
    }

    override fun onRefresh() {
        getListData(false)
    }

    /**
     * Only the follower and fans types send a request; the other page types reach no request call
     * here.
     */
    protected open fun getListData(loadMore: Boolean) {
        if (mIsLoading)
            return
        mIsLoading = true
        mIsLoadMore = loadMore
        if (!loadMore) {
            mBeforeTimeStamp = ""
            mAdapter?.setNoMoreData(false)
        }
        // The follower type calls getFollowingList and the fans type calls getFollowerList.
        if (mPageType == PAGE_TYPE_FOLLOWER)
            UserHttpAgent.getFollowingList(if (loadMore) mCurrentPage + 1 else 1, mBeforeTimeStamp, mSiteId, mFollowSitesHandler)
        else if (mPageType == PAGE_TYPE_FANS)
            UserHttpAgent.getFollowerList(if (loadMore) mCurrentPage + 1 else 1, mBeforeTimeStamp, mSiteId, mFollowSitesHandler)
    }

    //关注状态改变事件
    open fun onEventMainThread(event: UserFollowStateEvent) {
        // The entity and its index are found in two separate scans; the index is into the items
        // list, without header rows.
        var homeUserEntity = mAdapter?.items?.find { it.site_id == event.UserId }
        var i = 0
        var position = -1
        mAdapter?.items?.let {
            for (item in it) {
                if (item.site_id == event.UserId) {
                    position = i
                    break
                } else
                    i++
            }
        }

        homeUserEntity?.is_following = event.followState

        // The adapter position adds the header count to the index: with one header and the user at
        // index 2, row 3 is refreshed.
        if (position >= 0 && position < (mAdapter?.itemCount ?: 0)) {
            mAdapter?.notifyItemChanged((mAdapter?.headerViewCount ?: 0) + position)
        }

        // A UserFollowSuccessEvent is re-posted only when the user was found in this list and
        // mCanInsertNewUserItem is false.
        if (homeUserEntity != null && !mCanInsertNewUserItem) {
            EventBus.getDefault().post(UserFollowSuccessEvent(homeUserEntity))
        }
    }

    //拉黑后删除对应用户item
    fun onEventMainThread(event: BlacklistEvent) {
        // Only the first row with the blacklisted id is removed, and it is animated out instead of
        // reloading the whole list.
        var i = 0
        var position = -1

        mAdapter?.items?.let {
            for (item in it) {
                if (item.site_id == event.userId) {
                    position = i
                    break
                } else
                    i++
            }
        }

        if (position >= 0 && position < (mAdapter?.itemCount ?: 0)) {
            mAdapter?.items?.removeAt(position)
            // The removal notice needs the header offset, because the items list does not include
            // header rows.
            mAdapter?.notifyItemRemoved((mAdapter?.headerViewCount ?: 0) + position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun showNoContent() {
        super.showNoContent()
        //只有自己本人看到提示文案不一样
        if (mSiteId != null && AccountManager.isLogin && AccountManager.userId == mSiteId) {
            val view = mLoadingView?.findViewById<TextView>(R.id.state_tip)
            view?.text = if (mPageType == PAGE_TYPE_FANS) {
                EvviDexApplication.instance().resources.getString(R.string.tc_no_following)
            } else {
                "暂无内容"
            }
        }
    }

    override fun loadMoreEnabled(): Boolean {
        return true
    }

    override fun pullToRefreshEnabled(): Boolean {
        return true
    }

    /**
     * The same page name is returned for every page type, and it is passed on when a user page is
     * opened.
     */
    override val pageName: String get() {
        return "page_user_fans"
    }

    override fun needStayPage(): Boolean {
        return true
    }

}
