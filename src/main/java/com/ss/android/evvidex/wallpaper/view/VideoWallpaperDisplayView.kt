/*
 * Frame that wraps one WallpaperPlayerView filling its whole bounds and feeds it a video card.
 * setViewData must come first: it stores the card, its ttVideoId and cover URL, and draws the
 * cover. Until it succeeds, ttVid stays null and both play methods return at once. autoPlayVideo
 * plays only on Wi-Fi and otherwise shows a tap-to-play tip, while playVideo starts playback
 * straight away. The two click-action properties forward to the player view.
 */
package com.ss.android.evvidex.wallpaper.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.videoController.VideoController

import platform.http.PageLifecycle
import platform.util.action.Action0

class VideoWallpaperDisplayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mPlayerView: WallpaperPlayerView
    private var faceImageUrl: String? = null
    private var mVideoCard: VideoCard? = null
    /**
     * Setting this passes the action to the player view's face-image click handler.
     */
    var playClickAction: Action0? = null
        set(value) {
            mPlayerView.faceImageClickAction = value
        }
    /**
     * Setting this passes the action to the player view's play-area click handler.
     */
    var playAreaClickAction:Action0? = null
        set(value) {
            mPlayerView.palyAreaClickAction = value
        }
    lateinit var mVideoController: VideoController
    private var ttVid: String? = null
    private var imagePositon = 0

    init {
        mPlayerView = WallpaperPlayerView(context)
        val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(mPlayerView, params)
    }

    fun setViewData(pageLifecycle: PageLifecycle, position: Int, videoCard: VideoCard?, faceUrl: String?) {
        // A null card or one without ttVideoId is ignored entirely, so any previously stored card
        // and cover stay in place.
        if (videoCard == null || videoCard.ttVideoId == null) {
            return
        }
        imagePositon = position
        mVideoCard = videoCard
        ttVid = videoCard.ttVideoId
        faceImageUrl = faceUrl
        initView(pageLifecycle)
    }

    private fun initView(pageLifecycle: PageLifecycle) {
        // A missing width or height falls back to "0", e.g. a null videoWidth is parsed as 0. Any
        // other non-numeric string makes parseInt throw NumberFormatException.
        mPlayerView.setFaceImage(pageLifecycle, faceImageUrl, Integer.parseInt(mVideoCard?.videoWidth ?: "0"), Integer.parseInt(mVideoCard?.videoHeight ?: "0"))
    }

    fun autoPlayVideo() {
        if (ttVid == null) {
            return
        }
        // Off Wi-Fi, nothing is played; the player shows a tip telling the user to tap to play.
        if (!Utils.isWIFI(EvviDexApplication.instance())) {
            mPlayerView.setPlayTextTip(true, "非WIFI网络，点击播放")
            return
        }
        playVideo()
    }

    fun playVideo() {
        if (ttVid == null) {
            return
        }
        // Hides the tip before starting, while setting the text that will be shown for replaying.
        mPlayerView.setPlayTextTip(false, "点击再次播放")

        // ttVid was checked just above. The card itself is passed along with the id, with empty
        // strings and 0 for the other arguments.
        val playModel = PlayModel(ttVid!!, "", "", 0, mVideoCard)
        // The card's videoModel string is attached with playByVideoModel set, so the player gets
        // the model string as well as the id.
        playModel.playByVideoModel = true
        playModel.videoModelString = mVideoCard?.videoModel
        mPlayerView.playVideo(playModel)
    }
}
