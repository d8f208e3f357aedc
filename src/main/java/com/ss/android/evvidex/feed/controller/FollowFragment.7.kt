package com.ss.android.evvidex.feed.controller

import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import com.ss.android.evvidex.video.flow.VideoFlowActivity

@PageName("tab_home_follow")
class FollowFragment : BaseHomeMusicPlayFragment(),
    IFaceViewCallback,
    TCUserFunctionsOwner,
    WeakHandler.IHandler,
    IHasVideoController {

    private lateinit var mFeedListAdapter: FollowListAdapter
    lateinit var mVideoController: VideoViewController
    private var mCurrentVideoViewHolder: BaseViewHolder<*>? = null
    private var mOldVideoViewHolder: BaseViewHolder<*>? = null
    private var mVideoPlayerView: VideoPlayerView? = null

    private var mScrollDetector: ScrollDetector? = null
    private var mCurrentPlayArea: View? = null

    private var mCanTriggerStop = false

    /**
     * Opens a video from the feed. "new_film" cards always go to BeatVideoFlowActivity with every
     * film card in the feed. Other cards go to VideoDetailActivity when intoDetail is set, and to
     * VideoFlowActivity otherwise. Inline playback is stopped or hidden before leaving.
     */
    fun videoClickAction(videoCard: VideoCard, intoDetail: Boolean, jumpToComment: Boolean) {
        var position: Long
        if (intoDetail) {
            // Playback restarts from 0 unless the tapped video is the one currently playing or
            // paused.
            position = 0
            var enter2Immersion = false
            var enterCacheSuccess = false
            if (videoCard.type == "new_film") {
                enter2Immersion = true
                val list = ArrayList<VideoCard>()
                var index = 0
                mFeedListAdapter.items.forEach { feedCard ->
                    if (feedCard.videoCard != null && feedCard.videoCard.type == "new_film") {
                        list.add(feedCard.videoCard)
                        if (feedCard.videoCard.vid == videoCard.vid) {
                            // The index counts only "new_film" cards, not adapter positions. For
                            // items [film A, photo, film B], tapping B gives list [A, B] and index
                            // 1. If no vid matches, index stays 0.
                            index = list.size - 1
                        }
                    }
                }
                startActivity(BeatVideoFlowActivity.makeIntent(pageName, index, list))
                mVideoController.videoStop()
            }
            if (!enter2Immersion) {
                val faceView = faceViewFromHolder(mCurrentVideoViewHolder)
                if (mVideoController.isVideoPlaying || mVideoController.isVideoPaused) {
                    // The controller identifies its video by ttVideoId, not vid, so the comparison
                    // must use ttVideoId.
                    if (mVideoController.videoVid == videoCard.ttVideoId) {
                        // This is true only when the tapped card is the one already loaded. It
                        // lets the detail page continue that playback from the handed-over
                        // position instead of starting at 0.
                        enterCacheSuccess = true
                        position = mVideoController.currentPosition
                        videoCard.savedPosition = position
                        mVideoController.lastVideoCard = videoCard
                        // The inline player is hidden so the feed shows only the cover while the
                        // next page continues the same video.
                        mVideoPlayerView?.visibility = View.INVISIBLE
                        faceView?.setFaceViewStatus(0)
                    }
                }
                val intent = VideoDetailActivity.makeIntent(
                    this,
                    videoCard.vid,
                    videoCard.ttVideoId,
                    videoCard,
                    position,
                    enterCacheSuccess,
                    jumpToComment
                )
                // This requires the fragment to be attached, because activity!! throws otherwise.
                intent.setClass(activity!!, VideoDetailActivity::class.java)
                startActivity(intent)
                activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
                // Stopping after startActivity leaves the position read above unaffected by the
                // stop.
                mVideoController.videoStop()
            }
        } else {
            position = 0
            if (videoCard.type == "new_film") {
                val list = ArrayList<VideoCard>()
                var index = 0
                mFeedListAdapter.items.forEach { feedCard ->
                    if (feedCard.videoCard != null && feedCard.videoCard.type == "new_film") {
                        list.add(feedCard.videoCard)
                        if (feedCard.videoCard.vid == videoCard.vid) {
                            index = list.size - 1
                        }
                    }
                }
                startActivity(BeatVideoFlowActivity.makeIntent(pageName, index, list))
                mVideoController.videoStop()
            } else {
                val faceView = faceViewFromHolder(mCurrentVideoViewHolder)
                if (mVideoController.isVideoPlaying || mVideoController.isVideoPaused) {
                    if (mVideoController.videoVid == videoCard.ttVideoId) {
                        mVideoPlayerView?.visibility = View.INVISIBLE
                        position = mVideoController.currentPosition
                        videoCard.savedPosition = position
                        mVideoController.lastVideoCard = videoCard
                        faceView?.setFaceViewStatus(0)
                    }
                }
                VideoFlowActivity.start(this, videoCard, position)
                activity!!.overridePendingTransition(this.getCompatInAnimResId(false), R.anim.out_from_stop)
            }
        }
    }

    /**
     * 点击后是否跳转到沉浸式详情页或课程详情页
     */
    private fun checkPlayEventToImmersionOrCourseDetail(position: String): Boolean {
        // Only "auto_play" and "replay" keep playback inline in the feed. Every other source,
        // including an unknown one, opens VideoFlowActivity.
        return position != "auto_play" && position != "replay"
    }

    /**
     * Plays or routes the video of a tapped FeedVideoHolder. Any other holder type is ignored.
     */
    private fun clickVideoHolderPlayVideo(holderView: View, holder: BaseViewHolder<*>?, from: String) {
        if (holder is FeedVideoHolder) {
            resetSelectedFragment()
            mVideoPlayerView?.setFaceViewCallback(this)
            val feedCard = holder.getItem()
            if (feedCard != null && feedCard.videoCard != null) {
                mVideoController.setVideoCard(feedCard.videoCard)//判断播放的是否同一个视频的时候需要
                mCanTriggerStop = true
                val playModel = PlayModel(
                    feedCard.videoCard.ttVideoId,
                    feedCard.videoCard.vid,
                    feedCard.videoCard.author?.siteId.toString(),
                    holder.position,
                    feedCard.videoCard
                )
                playModel.isPlayByVideoModel = true
                playModel.videoModelString = feedCard.videoCard.videoModel
                // The card's own saved position is the default start. A matching lastVideoCard
                // position overrides it further down.
                playModel.setCurrentPosition(feedCard.videoCard.savedPosition)
                playModel.title = feedCard.videoCard.title
                playModel.isMute = AppConsts.isVideoMuteInFeed()
                val faceView = faceViewFromHolder(holder)
                val oldFaceView = faceViewFromHolder(mOldVideoViewHolder)
                if (checkPlayEventToImmersionOrCourseDetail(from)) {
                    faceView?.setFaceViewStatus(0)
                    // The current position is stored on the card so the feed can resume from it
                    // after returning.
                    feedCard.videoCard.savedPosition = mVideoController.currentPosition//记录播放进度
                    VideoFlowActivity.start(this, feedCard.videoCard, mVideoController.currentPosition)
                    mVideoController.videoStop()
                } else {
                    // The same item view is still bound to the loaded video, so the existing
                    // player is reused. The return below skips rebinding the scroll detector, face
                    // views and holders.
                    if (mCurrentPlayArea == holderView && mVideoController.videoVid == feedCard.videoCard.ttVideoId) {
                        //item没有被回收的情况
                        mScrollDetector?.attach(holderView, holder.position.toLong())
                        if (!mVideoController.isVideoPlaying && !mVideoController.isVideoPaused) {
                            val lastVideoCard = mVideoController.lastVideoCard
                            if (lastVideoCard != null) {
                                // A saved position is applied only to the same vid and only when
                                // it is 0 or more. lastVideoCard is then cleared either way, so a
                                // saved position is used at most once.
                                if (playModel.vid == mVideoController.lastVideoCard!!.vid && mVideoController.lastVideoCard!!.savedPosition >= 0) {
                                    playModel.setCurrentPosition(mVideoController.lastVideoCard!!.savedPosition)
                                }
                                mVideoController.lastVideoCard = null
                            }
                            if (from == "no_wifi_play")
                                mVideoController.setNoWifiPlayStatus(true)
                            LogcatUtils.e(">>> Fragment - Follow -> resume2 with id: " + feedCard.videoCard.vid + " - ttVideoId: " + feedCard.videoCard.ttVideoId + " - position: " + feedCard.videoCard.savedPosition)
                            mVideoController.playNewVideo(playModel, mVideoPlayerView)
                            logVideoClick(feedCard.videoCard, from)
                        } else if (from == "auto_play" || from == "play_icon" || from == "no_wifi_play") {
                            //自动播放或playIcon点击或无网络播放 不暂停
                            val lastVideoCard = mVideoController.lastVideoCard
                            if (lastVideoCard != null) {
                                if (playModel.vid == mVideoController.lastVideoCard!!.vid && mVideoController.lastVideoCard!!.savedPosition >= 0) {
                                    mVideoController.seekTo(mVideoController.lastVideoCard!!.savedPosition)
                                }
                                mVideoController.lastVideoCard = null
                            }
                            mVideoController.continuePlayVideo()
                            mVideoPlayerView?.setCoverViewStatusManually(false)
                            if (from == "no_wifi_play")
                                mVideoController.setNoWifiPlayStatus(true)
                        } else {
                            //非自动播放或playIcon点击
                            mVideoPlayerView?.switchCoverViewStatus()
                        }
                        return
                    }
                    // The old holder must be captured before mCurrentVideoViewHolder is replaced.
                    // Otherwise the previous item's face view could not be reset to status 0.
                    mOldVideoViewHolder = mCurrentVideoViewHolder
                    oldFaceView?.setFaceViewStatus(0)
                    faceView?.setFaceViewStatus(1)
                    // The scroll detector follows this item view so it can react when the item
                    // scrolls away.
                    mScrollDetector?.attach(holderView, holder.position.toLong())//绑定监听控件
                    mCurrentPlayArea = holderView
                    mCurrentVideoViewHolder = holder
                    if (mVideoController.lastVideoCard != null) {
                        if (feedCard.videoCard.vid == mVideoController.lastVideoCard!!.vid && mVideoController.lastVideoCard!!.savedPosition >= 0) {
                            playModel.setCurrentPosition(mVideoController.lastVideoCard!!.savedPosition)
                        }
                        mVideoController.lastVideoCard = null
                    }
                    LogcatUtils.e(">>> Fragment - Follow -> resume3 with id: " + feedCard.videoCard.vid + " - ttVideoId: " + feedCard.videoCard.ttVideoId + " - position: " + feedCard.videoCard.savedPosition)
                    mVideoController.playNewVideo(playModel, mVideoPlayerView)
                    logVideoClick(feedCard.videoCard, from)
                }
            }
        }
    }
}
