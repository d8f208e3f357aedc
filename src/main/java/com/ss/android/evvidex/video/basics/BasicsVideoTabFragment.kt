/*
 * A video list tab for one basics category, where the category is given by the "type" argument. It
 * loads pages of results through SearchHttpAgent and uses the type both as its page name and as
 * the page name it sets on the shared VideoController. It also handles back presses, volume-key
 * mute toggling, and saves the playback position on the card that is playing while the list
 * scrolls.
 */
package com.ss.android.evvidex.video.basics

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.common.model.VolumeChangeEvent
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.video.basics.model.BasicsSearchResultModel
import com.ss.android.evvidex.video.common.BaseVideoFragment
import com.ss.android.evvidex.video.model.VideoListResponseHandler
import platform.util.action.Action0

class BasicsVideoTabFragment : BaseVideoFragment() {

    companion object {
        const val DEFAULT_VIDEO_TAB_NAME = "page_photography_basics"
    }

    override val pageName: String
        get() = type

    /**
     * For example, type "x" gives "page_photography_basics&x", and an empty type gives the bare
     * default.
     */
    override fun getVideoControllerPageName(): String =
        if (type.isNotEmpty()) String.format("%s&%s", DEFAULT_VIDEO_TAB_NAME, type) else DEFAULT_VIDEO_TAB_NAME

    private var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // type is set before super.onCreate, so any read of pageName or the controller page name
        // during that call already sees the argument.
        type = arguments?.getString("type", "") ?: ""
        super.onCreate(savedInstanceState)
        val currentPageName = VideoController.get().currentPageName
        // The controller's page is renamed only while it still holds the generic tab name, so a
        // page name set elsewhere is left as it is.
        if (currentPageName == DEFAULT_VIDEO_TAB_NAME) {
            VideoController.get().currentPageName = getVideoControllerPageName()
        }
    }

    override fun sendVideoListRequest(page: Pager, loadMore: Boolean, responseCallback: VideoListResponseHandler<BasicsSearchResultModel>) {
        val offset = 10
        // Requests 10 items each time; a refresh asks for start index 1, a load-more for the page after page.page.
        val startIndex = if (loadMore) page.page + 1 else 1
        // For example, with loadMore true and page.page equal to 3, the request asks for
        // startIndex 4 with 10 items.
        SearchHttpAgent.getBasicVideos(type, offset, startIndex, responseCallback)
    }

    override val isAutoScrollNextAfterCompletion: Boolean get() = false

    override val isAutoScrollToTopWhilePlaying: Boolean get() = false

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        firstLoad()
    }

    fun onBackPressed() {
        // If the screen is in landscape, it returns to portrait before playback stops.
        if (activity?.requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
            activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        mVideoController.videoStop()
    }

    fun onEventMainThread(event: VolumeChangeEvent) {
        // Volume keys only affect the tab the user is viewing. A key-up unmutes a muted video, and
        // a key-down to the minimum mutes an unmuted one.
        if (mCurrentTabVisibleToUser) {
            if (mVideoController.isVideoMute() && event.isKeyUp
                    || !mVideoController.isVideoMute() && event.isKeyDownToMin) {
                mVideoController.muteClickAction()
            }
        }
    }

    override fun assignViews(rootView: View) {
        super.assignViews(rootView)
        // 保存视频进度
        mScrollDetector?.savePositionAction = object : Action0 {
            override fun action() {
                // A position is saved only when the controller is playing, paused or completed.
                if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused() || mVideoController.isVideoCompleted()) {
                    val position = mVideoController.getCurrentPosition()

                    if (mCurrentVideoViewHolder == null || mCurrentVideoViewHolder is BasicsVideoHolder) {
                        val currentHolder = mCurrentVideoViewHolder as? BasicsVideoHolder
                        val feedCard = currentHolder?.item
                        val currentVideoCard = feedCard?.videoCard
                        // The position is written only when the holder's card has the same video
                        // id as the one the controller is playing, so a different card is never
                        // given this position.
                        if (currentVideoCard?.ttVideoId == mVideoController.getVideoVid()) {
                            currentVideoCard?.savedPosition = position
                        }
                    }
                }
            }
        }
    }
}
