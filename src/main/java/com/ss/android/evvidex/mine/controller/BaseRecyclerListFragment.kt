/*
 * A fragment base that ties a SwipeRefreshLayout and a RecyclerView to a BaseQuickAdapter for
 * pull-to-refresh and paged load-more. onCreateView binds the views and builds the adapter, then
 * initializeView attaches the refresh listener, load-more footer and load-state view. Both
 * gestures go through getListData, which sets the shared mIsLoading flag and passes a pager to the
 * subclass's doGetListData. The subclass reports rows through handleSuccess and must then call
 * handleEnd, which clears mIsLoading and the spinner; until it does, no further load can start.
 */
package com.ss.android.evvidex.mine.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.controller.IHasContentId
import platform.http.result.IResult

/**
 * 基础列表（RecyclerView）fragment
 * 包括上拉加载更多，下拉刷新
 */
abstract class BaseRecyclerListFragment<T, V : BaseViewHolder, A : BaseQuickAdapter<T, V>> : BaseHomeFragment(), IHasContentId {

    protected lateinit var freshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Guard shared by refresh and load-more; set in getListData and cleared only in handleEnd.
     */
    protected var mIsLoading = false
    var mPager = Pager()
    /**
     * When true, an empty list after a result that is not a network failure asks for the next page
     * instead of showing the no-content state.
     */
    protected var noDataButLoadNextPage = false

    protected lateinit var rootView: View
    lateinit var mAdapter: A

    open val loadMoreEnabled = true
    open val hideScrollBar = false
    open val pullRefreshEnabled = true
    open val enablePinterestLog = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_base_recycler_list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throwing here keeps rootView non-null for the lateinit uses that follow.
        rootView = super.onCreateView(inflater, container, savedInstanceState) ?: throw TypeCastException("null cannot be cast to non-null type android.view.View")
        assignViews(rootView)
        // The adapter is built here because initializeView and addLoadMoreView use mAdapter, so
        // this must run first.
        mAdapter = genAdapter()
        return rootView
    }

    open fun assignViews(view: View) {
        with(view) {
            freshLayout = findViewById(R.id.refreshlayout)
            recyclerView = findViewById(R.id.recycler_view)
        }
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        if (pullRefreshEnabled) {
            val context = freshLayout.getContext()
            freshLayout.setProgressViewOffset(false, 0, context.getResources().getDimensionPixelOffset(R.dimen.fresh_end_height))
            freshLayout.setColorSchemeResources(R.color.theme_1)
            // Offline, the spinner is stopped and no request is made, so mIsLoading stays
            // unchanged.
            freshLayout.setOnRefreshListener {
                if (!Utils.isConnected(EvviDexApplication.instance())) {
                    freshLayout.isRefreshing = false
                } else {
                    getListData(false)
                }
            }
        }
        // Runs even when pull refresh is off, so the gesture is disabled rather than left at its
        // layout default.
        freshLayout.isEnabled = pullRefreshEnabled
        addLoadMoreView()
        addLoadStateView(view)
        showLoading()
        recyclerView.layoutManager = genLayoutManager()
        recyclerView.adapter = mAdapter
        if (hideScrollBar) {
            recyclerView.isVerticalScrollBarEnabled = false
        }
    }

    protected open fun addLoadMoreView() {
        if (loadMoreEnabled) {
            mAdapter.setEnableLoadMore(true)
            mAdapter.setOnLoadMoreListener({
                // Load-more fires only when rows exist; an empty list is filled by the first load
                // or a refresh.
                if (mAdapter.getData().size != 0) {
                    getListData(true)
                }
            }, recyclerView)
            mLoadMoreView = genLoadMoreView()
            mAdapter.setLoadMoreView(mLoadMoreView)
        }
    }

    private var mLoadMoreView: LoadMoreView? = null

    protected open fun genLoadMoreView(): LoadMoreView{
        return TcLoadMoreView(false)
    }

    open fun addLoadStateView(view: View) {
        val inflater = LayoutInflater.from(view.context)
        val loadStateView = inflater.inflate(R.layout.load_state_view, recyclerView, false)
        setLoadView(loadStateView)
        // The adapter shows this view while it holds no rows.
        mAdapter.emptyView = loadStateView
    }

    abstract fun genAdapter(): A

    abstract fun genLayoutManager(): RecyclerView.LayoutManager

    fun getListData(isLoadMore: Boolean) {
        // A second call while a request is in flight is dropped, not queued.
        if (mIsLoading) return
        mIsLoading = true
        if (enablePinterestLog) {
            if (isLoadMore) {
                LogFacade.pinterest("loadmore", mPager.page.toString() + "", getPageId(), pageName, mReferer)
            } else if (mPager.page >= 1) {
                LogFacade.pinterest("refresh", mPager.page.toString() + "", getPageId(), pageName, mReferer)
            }
        }
        // A refresh sends a new Pager, while mPager keeps its position until handleSuccess resets
        // it.
        doGetListData(if (isLoadMore) mPager else Pager(), isLoadMore)
    }

    abstract fun doGetListData(pager: Pager, isLoadMore: Boolean)

    /**
     * more : true,总返回能加载更多，当返回列表数目小于1页数目时，由于每页size不知，无法做出进一步优化
     */
    open fun handleSuccess(isLoadMore: Boolean, beforeTimestamp: Int, list: List<T>?, disableLoadMoreIfNotFullPage: Boolean = true, more: Boolean = false) {
        // A null list ends load-more without touching the data or the pager.
        if (list == null) {
            mAdapter.loadMoreEnd()
        } else if (!list.isEmpty()) {
            // Load-more advances the pager with beforeTimestamp and appends; a refresh resets the
            // pager and replaces all rows.
            if (isLoadMore) {
                mPager.next(beforeTimestamp)
                mAdapter.addData(list)
            } else {
                mPager.reset(beforeTimestamp)
                mAdapter.setNewData(list)
                if (disableLoadMoreIfNotFullPage) {
                    mAdapter.disableLoadMoreIfNotFullPage(recyclerView)
                }
            }
            mAdapter.loadMoreComplete()
        } else {
            // An empty page with more=true still moves the pager, so the next load-more asks past
            // this page and the footer stays active.
            if (more){
                if (isLoadMore) {
                    mPager.next(beforeTimestamp)
                } else {
                    mPager.reset(beforeTimestamp)
                    mAdapter.setNewData(list)
                    if (disableLoadMoreIfNotFullPage) {
                        mAdapter.disableLoadMoreIfNotFullPage(recyclerView)
                    }
                }
                mAdapter.loadMoreComplete()
            }else if (isLoadMore) {
                mAdapter.loadMoreEnd()
            } else {
                mPager.reset(beforeTimestamp)
                mAdapter.setNewData(list)
                if (disableLoadMoreIfNotFullPage) {
                    mAdapter.disableLoadMoreIfNotFullPage(recyclerView)
                }
                mAdapter.loadMoreEnd()
            }
        }
        // Example: a refresh returning an empty list with more=false leaves no rows, so
        // showNoContent runs; with more=true loadingFinished runs instead.
        if (mAdapter.getData().isEmpty() && !more) {
            showNoContent()
        } else {
            loadingFinished()
        }
    }

    /**
     * Call once after every request, on success or failure, to release mIsLoading and stop the
     * spinner.
     */
    fun handleEnd(result: IResult) {
        mIsLoading = false
        freshLayout.isRefreshing = false
        if (mAdapter.getData().size <= 0) {
            if (result.type() == IResult.NETWORK_FAILED) {
                showNoConnect()
            } else {
                if (noDataButLoadNextPage) {
                    // mIsLoading was cleared above, so this call is not dropped by the guard in
                    // getListData.
                    getListData(true)
                    showLoading()
                } else {
                    showNoContent()
                }
            }
        } else {
            loadingFinished()
        }
        // Any result other than SUCCEED puts the load-more footer in its failed state, even when
        // rows were shown.
        if (result.type() != IResult.SUCCEED) {
            mAdapter.loadMoreFail()
        }
    }
}
