/*
 * A RecyclerView that runs a circle tag search for a key and pages through the results into a
 * BaseQuickAdapter. The first updateView call sets up the adapter, load-more and the empty view.
 * Every call after that only changes the key and restarts from the first page. Each load cancels
 * the previous call, sends a request through SearchHttpAgent, turns the reply into a Response and
 * marks the tags already picked in the fragment. It then replaces, appends or shows the empty
 * state, and moves the pager forward. On failure it shows the error state for a fresh search, or
 * marks load-more as failed.
 */
package com.ss.android.evvidex.publish.circle.search

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchTagResultModel
import com.ss.android.evvidex.publish.circle.TCTag

import okhttp3.Call

import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.NetworkFailedResult

class SearchCircleResultListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    /**
     * After initView this is the same object as the RecyclerView's adapter, and the loaders read
     * and write it.
     */
    var searchListAdapter: BaseQuickAdapter<TCTag, *>? = null
    private var isInitialized = false
    /**
     * Created hidden on first use. It becomes the adapter's empty view, and showEmpty and
     * showError switch it between its two states.
     */
    private val mStateView by lazy { TCBaseQuickStateView(context).apply { setVisible(false) } }

    /**
     * The paging cursor. A fresh search replaces it, and each successful response moves it forward
     * with the returned timestamp.
     */
    private var mPager = Pager()
    private var mKey = ""

    private var pageLifecycle: PageLifecycle? = null

    /**
     * The most recent request. The next load cancels it so that only one request from this view is
     * pending at a time.
     */
    private var mLastCall: Call? = null

    init {
        layoutManager = LinearLayoutManager(context)
    }

    /**
     * Both branches end in setNewKey, so every call starts a fresh first-page search for key.
     */
    fun updateView(
            lifecycle: PageLifecycle,
            adapter: BaseQuickAdapter<TCTag, *>,
            key: String = "") {
        if (isInitialized) {
            setNewKey(key)
        } else {
            initView(lifecycle, adapter, key)
            isInitialized = true
        }
    }

    private fun initView(
            lifecycle: PageLifecycle,
            adapter: BaseQuickAdapter<TCTag, *>,
            key: String = ""
    ) {
        this.pageLifecycle = lifecycle
        this.searchListAdapter = adapter
        this.adapter = adapter
        searchListAdapter?.let { searchAdapter ->
            // 加载更多
            searchAdapter.setEnableLoadMore(true)
            searchAdapter.setOnLoadMoreListener({
                // Another page is requested only when more than 8 items are already loaded. For
                // example, a first page of 5 tags ends paging at once without a request.
                if (searchAdapter.data.size > 8) {
                    load(true)
                } else {
                    searchAdapter.loadMoreEnd()
                }
            }, this)
            searchAdapter.setLoadMoreView(TcLoadMoreView(false))
            // 空状态
            searchAdapter.setEmptyView(mStateView)
            // Lets the adapter show mStateView while its data list is empty.
            searchAdapter.isUseEmpty(true)
        }
        this.setNewKey(key)
    }

    private fun setNewKey(key: String) {
        mKey = key
        load(false)
    }

    // 取消加载
    fun cancelLastCall() {
        // A canceled call reports through failed(), where onFailed marks the cancellation as
        // handled.
        mLastCall?.cancel()
    }

    private fun showEmpty() {
        mStateView.visibility = View.VISIBLE
        mStateView.emptyState(context.resources.getString(R.string.no_circle_matched_try_other))
        searchListAdapter?.notifyDataSetChanged()
    }

    private fun showError() {
        mStateView.visibility = View.VISIBLE
        mStateView.errorState()
        searchListAdapter?.notifyDataSetChanged()
    }

    fun load(isLoadMore: Boolean) {
        // Cancels an unfinished earlier request before starting a new one, so the older reply is
        // not applied on top of this one.
        if (mLastCall != null && (mLastCall?.isCanceled != true)) mLastCall?.cancel()
        // A fresh search starts from a new Pager. Load-more keeps the cursor that the last success
        // moved forward.
        if (!isLoadMore) mPager = Pager()

        val o = object : JsonResponseHandler<SearchTagResultModel>() {
            override fun success(data: SearchTagResultModel) {
                onSuccess(Response.from(data), isLoadMore)
            }

            override fun failed(failedResult: FailedResult) {
                onFailed(failedResult, isLoadMore)
                // onFailed runs first, so a cancellation is already marked as handled when the
                // base handler sees the result.
                super.failed(failedResult)
            }

            override fun lifecycle(): PageLifecycle? = pageLifecycle
        }
        mLastCall = SearchHttpAgent.getSearchTopicList(mPager, mKey, o)
    }

    private fun onFailed(r: FailedResult, isLoadMore: Boolean) {
        if (r is NetworkFailedResult){
            // Only a NetworkFailedResult whose exception message is exactly "Canceled" is marked
            // as handled. The error state or load-more failure below still applies.
            if (TextUtils.equals(r.exception.message, "Canceled")) r.setIsHandled(true)
        }
        if (!isLoadMore) {
            showError()
        } else {
            searchListAdapter?.loadMoreFail()
        }
    }

    private fun onSuccess(response: Response, isLoadMore: Boolean) {
        LogcatUtils.e("Search - onSuccess: ${response.tags.map { it.tagName }}, isLoadMore: $isLoadMore, more: ${response.more}")
        visibility = View.VISIBLE
        val lifecycle = pageLifecycle
        // Selection marks are set only inside a SearchCircleFragment with a non-null pickParam. A
        // tag counts as selected when its tagName is in selectedCircles.
        if (lifecycle is SearchCircleFragment) {
            val param = lifecycle.pickParam
            if (param != null) {
                for (tag in response.tags) {
                    tag.selected = param.selectedCircles.contains(tag.tagName)
                }
            }
        }
        if (!isLoadMore) {
            // An empty first page clears the adapter's list in place and then shows the empty
            // state. A non-empty page replaces the whole list.
            if (response.tags.isNotEmpty()) searchListAdapter?.setNewData(response.tags)
            else {
                searchListAdapter?.data?.clear()
                showEmpty()
            }
        } else {
            searchListAdapter?.addData(response.tags)
        }
        // When more is false, load-more stops for good. Otherwise the adapter may trigger the
        // listener again for the next page.
        if (!response.more) searchListAdapter?.loadMoreEnd()
        else searchListAdapter?.loadMoreComplete()

        // Runs after empty pages too, so the next load-more request always uses the latest
        // beforeTimestamp.
        mPager.next(response.timestamp)
    }

    /**
     * A flat copy of the search reply: the converted tags, the more flag, and the model's
     * beforeTimestamp used as the paging cursor.
     */
    private class Response(
            val tags: List<TCTag>,
            val more: Boolean,
            val timestamp: Int
    ) {
        companion object {
            fun from(data: SearchTagResultModel): Response {
                // Each entry in tagList becomes a new TCTag through fromSearchTagModel, so the
                // adapter holds new objects on every response.
                return Response(
                        tags = data.tagList.map { TCTag().fromSearchTagModel(it) },
                        more = data.more,
                        timestamp = data.beforeTimestamp
                )
            }
        }
    }
}
