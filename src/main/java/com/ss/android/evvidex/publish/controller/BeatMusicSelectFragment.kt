/*
 * Shows a paged list of music for one category inside a music-selection dialog, where the category
 * string is also the search query sent to the server. onViewCreated reads the arguments and the
 * parent dialog's listener, builds the list and starts the first fetch; getHotMusic then appends
 * pages as the user scrolls. Playing an item posts a BeatMusicChartPlayEvent so that sibling
 * fragments of other categories clear their own selection, which leaves at most one row selected
 * across tabs. Each fetched track is also downloaded in the background into a music cache folder
 * under the external cache directory.
 */
package com.ss.android.evvidex.publish.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.music.MediaPlayerController
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.publish.model.BeatMusicChartPlayEvent
import com.ss.android.evvidex.publish.model.MusicModelAdapter
import com.ss.android.evvidex.publish.model.SearchMusicResultModel
import de.greenrobot.event.EventBus
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.HashMap
import java.util.Random
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

class BeatMusicSelectFragment : BaseFragment(), HeaderScrollHelper.ScrollableContainer,  CoroutineScope by MainScope() {
    private lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: MusicModelAdapter
    /**
     * Paging state for load-more requests; a refresh builds a fresh pager for its request and only
     * rewinds this one after a successful response.
     */
    private var pager = Pager()
    private var mOnSelectMusicClickListener: SelectMusicListDialogFragment.OnSelectMusicClickListener? = null
    /**
     * Track currently marked as playing; it is seeded from the parent dialog so a reopened list
     * can highlight it again.
     */
    var mCurrentPlayMusicModel: MusicModel? = null
    private var mFragmentMusicType: String = ""
    var showRecommendCount: Boolean = true
    var mLoadStateView: View? = null

    /**
     * Intentionally empty: the first fetch is started from onViewCreated instead.
     */
    override fun firstLoad() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.douyin_hot
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The guard avoids a duplicate registration if the view is recreated while the fragment
        // instance survives; unregistration happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments and parent state are read before super.onViewCreated so that the category and
        // listener are in place before any base setup runs.
        val arguments = this.arguments
        if (arguments != null) {
            mFragmentMusicType = arguments.getString(KEY_FRAGMENT_MUSIC_TYPE) ?: ""
            showRecommendCount = arguments.getBoolean(KEY_SHOW_RECOMMEND_COUNT, true)
        }

        val parentFragment = this.parentFragment
        if (parentFragment != null) {
            if (parentFragment is SelectMusicListDialogFragment) {
                mOnSelectMusicClickListener = parentFragment.mOnSelectMusicClickListener
                mCurrentPlayMusicModel = parentFragment.mCurrentPlayMusicModel
            }
        }

        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById(R.id.my_recyclerView)
        mRecyclerView.isNestedScrollingEnabled = false

        val mLayoutManager = LinearLayoutManager(mRecyclerView.context)
        mLayoutManager.orientation = androidx.recyclerview.widget.LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = mLayoutManager

        val loadMoreView = TcLoadMoreView()

        mAdapter = MusicModelAdapter(this, R.layout.item_select_music)
        mAdapter.setEnableLoadMore(true)
        mAdapter.loadMoreView = loadMoreView
        // Load-more fires only once the list has data, so it cannot race the initial refresh that
        // fills an empty list.
        mAdapter.setOnLoadMoreListener({
            if (mAdapter.getData().size != 0) {
                getHotMusic(false)
            }
        }, mRecyclerView)
        // The same view serves as the adapter's empty view and the base class load view, so the
        // states set in end() show where the list would be.
        mLoadStateView = LayoutInflater.from(view.context).inflate(R.layout.load_state_view, mRecyclerView, false)
        mAdapter.emptyView = mLoadStateView
        setLoadView(mLoadStateView)
        mAdapter.showRecommendCount = showRecommendCount
        mRecyclerView.adapter = mAdapter

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view != null && view.id == R.id.tv_play_music) {
                val musicModel = mAdapter.getItem(position) ?: return@setOnItemChildClickListener
                startPlay(musicModel)
                LogFacade.clickMusicSelect("music_list", "select", musicModel.musicId, mFragmentMusicType)
                // Tcc tracks close the dialog as soon as they are played, not only when they are
                // chosen with the select button.
                if (musicModel.isTccMusic()) {
                    mOnSelectMusicClickListener?.onTccMusicPlayClicked(musicModel)
                    val fragment = parentFragment
                    if(fragment != null && fragment is DialogFragment) {
                        fragment.dismissAllowingStateLoss()
                    }
                }
            } else if (view != null && view.id == R.id.tv_select_music) {
                val musicModel = mAdapter.getItem(position)
                if (musicModel != null) {
                    mOnSelectMusicClickListener?.onMusicSelected(musicModel)
                    LogFacade.clickMusicSelect("music_list", "use", musicModel.musicId, mFragmentMusicType)
                    val fragment = parentFragment
                    if (fragment != null && fragment is SelectMusicListDialogFragment) {
                        // The flag is set before dismissing so the dialog can tell a selection
                        // apart from a plain close.
                        fragment.mMusicSelected = true
                        fragment.dismissAllowingStateLoss()
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val musicModel = mAdapter.getItem(position)
            if (musicModel is MusicModel) {
                startPlay(musicModel)
            }
        }


        getHotMusic(true)
    }


    fun startPlay(musicModel: MusicModel) {
        // Tapping the track that is already playing does nothing; an equal track that is not
        // playing is started again.
        if (mCurrentPlayMusicModel == musicModel && MediaPlayerController.instance.isPlaying()) {
            return
        }

        // Identity is checked here while equality is checked above, so when an equal but different
        // instance is played, the old instance is cleared and the new one is flagged.
        if (mCurrentPlayMusicModel !== musicModel) {
            if (mCurrentPlayMusicModel != null) {
                mCurrentPlayMusicModel?.let { it.isSelected = false }
                var index = mAdapter.getData().indexOf(mCurrentPlayMusicModel)
                if (index >= 0) {
                    mAdapter.notifyItemChanged(index)
                }
            }
        }
        // Sibling fragments of other categories drop their selection on this event; this fragment
        // ignores it because the category matches.
        EventBus.getDefault().post(BeatMusicChartPlayEvent(mFragmentMusicType))
        mCurrentPlayMusicModel = musicModel

        mCurrentPlayMusicModel?.let { it.isSelected = true }
        var index = mAdapter.getData().indexOf(mCurrentPlayMusicModel)
        if (index >= 0) {
            mAdapter.notifyItemChanged(index)
        }

        mOnSelectMusicClickListener?.onMusicPlayClicked(musicModel)
    }
    /**
     * Set in begin() and cleared in end(), so a second scroll trigger during a request is dropped
     * instead of fetching the same page twice.
     */
    private var isLoading = false
    fun getHotMusic(isRefresh: Boolean) {
        if (isLoading) {
            return
        }
        // A refresh requests the first page regardless of how far the shared pager has advanced.
        val pg = if (isRefresh) Pager.newPager else pager
        HttpAgent.get(Urls.TC_GET_SEARCH_MUSICS, HashMap<String, String>().apply {
            pg.addToMap(this)
            // Each request asks for 10 tracks, with the fragment's category as the search query.
            this["count"] = "10"
            this["query"] = mFragmentMusicType

        }, object : JsonResponseHandler<SearchMusicResultModel>() {

            // The fragment itself is passed as the PageLifecycle for this request.
            override fun lifecycle(): PageLifecycle? {
                return this@BeatMusicSelectFragment
            }

            override fun begin() {
                isLoading = true
            }

            override fun success(data: SearchMusicResultModel) {
                // The pager moves only on success, so a failed load-more retries the same page.
                if (isRefresh) {
                    pager.reset(0)
                }else{
                    pager.next(0)
                }
                val resultData = data.resultData
                if (resultData.musicList.size > 0) {
                    // After a refresh, the equal track in the new list replaces the old instance
                    // as current and is marked selected, so the highlight survives a reload.
                    if ((mCurrentPlayMusicModel?.musicId ?: 0L) > 0L) {
                        for (musicModel in resultData.musicList) {
                            if (mCurrentPlayMusicModel == musicModel) {
                                mCurrentPlayMusicModel = musicModel
                                musicModel.isSelected = true
                                break
                            }
                        }
                    }

                    // 随机颜色
                    for (musicModel in resultData.musicList) {
                        musicModel.setColorResIndex(Random().nextInt(MusicModel.colorResSize))
                        musicModel.isHot = true
                        // The cache path is read per item from the context at the time the
                        // response arrives.
                        val musicCachePath = context?.externalCacheDir?.absolutePath
                        if (!FileUtil.exists("$musicCachePath/musicCache")) {
                            FileUtil.createDir(musicCachePath, "musicCache")
                        }
                        // Files are keyed by musicId, so a track with id 42 is stored as
                        // musicCache/42.mp3 and is not downloaded again while that file exists.
                        val musicLocalUrl = "$musicCachePath/musicCache/${musicModel.musicId}.mp3"
                        musicModel.localUrl = musicLocalUrl
                        if (!FileUtil.exists(musicLocalUrl)) {
                            // The download runs on the IO dispatcher in this fragment's MainScope,
                            // so the list is filled without waiting for any file.
                            launch (Dispatchers.IO) {
                                // When the folder size reported by FileUtil exceeds 10, the folder
                                // is cleared before the new file is written.
                                if (FileUtil.getFileOrFilesSize("$musicCachePath/musicCache/")> 10F) {
                                    FileUtil.deleteFolderFile("$musicCachePath/musicCache/", false)
                                }
                                try {
                                    val url = URL(musicModel.musicUrl)
                                    // A URL that does not open an HTTPS connection fails this
                                    // cast. Like any other error, it is caught below and any
                                    // partial file is removed.
                                    val urlConnection = url.openConnection() as HttpsURLConnection
                                    urlConnection.connect()
                                    urlConnection.inputStream.use { input ->
                                        BufferedOutputStream(FileOutputStream(musicLocalUrl)).use { output ->
                                            input.copyTo(output)
                                        }
                                    }
                                    urlConnection.disconnect()
                                } catch (e: Exception) {
                                    // Deleting on failure keeps a truncated file from being taken
                                    // as cached by the exists check on later loads.
                                    File(musicLocalUrl).delete()
                                }
                            }

                        }
                    }

                    // A refresh replaces the list while load-more appends to it; an empty page
                    // signals the end of the list instead.
                    if (isRefresh) {
                        mAdapter.setNewData(resultData.musicList)
                    } else {
                        mAdapter.addData(resultData.musicList)
                    }
                    mAdapter.loadMoreComplete()
                } else {
                    mAdapter.loadMoreEnd()
                }
            }

            override fun failed(failedResult: FailedResult) {
                // Marks the load-more footer as failed so the user can trigger the same page
                // again.
                mAdapter.loadMoreFail()
                super.failed(failedResult)
            }

            // end runs after either success or failure, so the loading guard is always released
            // here.
            override fun end(iResult: IResult) {
                super.end(iResult)
                isLoading = false
                // Error states show only when the list is still empty; a failed load-more on a
                // filled list keeps the existing rows.
                if (mAdapter.getData().size <= 0) {
                    if (iResult.type() == IResult.NETWORK_FAILED) {
                        mLoadStateManager?.showNoConnect()
                    } else {
                        mLoadStateManager?.showNoContent()
                    }
                } else {
                    mLoadStateManager?.loadingFinished()
                }
            }
        })
    }

    /**
     * Gives the header scroll helper the list so it can coordinate header collapse with list
     * scrolling.
     */
    override fun getScrollableView(): View {
        return mRecyclerView
    }

    /**
     * 接收其他Fragment的播放事件
     */
    fun onEventMainThread(event: BeatMusicChartPlayEvent) {
        // Example: playing in "douyin_hot" posts that type; a "daily_usage" fragment clears its
        // row, while the "douyin_hot" fragment returns here and keeps its own selection.
        if(event.musicChartType == mFragmentMusicType) {
            return
        }

        mCurrentPlayMusicModel?.let { it.isSelected = false }
        var index = mAdapter.getData().indexOf(mCurrentPlayMusicModel)
        if (index >= 0) {
            mAdapter.notifyItemChanged(index)
        }
        // Clearing the reference means a later tap on the same track counts as a change and starts
        // it again.
        mCurrentPlayMusicModel = null
    }

    companion object {
        /**
         * These values are passed as the fragment type, sent as the search query and compared in
         * play events to tell tabs apart.
         */
        const val TYPE_DOUYIN_HOT = "douyin_hot"
        const val TYPE_DOUYIN_HOT_QUICKLY = "douyin_hot_quickly"
        const val TYPE_DAILY_USAGE = "daily_usage"

        /**
         * Argument keys read in onViewCreated; the recommend-count flag defaults to true when
         * absent.
         */
        const val KEY_FRAGMENT_MUSIC_TYPE = "fragment_music_type"
        const val KEY_SHOW_RECOMMEND_COUNT = "show_recommend_count"
    }
}
