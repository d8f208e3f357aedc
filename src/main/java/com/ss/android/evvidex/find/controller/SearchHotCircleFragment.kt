/*
 * Shows a paged ranking of hot circles in a search tab and lets the user open or follow each
 * circle. onViewCreated builds a SearchHotCircleAdapter, wires its click and load-more hooks, and
 * requests the first page through getCircleRank. Later pages arrive through the adapter's
 * load-more callback, with mIsLoading, mPageIndex and mPager shared between requests. Follow taps
 * pass through onFollowClicked to followTopic, which updates the row via notifyItemFollowChanged
 * and posts a TagFollowEvent. The fragment is registered on EventBus from onCreateView until
 * onDestroyView, so follow changes made elsewhere are mirrored in its rows.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.find.model.SearchHotCircleAdapter
import com.ss.android.evvidex.find.model.SearchHotCircleResultModel
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchHotFocusableEvent
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.find.view.SearchHotCircleViewHolder
import com.ss.android.evvidex.find.view.SearchRecommendCircleLoadMoreView
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel

import de.greenrobot.event.EventBus

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1

@PageName("tab_hot_search_circle")
class SearchHotCircleFragment : BaseFragment(), HeaderScrollHelper.ScrollableContainer {

    /**
     * Advanced only after a successful load-more and reset after a successful first page; a
     * first-page request uses a fresh Pager instead.
     */
    private var mPager = Pager()
    /**
     * Next page number to request: after the first page succeeds it becomes 2, and each later
     * successful load-more adds one more.
     */
    private var mPageIndex: Int = 1
    private var mAdapter: SearchHotCircleAdapter? = null
    private lateinit var mLoadMoreView: SearchRecommendCircleLoadMoreView
    /**
     * Set before a request and cleared when it ends, so any getCircleRank call made while one is
     * in flight is dropped.
     */
    private var mIsLoading: Boolean = false
    private var mEnterFragmentTime: Long = 0
    private lateinit var mRecyclerView: RecyclerView

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_hot_base
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Paired with the unregister in onDestroyView, so onEventMainThread only receives events
        // while the view exists.
        EventBus.getDefault().register(this)
        return view
    }

    /**
     * Only valid after onViewCreated has assigned the lateinit field.
     */
    override fun getScrollableView(): RecyclerView = mRecyclerView

    /**
     * Left empty because the first page is requested at the end of onViewCreated.
     */
    override fun firstLoad() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRecyclerView = view.findViewById(R.id.recyclerview)
        mLoadMoreView = SearchRecommendCircleLoadMoreView()

        mAdapter = SearchHotCircleAdapter(context!!, this, pageName)
        mAdapter?.setEnableLoadMore(true)
        mAdapter?.setLoadMoreView(mLoadMoreView)
        // Load-more is ignored while the list is empty, so it cannot race the first-page request.
        mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                val count = mAdapter?.data?.size ?: 0
                if (count > 0) {
                    getCircleRank(true)
                }
            }

        }, mRecyclerView)
        mAdapter?.circleClickAction = object : Action1<TagModel> {
            override fun action(it: TagModel) {
                // The logged position is 1-based; an item missing from the data gives indexOf -1
                // and so logs 0.
                SearchLogHelper.clickSearchBtn("tab_hot_search_circle", "", (mAdapter?.data?.indexOf(it) ?: 0) + 1)
                val intent = TagPageActivity.makeIntent(pageName, it.tagId.toString(), it.tagName)
                startActivity(intent)
            }
        }
        mAdapter?.joinClickAction = object : Action1<SearchHotCircleViewHolder> {
            override fun action(it: SearchHotCircleViewHolder) {
                // A holder without a bound TagModel ignores the tap.
                it.mTagModel?.let { tagModel ->
                    onFollowClicked(activity!!, tagModel)
                }
            }
        }
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int){
                // Only the success-label button is handled; useNewCourseTab == 1 opens the home
                // topic tab, any other value opens the find tab.
                when(view!!.id){
                    R.id.tv_success_label_btn -> {
                        SearchLogHelper.clickSearchBtn("tab_hot_search_circle_more", "", -1)
                        val intent = if(AppSettingManager.instance().useNewCourseTab == 1)
                            MainActivity.makeIntent(this@SearchHotCircleFragment, "home", "topic", true)
                        else
                            MainActivity.makeIntent(this@SearchHotCircleFragment, "find", PageNameUtils.getName(FindFragment::class.java), true, "tab_hot_search_circle_more")
                        startActivity(intent)
                    }
                }
            }
        })

        mRecyclerView.adapter = mAdapter

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Posted each time the user starts dragging the list.
                    EventBus.getDefault().post(SearchHotFocusableEvent(false))
                }
            }
        })

        // Initial request for page 1.
        getCircleRank(false)
    }

    override fun onResume() {
        super.onResume()
        mEnterFragmentTime = System.currentTimeMillis()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun getCircleRank(isLoadMore: Boolean) {
        if (mIsLoading) return
        mIsLoading = true

        // A first-page load never touches the shared mPager until it succeeds.
        val pager: Pager  = if (isLoadMore) mPager else Pager()
        // Requests 10 circles per page.
        SearchHttpAgent.getSearchHotCircle(pager, if (isLoadMore) mPageIndex else 1, 10, object : JsonResponseHandler<SearchHotCircleResultModel>() {
            override fun success(responseModel: SearchHotCircleResultModel) {
                if (responseModel.circles.isNotEmpty()) {
                    // Rows are appended in both modes.
                    mAdapter?.addData(responseModel.circles)
                    if (isLoadMore) {
                        mPager.next(0)
                        // Runs after mPager.next(0), so the logged page is the advanced value.
                        LogFacade.feedAction("loadmore", pager.page.toString(), "", pageName, getParentPageRefer())
                    } else {
                        mPageIndex = 1
                        mPager.reset(0)
                    }
                    // Example: first page sets 1 and then 2, the next load-more requests 2 and
                    // leaves 3.
                    mPageIndex++
                    mAdapter?.loadMoreComplete()
                } else {
                    // An empty reply ends load-more only when rows are already shown; with no rows
                    // it just completes, so the end footer does not appear on an empty list.
                    val size = mAdapter?.data?.size ?: 0
                    if (size > 0) {
                        mAdapter?.loadMoreEnd()
                    } else {
                        mAdapter?.loadMoreComplete()
                    }
                }
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                // Marks the footer as failed so load-more can be requested again.
                mAdapter?.loadMoreFail()
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // Cleared in end so the guard is released once the request finishes.
                mIsLoading = false
            }

            // Ties the request to this fragment's page lifecycle.
            override fun lifecycle(): PageLifecycle = this@SearchHotCircleFragment

        })
    }

    private fun onFollowClicked(activity: FragmentActivity, tagModel: TagModel){
        // Logged-in users get circle-type handling; everyone else is sent to the login screen.
        if (AccountManager.instance().isLogin) {
            if (tagModel.isPrivateCircle) {
                //私有圈
                if (tagModel.applyStatus == TagInfoModel.NOT_JOIN) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "join")
                    activity.startActivity(TagPageActivity.makeIntent(pageName, tagModel.tagId.toString(), tagModel.tagName, false, true))
                } else if (tagModel.applyStatus == TagInfoModel.JOINED) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "not_join")
                    mDialogFactory.showLeaveCircleDialog(resources.getString(R.string.private_circle_unfollow_text), object : Action0 {
                        override fun action() = followTopic(tagModel, false)
                    })
                }
            } else {
                //普通圈
                val followed = tagModel.isFollowing
                // A public circle toggles: a followed one is unfollowed, otherwise followed.
                ButtonClickLogHelper.clickFollowCircle(pageName, if(followed) "not_join" else "join")
                followTopic(tagModel, !followed)
            }
        } else {
            ButtonClickLogHelper.clickFollowCircle(pageName, "join")
            IntentUtils.startLoginStartActivity(activity, pageName)
            // The login screen slides in from the bottom.
            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
        }
    }

    private fun followTopic(tagModel:TagModel, followStatus: Boolean){
        // Only success is handled, so on failure the row keeps its old state.
        TagHttpAgent.followTopic(tagModel.tagId, followStatus, object : JsonResponseHandler<EmptyResult>(){
            override fun success(data: EmptyResult) {
                notifyItemFollowChanged(tagModel, followStatus)
                // Broadcasts the change to other listeners, including this fragment's own
                // onEventMainThread.
                EventBus.getDefault().post(TagFollowEvent(tagModel, followStatus))
                LogFacade.circleFollow(FeedTagModel.getCircleType(tagModel.tagType), tagModel.tagId.toString(), tagModel.tagName, pageName, followStatus, "item")
            }

            override fun lifecycle(): PageLifecycle {
              return this@SearchHotCircleFragment
            }

        })
    }

    fun onEventMainThread(event: TagFollowEvent){
        // Matches rows by tagId; when the event carries the object already updated here, the
        // comparisons in notifyItemFollowChanged find no difference and the row is not refreshed
        // twice.
        val tagModel = mAdapter?.data?.find { it.tagId == event.tagModel.tagId }
        tagModel?.let { notifyItemFollowChanged(tagModel, event.followState, event.tagModel) }
    }

    /**
     * Without eventTagModel, applies followStatus to tagModel; with it, copies applyStatus or
     * isFollowing from the event's model. Either way the row is redrawn only if something changed.
     */
    private fun notifyItemFollowChanged(tagModel:TagModel, followStatus: Boolean, eventTagModel: TagModel? = null){
        val changed: Boolean
        if(eventTagModel == null){
            if (tagModel.isPrivateCircle) {
                // Joined plus unfollow sets NOT_JOIN; not joined plus follow sets JOINING. Every
                // other combination, including a repeated request, reports no change.
                if (tagModel.applyStatus == TagInfoModel.JOINED) {
                    //私密圈已加入
                    if(!followStatus) tagModel.applyStatus = TagInfoModel.NOT_JOIN
                    changed = !followStatus
                } else if (tagModel.applyStatus == TagInfoModel.NOT_JOIN) {
                    //私密圈未加入
                    if(followStatus) tagModel.applyStatus = TagInfoModel.JOINING
                    changed = followStatus
                } else {
                    changed = false
                }
            }else {
                // Compared before the assignment so a repeated follow reports no change.
                changed = tagModel.isFollowing != followStatus
                tagModel.isFollowing = followStatus
            }
        } else {
            changed = if (tagModel.isPrivateCircle) {
                val changed2 = tagModel.applyStatus != eventTagModel.applyStatus
                if (changed2) {
                    tagModel.applyStatus = eventTagModel.applyStatus
                }
                changed2
            } else {
                val changed2 = tagModel.isFollowing != eventTagModel.isFollowing
                if (changed2) {
                    tagModel.isFollowing = eventTagModel.isFollowing
                }
                changed2
            }
        }
        if(changed){
            val idx = mAdapter?.data?.indexOf(tagModel)
            if(idx != null && idx >= 0){
                mAdapter?.let {
                    // Adapter positions count header rows; data index 2 with one header becomes
                    // position 3.
                    it.notifyItemChanged(idx + it.headerLayoutCount)
                }
            }
        }
    }

    /**
     * Requires the parent fragment to be a SearchFragment; the cast fails otherwise.
     */
    private fun getParentPageRefer(): String = (parentFragment as SearchFragment).pageRefer
}
