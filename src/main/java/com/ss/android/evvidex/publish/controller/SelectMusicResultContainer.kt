/*
 * Runs a paged music search and shows the results in a RecyclerView inside a search panel.
 * startSearchMusic sends a request through SearchHttpAgent. Its handler's success method replaces
 * or appends adapter data, and its end method clears the in-flight flag, reports failure and runs
 * the caller's callback. Load-more and the state view's reload both call startSearchMusic again
 * with the stored query, search id and confirm value. Responses that arrive after the panel is
 * hidden or the query has changed are dropped, and dismiss cancels the request and detaches the
 * adapter.
 */
package com.ss.android.evvidex.publish.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.view.loading.LoadStateManager
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.publish.model.MusicModelAdapter
import com.ss.android.evvidex.publish.model.SearchMusicResultModel

import okhttp3.Call

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

/**
 * 配乐（搜索内容展示）popwindow
 */
class SelectMusicResultContainer(
    val mPageLifecycle: PageLifecycle,
    val mSearchFl: FrameLayout,
    val mResultRecyclerView: RecyclerView,
    val mSelectMusicResultClickListener: SelectMusicResultClickListener,
    val showRecommendCount: Boolean
) {

    // 事件回调
    interface SelectMusicResultClickListener {
        // 点击播放，如果点击的item是为已播放的item，则停止播放，否则播放；返回值：当前播放的MusicModel对象
        fun onPlayMusicClicked(musicModel: MusicModel): MusicModel

        fun onSelectMusicClicked(musicModel: MusicModel)
    }

    /**
     * The request in flight. Refresh and dismiss cancel it.
     */
    private var mCall: Call? = null
    /**
     * The last query. Load-more and reload reuse it, and responses for any other query are
     * ignored.
     */
    private var mCurSearchContent: String? = null
    private var mAdapter = MusicModelAdapter(mPageLifecycle, R.layout.item_select_music)
    private var mPager = Pager()
    /**
     * Blocks a second request for the same query until end clears it.
     */
    private var mIsSearching = false
    private lateinit var mLoadStateManager: LoadStateManager
    private var mComfirm = "1" // 搜索请求的 confirm 参数，加载更多时沿用
    private var mSearchId = "" // 加载更多时传入，用于搜索翻页


    init {
        mAdapter.setLoadMoreView(TcLoadMoreView())
        mAdapter.showRecommendCount = showRecommendCount
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Load-more only runs once rows exist, and it reuses the stored confirm value to fetch
            // the next page.
            if (mAdapter.data.size > 0) {
                mCurSearchContent?.let {
                    startSearchMusic(false, it, mComfirm) { false }
                    return@RequestLoadMoreListener
                }
                // With no stored query there is nothing to fetch, so the footer is completed
                // rather than left spinning.
                mAdapter.loadMoreComplete()
            }
        }, mResultRecyclerView)

        val stateView: View = LayoutInflater.from(mResultRecyclerView.context).inflate(R.layout.load_state_view, mResultRecyclerView, false)
        mLoadStateManager = object : LoadStateManager(stateView) {
            // Retrying from the state view starts a fresh first-page search with the default
            // confirm value of "1".
            override fun reLoad() {
                mCurSearchContent?.let {
                    startSearchMusic(true, it) { false }
                    return
                }
                mAdapter.loadMoreComplete()
            }
        }
        // The same view serves as the empty view, so loading and error states show while the list
        // is empty.
        mAdapter.emptyView = stateView

        mAdapter.setOnItemChildClickListener { _, view, position ->
            val musicModel = mAdapter.getItem(position)
            if (musicModel != null) {
                if (view?.id == R.id.tv_play_music) { // 播放音乐
                    val curPlayMusicModel = mSelectMusicResultClickListener.onPlayMusicClicked(musicModel)
                    updateUiAfterPlayClicked(curPlayMusicModel, musicModel)
                } else if (view?.id == R.id.tv_select_music) { // 使用音乐
                    mSelectMusicResultClickListener.onSelectMusicClicked(musicModel)
                }
            }
        }
        // Tapping a whole row toggles playback, just like the play button.
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                val item = adapter.getItem(position)
                if (item != null) {
                    (item as? MusicModel)?.let {
                        val curPlayMusicModel = mSelectMusicResultClickListener.onPlayMusicClicked(it)
                        updateUiAfterPlayClicked(curPlayMusicModel, it)
                    }
                }
            }
        }
    }

    /**
     * Only the clicked row can end up selected, and only if the listener reports it is now
     * playing. If the listener returns a different model, as when stopping the current track,
     * every row is cleared.
     */
    private fun updateUiAfterPlayClicked(curPlayMusicModel: MusicModel?, clickMusicModel: MusicModel) {
        for (mm in mAdapter.data) {
            mm.isSelected = false
        }
        if (curPlayMusicModel == clickMusicModel) {
            clickMusicModel.isSelected = true
        }
        mAdapter.notifyDataSetChanged()
    }

    // function 搜索
    fun startSearchMusic(isRefresh: Boolean, searchContent: String, confirm: String = "1", searchResultCallBack: () -> Boolean) {
        // An empty query is ignored and changes no state.
        if (searchContent.isEmpty()) {
            return
        }

        mComfirm = confirm
        // A new query clears the list and the search id even without a refresh. A repeat of the
        // current query is dropped while a request is still running.
        if (mCurSearchContent != searchContent) {
            mAdapter.setNewData(null)
            mSearchId = ""
        } else if (mIsSearching) { // 请求正在搜索中
            return
        }

        // Refresh restarts paging: it clears the search id, cancels the old call, makes a new
        // Pager and re-attaches the adapter, which dismiss detaches.
        if (isRefresh) {
            mSearchId = ""
            mCall?.cancel()
            mResultRecyclerView.adapter = mAdapter
            mPager = Pager()
        }

        mCurSearchContent = searchContent
        mIsSearching = true

        // The loading view is shown only for a first page with no rows.
        if (isRefresh && mAdapter.data.size == 0) {
            mLoadStateManager.showLoading()
        }

        mCall = SearchHttpAgent.getSearchMusicList(searchContent, mPager, 10, confirm, mSearchId, object : JsonResponseHandler<SearchMusicResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return mPageLifecycle
            }

            override fun success(data: SearchMusicResultModel) {
                val searchResultData = data.resultData

                // Stale check: the panel was closed or a newer query replaced this one.
                if (mSearchFl.visibility != View.VISIBLE || searchContent != mCurSearchContent) {
                    return
                }

                if (searchResultData.musicList.size > 0) {
                    if (isRefresh) {
                        mAdapter.setNewData(searchResultData.musicList)
                    } else {
                        mAdapter.addData(searchResultData.musicList)
                    }
                    // Advances the pager so the next load-more asks for the following page.
                    mPager.next(0)

                    // A positive count keeps load-more open and saves searchId for the next page.
                    // Otherwise paging ends and the id is cleared.
                    if (searchResultData.count > 0) {
                        mAdapter.loadMoreComplete()
                        mSearchId = searchResultData.searchId
                    } else {
                        mAdapter.loadMoreEnd()
                        mSearchId = ""
                    }
                } else {
                    // An empty page ends paging if rows are already shown. With no rows, the empty
                    // view is left to handleListResult.
                    if (mAdapter.data.size > 0) {
                        mAdapter.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreComplete()
                    }
                }
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // The flag and the loading view are reset before the stale check, so a dropped
                // response cannot block later searches.
                mIsSearching = false
                mLoadStateManager.loadingFinished()

                if (mSearchFl.visibility != View.VISIBLE || searchContent != mCurSearchContent) {
                    return
                }

                if (iResult.type() != IResult.SUCCEED) {
                    mAdapter.loadMoreFail()
                }

                // The callback's Boolean result is not used.
                searchResultCallBack.invoke()
                BaseFragment.handleListResult(mAdapter, iResult, mLoadStateManager)
            }
        })
    }

    fun dismiss() {
        mCall?.cancel()
        mCall = null
        mIsSearching = false

        // Detaching stops load-more and clicks until a refresh attaches the adapter again.
        mResultRecyclerView.adapter = null
        mAdapter.setNewData(null)
    }
}
