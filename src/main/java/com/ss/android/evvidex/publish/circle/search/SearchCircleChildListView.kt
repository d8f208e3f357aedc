/*
 * Shows one list of circle tags in a RecyclerView, with the source chosen by a list type. initView
 * must run first: it stores the page lifecycle and the type, sets up load-more and the state view,
 * adds the edge-gap decoration once, and starts the first load. load picks the source by type. The
 * joined and hot types make network requests, and the recommend type uses data already held by the
 * fragment's pickParam. Results go through onSuccess or onFailed, which share mPage and mLastCall.
 * onSuccess marks each tag selected or enabled from the fragment's picked circles before replacing
 * or appending adapter data.
 */
package com.ss.android.evvidex.publish.circle.search

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.mine.model.UserTagListResult
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.publish.model.UserCircleListResultModel
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TopicCollectionListResultModel
import com.ss.android.evvidex.topic.model.TopicListResultModel
import okhttp3.Call
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.NetworkFailedResult

class SearchCircleChildListView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        /**
         * 瑞出推荐、关注、热门有三个列表，所以分三个type来处理
         */
        const val CHILD_LIST_TYPE_RECOMMEND = 0
        const val CHILD_LIST_TYPE_JOINED = 1
        const val CHILD_LIST_TYPE_HOT = 2
        //搜索组件
        const val CHILD_LIST_TYPE_SEARCH = 3
    }


    /**
     * Holds the newest request only, so that load can cancel it before starting another and a
     * reply from an older page does not arrive after a new one.
     */
    private var mLastCall: Call? = null
    /**
     * Also registered as the adapter's empty view, so the loading, empty and error states appear
     * in place of rows; it starts hidden until one of the show methods runs.
     */
    private val mStateView: TCBaseQuickStateView by lazy {
        TCBaseQuickStateView(context).also {
            it.setVisible(false)

        }
    }


    val searchListAdapter: SearchCircleChildListAdapter = SearchCircleChildListAdapter()

    private var mKey: String = ""

    private var mPage = Pager()

    /**
     * The joined, hot and recommend types are the only ones load acts on. CHILD_LIST_TYPE_SEARCH
     * and any other value start no request and show nothing.
     */
    private var mListType: Int = CHILD_LIST_TYPE_JOINED

    /**
     * lateinit because load, both callbacks and onSuccess read it, so initView must be called
     * before any load.
     */
    private lateinit var mLifecycle: PageLifecycle


    init {
        layoutManager = LinearLayoutManager(context)
        adapter = searchListAdapter
        itemAnimator = null
    }


    fun initView(lifecycle: PageLifecycle, listType: Int, key: String = "") {
        mLifecycle = lifecycle
        mListType = listType

        searchListAdapter.lifecycle = lifecycle
        searchListAdapter.listType = listType
        searchListAdapter.setEnableLoadMore(true)
        // Paging only continues once the list holds more than 8 rows. With 5 rows, for example,
        // loadMoreEnd is called and no request is sent.
        searchListAdapter.setOnLoadMoreListener({
            if (searchListAdapter.data.size > 8) {
                load(false)
            } else {
                searchListAdapter.loadMoreEnd()
            }
        }, this)
        searchListAdapter.setLoadMoreView(TcLoadMoreView(false))
        searchListAdapter.setEmptyView(mStateView)
        searchListAdapter.isUseEmpty(true)

        // The flag keeps repeated initView calls from stacking decorations, which would add the
        // gap again on every call.
        if (!mAddItemDecoration) {
            mAddItemDecoration = true
            addItemDecoration(object : ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: State
                ) {
                    // The first row gets a top gap and the last row a bottom gap. A list with a
                    // single row matches position 0 first, so it gets only the top gap.
                    val adapterPosition = parent.getChildAdapterPosition(view)
                    if (adapterPosition == 0) {
                        outRect.set(0, mItemGapMargin, 0, 0)
                    } else {
                        val lastIndex = (parent.adapter?.itemCount
                            ?: 0) - 1
                        if (adapterPosition == lastIndex) {
                            outRect.set(0, 0, 0, mItemGapMargin)
                        } else {
                            outRect.set(0, 0, 0, 0)
                        }
                    }
                }
            })

        }
        mKey = key
        load(true)
    }

    /**
     * 12dp converted to pixels with the application context. It is computed on the first
     * decoration pass.
     */
    private val mItemGapMargin: Int by lazy {
        UiUtils.dip2Px(
            EvviDexApplication.instance(),
            12f
        ).toInt()
    }
    private var mAddItemDecoration = false

    private fun showLoading(isPage: Boolean) {
        mStateView.setVisible(true)
        mStateView.showLoading(isPage)
    }

    private fun showEmpty() {
        mStateView.setVisible(true)
        // The joined list has its own empty message, and every other type uses the recommend-style
        // message.
        if(mListType != CHILD_LIST_TYPE_JOINED){
            mStateView.emptyState(context.resources.getString(R.string.there_are_more_recommend_circles_try))
        } else {
            mStateView.emptyState(context.resources.getString(R.string.there_are_more_circles_try))
        }
        searchListAdapter.notifyDataSetChanged()
    }

    private fun showError() {
        mStateView.setVisible(true)
        mStateView.errorState()
        searchListAdapter.notifyDataSetChanged()
    }

    /**
     * isCleanPager true resets paging and treats the result as a first page that replaces the
     * data. False appends the next page to the rows already shown.
     */
    private fun load(isCleanPager: Boolean) {
        mLastCall?.run {
            if (!isCanceled) {
                cancel()
            }
        }

        if (isCleanPager) {
            mPage = Pager()
        }

        // Stays null for the recommend type and unknown types, because they create no request to
        // cancel later.
        val call = when (mListType) {

            CHILD_LIST_TYPE_JOINED -> {
                UserHttpAgent.getUserOwnCircleList(AccountManager.instance().userId, mPage,
                    object : JsonResponseHandler<UserTagListResult?>() {

                        override fun success(data: UserTagListResult) {
                            onSuccess(Response.from(data), isCleanPager)
                        }

                        override fun lifecycle(): PageLifecycle? {
                            return mLifecycle;
                        }

                        override fun failed(result: FailedResult) {
                            onFailed(result, isCleanPager)
                            // onFailed runs first, so a cancelled request is already marked
                            // handled when the base handler sees the result.
                            super.failed(result)
                        }
                    })
            }
            CHILD_LIST_TYPE_HOT -> {
                TagHttpAgent.getTopicCollectionList(
                    "hot",
                    mPage,
                    object : JsonResponseHandler<TopicCollectionListResultModel>() {
                        override fun success(data: TopicCollectionListResultModel) {
                            onSuccess(Response.from(data), isCleanPager)
                        }

                        override fun lifecycle(): PageLifecycle? {
                            return mLifecycle;
                        }

                        override fun failed(result: FailedResult) {
                            onFailed(result, isCleanPager)
                            super.failed(result)
                        }
                    })
            }
            // Loads nothing unless the lifecycle is a SearchCircleFragment with a non-null
            // pickParam. Its recommend list is always treated as a complete first page, with more
            // set to false and a timestamp of 0.
            CHILD_LIST_TYPE_RECOMMEND -> {
                mLifecycle.let {
                    if ((it as? SearchCircleFragment)?.pickParam != null) {
                        it.pickParam!!.apply {
                            val list =
                                originRecommendCircles.map { tagModel ->
                                    TCTag().fromTagModel(tagModel)
                                }
                            val response =
                                Response(
                                    list,
                                    false,
                                    0
                                )
                            // While hasGetRecommendData is false, an empty list keeps the loading
                            // state instead of showing the empty message.
                            onSuccess(response, true, !hasGetRecommendData)
                        }
                    }
                }
                null
            }
            else -> null
        }
        mLastCall = call
    }


    /**
     * Only a failed first page shows the error view; a failed load-more marks the load-more view failed.
     */
    private fun onFailed(result: FailedResult, isCleanPager: Boolean) {

        // a cancelled request is not reported as an error
        if (result is NetworkFailedResult &&
            TextUtils.equals(result.exception.message, "Canceled")
        ) {
            result.setIsHandled(true)
        }
        if (isCleanPager) {
            showError()
        } else {
            // A failed next page marks only the footer failed and leaves the rows already shown in
            // place.
            searchListAdapter.loadMoreFail()
        }
    }

    private fun onSuccess(
        response: Response,
        isCleanPager: Boolean,
        showLoadingWhenEmpty: Boolean = false
    ) {
        (mLifecycle as? SearchCircleFragment)?.pickParam?.apply {
            // Caps the selection at 3 circles. With 3 picked, every unpicked tag is disabled; with
            // 2 picked, all tags stay enabled. Picked tags are always selected and enabled.
            val limit = selectedCircles.size >= 3

            response.tags.forEach {
                if (selectedCircles.contains(it.tagName)) {
                    it.selected = true
                    it.enabled = true
                } else {
                    it.selected = false
                    it.enabled = !limit
                }
            }
        }
        if (isCleanPager) {
            if (response.tags.isNotEmpty()) {
                searchListAdapter.setNewData(response.tags)
            } else {
                // An empty first page clears the old rows, so the empty view can take their place.
                searchListAdapter.data.clear()
                if (showLoadingWhenEmpty) {
                    showLoading(true)
                } else {
                    // The loader is shown and then replaced by the empty message, so the state
                    // view ends up visible with the empty state.
                    showLoading(false)
                    showEmpty()
                }
            }
        } else {
            // Appends the page through the adapter, then ends the load-more spinner.
            searchListAdapter.addData(response.tags)
            searchListAdapter.loadMoreComplete()
        }
        // Paging is closed when the server reports no more pages, except while waiting on
        // recommend data, so that load-more can still start later.
        if (!response.more && !showLoadingWhenEmpty) {
            searchListAdapter.loadMoreEnd()
        }
        // Advances the pager with the response's timestamp. Every from builds the Response with 0
        // except the circle-list model, which passes beforeTimestamp.
        mPage.next(response.timestamp)
    }

    /**
     * Gives all four result models one common shape that onSuccess can read: the converted tags, a
     * flag for whether more pages exist, and the paging timestamp.
     */
    private class Response(val tags: List<TCTag>, val more: Boolean, val timestamp: Int) {

        companion object {
            fun from(data: TopicListResultModel): Response {
                return Response(
                    data.tagList.map {
                        TCTag().fromTagModel(it)
                    },
                    data.more,
                    0
                )
            }

            fun from(data: TopicCollectionListResultModel): Response {
                return Response(
                    data.tagList?.map { tagModel ->
                        TCTag().fromTagModel(tagModel)
                    }.orEmpty(), data.more, 0
                )
            }

            fun from(data: UserTagListResult): Response {
                return Response(
                    data.topics.map { tagModel ->
                        TCTag().fromTagModel(tagModel)
                    }, data.more, 0
                )
            }

            fun from(data: UserCircleListResultModel): Response {
                return Response(
                    data.circleList?.let {
                        it.map { tag ->
                            TCTag().fromTagModel(tag)
                        }
                    }.orEmpty(),
                    data.moreDate,
                    data.beforeTimestamp
                )
            }
        }
    }
}
