package com.ss.android.evvidex.mine.controller

import android.text.TextUtils
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

@PageName("frequently_visited")
class FrequentVisitFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {

    lateinit var mVideoController: VideoViewController
    internal var mCurrentVideoViewHolder: BaseViewHolder<*>? = null
    private var mOldVideoViewHolder: BaseViewHolder<*>? = null
    private var mCurrentPlayArea: View? = null
    private var mVideoPlayerView: VideoPlayerView? = null
    private var mCanTriggerStop = false
    internal var mScrollDetector: ScrollDetector? = null


    /**
     * Sends the card's current liked value and logs the click at once, without waiting for the
     * server reply.
     */
    fun favorite(videoCard: VideoCard, viewHolder: RecommendBaseVideoViewHolder) {
        VideoHttpAgent.updateVideoLikeState(videoCard.vid, videoCard.liked,
                { success, postFavoriteResultModel ->
                    if (success) {
                        // A successful reply with no body posts no VideoLikeEvent and shows no
                        // toast.
                        if (postFavoriteResultModel == null) {
                            return@updateVideoLikeState
                        }
                        EventBus.getDefault().post(VideoLikeEvent(videoCard.vid, videoCard.liked, videoCard.favorites, AccountManager.getSiteBase(), videoCard))
                        // The points toast appears only for a like that earned more than zero
                        // points.
                        if (postFavoriteResultModel.point > 0 && videoCard.liked) {
                            ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, postFavoriteResultModel.point.toString()))
                        }
                    } else {
                        // On failure, undo the count change and show the opposite of
                        // videoCard.liked, e.g. a liked card at 10 drops to 9.
                        videoCard.favorites += if (videoCard.liked) -1 else 1
                        viewHolder.updateLike(!videoCard.liked, videoCard.favorites)
                    }
                }, this, pageName)
        if (videoCard.liked) {
            logVideoClick(videoCard, "like")
        } else {
            logVideoClick(videoCard, "dislike")
        }

    }


    private fun clickVideoHolderPlayVideo(holderView: View, holder: BaseViewHolder<*>, source: String) {

        if (holder !is FeedVideoHolder) return
        resetSelectedFragment()
        mVideoPlayerView?.setFaceViewCallback(this)
        // The fragment reset and face-view callback above have already run when a holder without a
        // video card returns here.
        val videoCard = holder.item?.videoCard ?: return
        mVideoController.videoCard = videoCard
        mCanTriggerStop = true
        val playModel = PlayModel(videoCard.ttVideoId,
                videoCard.vid,
                videoCard.author?.siteId.toString(),
                holder.position, videoCard)
        playModel.currentPosition = videoCard.savedPosition
        playModel.title = videoCard.title
        //是否开启内嵌流视频默认是否静音配置
        playModel.isMute = AppConsts.isVideoMuteInFeed()

        val oldFaceViews = faceViewFromHolder(mOldVideoViewHolder)
        val faceViews = faceViewFromHolder(holder)

        // Same play area and same video: start it if idle, otherwise resume or toggle the cover
        if (mCurrentPlayArea == holderView && mVideoController.videoVid == videoCard.ttVideoId) {

            mScrollDetector?.attach(holderView, holder.position)

            // Neither playing nor paused means the controller is idle, so a fresh playNewVideo is
            // needed instead of continuePlayVideo.
            if (!mVideoController.isVideoPlaying && !mVideoController.isVideoPaused) {
                // lastVideoCard is used once and then cleared. Its saved position is reused only
                // for the same vid and when it is not negative.
                if (mVideoController.lastVideoCard != null) {
                    if (playModel.vid == mVideoController.lastVideoCard!!.vid) {
                        if (mVideoController.lastVideoCard!!.savedPosition >= 0) {
                            playModel.currentPosition = mVideoController.lastVideoCard!!.savedPosition
                        }
                    }
                    mVideoController.lastVideoCard = null
                }
                if ("no_wifi_play" == source) {
                    mVideoController.setNoWifiPlayStatus(true)
                }
                LogcatUtils.e(">>> Fragment - Follow -> resume2 with id: " + videoCard.vid +
                        " - ttVideoId: " + videoCard.ttVideoId + " - position: " + videoCard.savedPosition)
                mVideoController.playNewVideo(playModel, mVideoPlayerView)
                logVideoClick(videoCard, source)
                return
            }
            // A tap from any other source toggles the cover instead of resuming playback.
            if ("auto_play" != source && "play_icon" != source && "no_wifi_play" != source) {
                mVideoPlayerView?.switchCoverViewStatus()
                return
            }
            // Seek before continuePlayVideo so playback resumes from the saved position.
            if (mVideoController.lastVideoCard != null) {
                if (playModel.vid == mVideoController.lastVideoCard!!.vid) {
                    if (mVideoController.lastVideoCard!!.savedPosition >= 0) {
                        mVideoController.seekTo(mVideoController.lastVideoCard!!.savedPosition)
                    }
                }
                mVideoController.lastVideoCard = null
            }
            mVideoController.continuePlayVideo()
            mVideoPlayerView?.setCoverViewStatusManually(false)
            if ("no_wifi_play" == source) {
                mVideoController.setNoWifiPlayStatus(true)
            }
        } else {
            // Switching to another holder marks the previous face view with status 0 and the new
            // one with status 1.
            mOldVideoViewHolder = mCurrentVideoViewHolder
            oldFaceViews?.setFaceViewStatus(0)
            faceViews?.setFaceViewStatus(1)

            mScrollDetector?.attach(holderView, holder.position)

            // Remember the area and holder so the next click on the same video takes the branch
            // above.
            mCurrentPlayArea = holderView
            mCurrentVideoViewHolder = holder
            if (mVideoController.lastVideoCard != null) {
                if (videoCard.vid == mVideoController.lastVideoCard!!.vid) {
                    if (mVideoController.lastVideoCard!!.savedPosition >= 0) {
                        playModel.currentPosition = mVideoController.lastVideoCard!!.savedPosition
                    }
                }
                mVideoController.lastVideoCard = null
            }
            LogcatUtils.e(">>> Fragment - Follow -> resume3 with id: " + videoCard.vid +
                    " - ttVideoId: " + videoCard.ttVideoId + " - position: " + videoCard.savedPosition)
            mVideoController.playNewVideo(playModel, mVideoPlayerView)
            logVideoClick(videoCard, source)
        }

    }

    /**
     * referer is not used.
     */
    fun deleteBlogData(pPostId: String, referer: String) {
        FeedHttpAgent.deleteBlogData(pPostId, DeleteBlogDataHandler(this, pPostId))
    }

    /**
     * A null card is ignored. Logged-out users go to login with a bottom slide-in animation.
     */
    fun rewardClickAction(postCard: PostCard?) {
        if (postCard == null) return
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(activity, pageName, pageName, postCard.post_id)
            activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            return
        }

        // Rewarding one's own post is refused with a toast.
        if (TextUtils.equals(AccountManager.instance().userId, postCard.author_id)) {
            ToastUtils.show("把打赏的机会留给别人吧!")
        } else {
            IntentUtils.startRewardActivity(activity, postCard, pageName)

            LogFacade.clickReward(postCard.author_id, postCard.post_id, "", pageName, "")
        }


    }

    /**
     * The click is logged before the request. isCollected is cleared only after the server
     * confirms.
     */
    fun potCollectDeletePost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, false)
        CollectHttpAgent.potCollectDeletePost(postCard.post_id,
                object : SimpleJsonResponseHandler() {
                    override fun lifecycle(): PageLifecycle? {
                        return this@FrequentVisitFragment
                    }

                    override fun success() {
                        postCard.isCollected = false
                    }
                })
    }

    fun postCollectPost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectPost(postCard.post_id, PostCollectPostHandler(this, postCard))
    }

    /**
     * A null model means the request failed, so is_following is set back to !follow. On success,
     * follow-state and site-update events are posted.
     */
    private fun updateSiteFollowState(follow: Boolean, site: SiteEntity) {
        UserHttpAgent.updateUserFollowState(this, follow, site.site_id.toString(), pageName) { model ->
            if (model == null) {
                site.is_following = !follow
            } else {
                ToastUtils.showCenter(model.isShowPoint)
                EventBus.getDefault().post(UserFollowStateEvent(follow, site.site_id, pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }
}
