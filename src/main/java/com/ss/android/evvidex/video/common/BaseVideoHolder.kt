/*
 * Binds feed cards that carry a video card into the shared VideoFaceView and relays its events to
 * callbacks that the holder's owner sets. Each bind resets the face view's flags and status,
 * passes it the video and page name, checks its size and then replaces its play, icon, share and
 * next callbacks. Unlike the course holder, taps here are forwarded without logging. The two
 * logging helpers are not called in this class.
 */
package com.ss.android.evvidex.video.common

import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.video.view.VideoFaceView

import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action3
import platform.util.action.Action2

abstract class BaseVideoHolder(
    val pageLifecycle: PageLifecycle,
    v: View, var playerViewMargin: Int
) :
    BaseViewHolder<FeedCard>(v) {

    val videoFaceView: VideoFaceView by bind(itemView, R.id.video_faceview)
    /**
     * Icon taps arrive as "play_icon"; other play taps carry the face view's own view type.
     */
    var playAreaClickAction: Action3<View, BaseVideoHolder, String>? = null
    /**
     * The share and next actions are read at tap time, so a null one means the tap is dropped.
     */
    var shareClickAction: Action3<VideoCard, String, String>? = null
    var nextPlayClickAction: Action1<VideoCard>? = null

    override fun init() {
    }

    override fun updateWithItem(item: FeedCard) {
        // Cards without a videoCard skip binding and keep whatever the face view showed before.
        item.videoCard?.let {
            updateFaceView(it)
        }
    }

    open fun updateFaceView(item: VideoCard) {
        videoFaceView.mMargin = playerViewMargin
        videoFaceView.showSwitchMask = true
        videoFaceView.useCompleteStatus = false
        videoFaceView.showTitle = true
        videoFaceView.cancelAutoPlay()
        videoFaceView.setFaceViewStatus(0)
        // Status reset and view actions come before setVideoData here, and the size check runs
        // after the data is set.
        videoFaceView.initViewAction()
        // The page name falls back to an empty string without a page refer.
        videoFaceView.setVideoData(pageLifecycle,item,pageLifecycle.toPageRefer()?.pageName ?: "")
        videoFaceView.checkFaceViewSize()
        videoFaceView.playClickAction = Action2 { _, viewType ->
            playAreaClickAction?.action(videoFaceView, this, viewType)
        }
        videoFaceView.playIconClickAction = Action1 {
            playAreaClickAction?.action(videoFaceView, this, "play_icon")
        }
        // Passes the card, view type and position through unchanged.
        videoFaceView.shareClickAction = Action3 { videoCard: VideoCard, viewType: String, position: String ->
            shareClickAction?.action(videoCard, viewType, position)
        }
        videoFaceView.nextPlayClickAction = Action1 {
            nextPlayClickAction?.action(it)
        }
    }

    /**
     * Logs only when the lifecycle gives a page refer, under its pageName.
     */
    fun logRecommendByType(video: VideoCard, type: String) {
        pageLifecycle.toPageRefer()?.apply {
            FeedLogHelper.feedRecommendEventForVideo(video, type, pageName)
        }
    }

    fun logVideoClick(video: VideoCard, position: String) {
        pageLifecycle.toPageRefer()?.apply {
            // The fourth argument is always null from this helper.
            LogFacade.videoClick(pageName, video, position,null)
        }
    }

}
