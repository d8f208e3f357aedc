/*
 * Loads pages of recommended beat videos into a staggered list and shows the state of beat-video
 * uploads above it. Each request asks for 20 items, and the pager adds its own paging keys. After
 * the first load, it may wait 500 ms, read a stored upload entity on an IO thread and show it as
 * failed. Progress and publish events update the upload state view. A successful publish inserts
 * the new card at the top of the list, scrolls to it and later clears its share guide. A pending
 * event held by VideoUploadManager is replayed after each successful load.
 */
package com.ss.android.evvidex.feed.beat

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.db.VideoDbManager
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.detail.model.VideoListResultModel
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.view.PhotoUploadStateView
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.publish.view.manager.VideoUploadManager

import java.util.concurrent.TimeUnit

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@PageName("tab_home_beatvideo")
class BeatVideoRecommendFragment : BaseBeatVideoStaggeredFragment() {

    private lateinit var mUploadStateView: PhotoUploadStateView

    override val nextPageFrom: Int get() {
        return 0
    }

    override fun getBodyRecyclerView(): RecyclerView? {
        return mVideoListView
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        // The event handlers and checkLastFailedTask use this lateinit view, so they must not run
        // before initializeView.
        mUploadStateView = view.findViewById(R.id.photoUploadStateView)
        mVideoListView?.apply {
            setOnTouchListener(mScrollHideSearchViewTouchListener)
        }
    }

    override fun sendBeatVideoRequest(page: Pager, responseCallback: JsonResponseHandler<VideoListResultModel>) {
        val params = hashMapOf<String, String>("count" to "20")
        // The pager writes its paging keys into the same map that already holds count.
        page.addToMap(params)
        HttpAgent.get(Urls.TC_NEW_FILM_RECOMMEND_LIST, params, responseCallback)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        // The pending event is replayed after the base class has handled the load, so it is
        // applied to a list that is already filled.
        VideoUploadManager.beatVideoCompletePendingEvent?.let { event ->
            onEventMainThread(event)
        }
    }

    override fun firstLoad() {
        super.firstLoad()
        checkLastFailedTask()
    }

    private fun checkLastFailedTask() {
        // The check is skipped when the user is not logged in, when an upload is running, or when
        // a MainActivity host does not ask for it. Hosts other than MainActivity skip only the
        // MainActivity check.
        if (!AccountManager.isLogin) {
            return
        }
        if (activity is MainActivity) {
            if (!(activity as MainActivity).needCheckFailTask) {
                return
            }
        }
        if (VideoUploadManager.isUploading) {
            return
        }
        // Show the last failed "new_film" upload, if any, after a short delay
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .map { _ -> VideoDbManager.getVideoUploadEntity() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ entity ->
                    if (entity != null && "new_film" == entity.videoType) {
                        // The timer subscription is not tied to the lifecycle, so the activity and
                        // the fragment are checked again before the view is touched.
                        activity?.let {
                            if (!it.isFinishing && !isDestroyed()) {
                                val event = VideoUploadManager.genProgressEvent(
                                        -1, -1, "上传失败", entity.filePath, entity)
                                mUploadStateView.setProgressState(this@BeatVideoRecommendFragment, event)
                            }
                        }
                    }
                }, { e ->
                    LogcatUtils.logException(e)
                })
    }

    fun onEventMainThread(event: PhotoUpLoadProgressEvent) {
        // Events that carry a circle id are ignored here.
        if (!event.publishFromCircleId.isNullOrBlank()) {
            return
        }
        if (event.isBeatVideo) {
            mUploadStateView.setProgressState(this, event)
        }
    }

    fun onEventMainThread(event: CreatePicBlogEvent) {
        if (!event.videoEntity?.publishFromCircleId.isNullOrBlank()) {
            return
        }
        if (event.isBeatVideo) {
            mUploadStateView.setPublishBlogState(event)
            // The card is inserted only for a successful publish whose video card is itself a beat
            // video.
            if (event.isSuccess && event.mFeedCard?.videoCard != null && event.mFeedCard!!.videoCard!!.isBeatVideo()) {
                val item = MultiplePostStaggeredItem(event.mFeedCard!!.videoCard!!)
                item.showShareGuide = true
                item.showDouyinShare = false
                mAdapter.data.add(0, item)
                // The data index is 0, but the adapter position is shifted by the header count.
                // With one header, the new item is at adapter position 1.
                mAdapter.notifyItemInserted(mAdapter.headerLayoutCount)
                // The scroll runs after 500 ms, and only if the page is still attached and
                // visible.
                mVideoListView?.postDelayed({
                    if (activity != null && !activity!!.isFinishing && isViewValid && isVisibleToUser) {
                        mVideoListView?.smoothScrollToPosition(0)
                    }
                }, 500)
                // After 10 seconds, every item still flagged for the share guide is cleared and
                // refreshed with the share payload, which triggers a partial rebind. Its position
                // is headerLayoutCount plus its index.
                mVideoListView?.postDelayed({
                    if (isViewValid && activity != null && !activity!!.isFinishing && mAdapter.data.size > 0) {
                        for (index in mAdapter.data.indices) {
                            if (mAdapter.data[index].showShareGuide) {
                                mAdapter.data[index].showShareGuide = false
                                mAdapter.notifyItemChanged(mAdapter.headerLayoutCount + index,
                                        mAdapter.payloadShareMask)
                            }
                        }
                    }
                }, 10000)
            }
        }
        // The pending event is dropped even when this event is not a beat video. Circle events
        // return earlier and leave it in place.
        VideoUploadManager.beatVideoCompletePendingEvent = null
    }

    override val includeMainPacketView: Boolean get() {
        return true
    }

    companion object {

        /**
         * The home tab model, which may be null, is stored under "home_tab" alongside the page
         * refer arguments.
         */
        fun make(pageRefer: PageRefer, homeTabModel: HomeTabModel? = null): BaseBeatVideoStaggeredFragment {
            return BeatVideoRecommendFragment().apply {
                arguments = pageRefer.newBundle().apply {
                    putSerializable("home_tab", homeTabModel)
                }
            }
        }
    }
}
