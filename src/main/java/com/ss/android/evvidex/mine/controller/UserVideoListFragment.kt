/*
 * Shows one user's videos in a pull-to-refresh list with load-more paging. make() stores the user
 * id in the arguments, onCreate reads it, and onCreateView binds the views and wires the adapter.
 * Both refresh and load-more go through getFeedListData, which calls MineHttpAgent with the shared
 * mPager. Its success callback replaces or appends adapter items and moves mPager on with the
 * response's beforeTimestamp.
 */
package com.ss.android.evvidex.mine.controller

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.MineVideoListResultModel
import com.ss.android.evvidex.mine.model.UserVideoListAdapter
import com.ss.android.evvidex.mine.model.UserVideoListResponseHandler

import kotlin.jvm.JvmStatic

import platform.http.PageLifecycle
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * 用户的视频列表
 */
@PageName("tab_me_video")
class UserVideoListFragment : BaseFragment(){

    /**
     * Paging cursor shared across requests; it is reset on a refresh that returns items and
     * advanced on a load-more that returns items.
     */
    private var mPager = Pager()
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mListAdapter: UserVideoListAdapter
    private lateinit var mFreshLayout: SwipeRefreshLayout
    /**
     * Time of the last accepted refresh; the starting 0 lets the first refresh through, since the
     * elapsed time is then the whole current clock value.
     */
    private var mStartRefreshTime = 0L
    /**
     * Set in onCreate from the user_id argument, so it must not be read before onCreate.
     */
    lateinit var mUserId : String

    private fun assignViews(rootView: View) {
        mFreshLayout = rootView.findViewById(R.id.freshlayout)
        mRecyclerView = rootView.findViewById(R.id.recyclerview)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.addItemDecoration(DividerItemDecoration(EvviDexApplication.instance(), LinearLayoutManager.VERTICAL))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without a user_id argument; make() is the path that
        // supplies it.
        mUserId = arguments!!.getString("user_id")!!
    }

    override fun getLayoutResId() = R.layout.fragment_user_video_list

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view must exist before assignViews, and assignViews must run before initView
        // because initView uses the lateinit views it sets.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)!!
        assignViews(rootView)
        initView()
        return rootView
    }

    fun initView() {
        mFreshLayout.setProgressViewOffset(false, 0, 300)
        mFreshLayout.setColorSchemeResources(R.color.huangse_1)
        mFreshLayout.setOnRefreshListener {
            // Offline pulls stop the spinner at once and send no request.
            if (!Utils.isConnected(activity)) {
                mFreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            refresh()
        }
        mListAdapter = UserVideoListAdapter()
        mListAdapter.addLoadMoreView(LoadMoreView(activity!!).apply {
            excludeTabView = true
        })
        mListAdapter.apply {
            loadMoreAction = Action0 {
                // An empty list means no first page has loaded yet, so load-more stays idle until
                // a refresh has filled items.
                if (mListAdapter.items.size == 0) {//如果没数据 则不发起加载更多事件
                } else {
                    getFeedListData(true, mUserId)
                }
            }
            videoClickAction = Action1<VideoCard> {
                val intent = VideoDetailActivity.makeIntent(this@UserVideoListFragment, it.vid, it.ttVideoId, it, 0L, false, false)
                intent.setClass(activity, VideoDetailActivity::class.java)
                activity!!.startActivity(intent)
            }
        }

        mRecyclerView.adapter = mListAdapter
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Goes through refresh, so it is subject to the two-second throttle.
     */
    override fun firstLoad() {
        refresh()
    }

    fun refresh() {
        getFeedListData(false, mUserId)
    }

    fun userClickAction(userId: String) {
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }

    private fun getFeedListData(isLoadMore: Boolean, userId: String) {
        // 两次刷新间隔不足 2 秒时忽略本次刷新
        if (mStartRefreshTime >= 0 && !isLoadMore) {
            // Example: a refresh accepted at 10000 ms and a pull at 11500 ms give 1500 < 2000, so
            // the spinner stops and no request is sent; load-more calls skip this check.
            if (System.currentTimeMillis() - mStartRefreshTime < 2000) {
                if (mFreshLayout != null) {
                    mFreshLayout.isRefreshing = false
                }
                return
            }
            mStartRefreshTime = System.currentTimeMillis()
        }

        MineHttpAgent.getUserVideoList(mPager, userId, isLoadMore, object : UserVideoListResponseHandler<MineVideoListResultModel>() {
            // Passes this fragment as the request's PageLifecycle.
            override fun lifecycle(): PageLifecycle? {
                return this@UserVideoListFragment
            }

            // Clears the spinner for both pull and load-more requests when end runs.
            override fun end() {
                mFreshLayout.isRefreshing = false
            }

            override fun failed(r: FailedResult) {
                // Only flags the adapter; existing items and mPager are left as they are.
                mListAdapter.error = true
            }

            override fun success(data: MineVideoListResultModel) {
                parseModel(data)
                // Runs before the size check, so an empty page with more=false still sets the
                // no-more state.
                mListAdapter.setNoMoreData(!data.more)
                // An empty page changes neither items nor mPager, even on refresh.
                if (data.videoItemList.size > 0) {
                    if (isLoadMore) {
                        mPager.next(data.beforeTimestamp)
                    } else {
                        mPager.reset(data.beforeTimestamp)
                        // Items are cleared only after a non-empty refresh response arrives, so
                        // the old list stays visible while the request runs.
                        mListAdapter.items.clear()
                    }
                    mListAdapter.items.addAll(data.videoItemList)
                    mListAdapter.notifyDataSetChanged()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer, userId: String): UserVideoListFragment {
            val fragment = UserVideoListFragment()
            val bundle = pageRefer.newBundle()
            bundle.putString("user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
