package com.ss.android.evvidex.feed.controller

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.observer.EventObserverUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.publish.view.manager.VideoUploadManager
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import com.ss.ttvideoengine.model.VideoModel

import de.greenrobot.event.EventBus
import java.util.concurrent.TimeUnit

import platform.android.extension.findViewByIdCompat
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.StatusCodeFailedResult

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 首页 - 关注
 */
@PageName("tab_home_follow")
class FollowFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {

    private var mVideoPlayerView: VideoPlayerView? = null
    private var mOldVideoViewHolder: BaseViewHolder<*>? = null
    lateinit var mContainerLayout: FrameLayout
    internal var mCurrentVideoViewHolder: BaseViewHolder<*>? = null
    internal var mHomeVisibleToUser = false
    internal var mCurrentTabVisibleToUser = false
    internal lateinit var mFeedListAdapter: FollowListAdapter
    override lateinit var mVideoController: VideoViewController
    internal var mScrollDetector: ScrollDetector? = null
    private var mItemStayTimeListener: FeedScrollItemStayTimeListener? = null
    private var needCheckLastFailed = false
    private var mListView: RecyclerView? = null
    private var mScreenShotHelper : ScreenShotHelper?=null
    private lateinit var mScreenShotListener: ScreenShotHelper.ScreenShotListener

    fun updatePostTopWork(postCard: PostCard) {
        // The request asks for the opposite of the current top state. The card's flag is changed
        // only in success, so a failed call leaves the card as it was.
        val userAction = !postCard.isWorkTop

        LogFacade.clickWorkTopPostAction(postCard, pageName, pageRefer, userAction)

        val postId = postCard.post_id
        UserHttpAgent.updateUserPostTopWork(
            userAction, postId,
            object : JsonResponseHandler<WorkTopModel>() {

                override fun lifecycle() = this@FollowFragment

                override fun success(data: WorkTopModel) {
                    postCard.isWorkTop = userAction
                    ToastUtils.showLowerCenter(if (userAction) "置顶成功" else "已取消置顶")

                    EventBus.getDefault().post(RefreshMinePageEvent())

                    // Posted after the flag is updated, so the event carries the new top state.
                    EventBus.getDefault().post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
                }

                override fun statusCodeFailed(result: StatusCodeFailedResult) {
                    ToastUtils.showCenter(result.message)
                }
            }
        )
    }

    /**
     * Same toggle rule as updatePostTopWork, keyed by the video's vid instead of a post id.
     */
    private fun updateVideoTopWork(videoCard: VideoCard) {
        val userAction = !videoCard.isWorkTop

        LogFacade.clickWorkTopVideoAction(videoCard, pageName, pageRefer, userAction)

        UserHttpAgent.updateUserVideoTopWork(userAction, videoCard.vid,
            object : JsonResponseHandler<WorkTopModel>() {

                override fun lifecycle() = this@FollowFragment

                override fun success(data: WorkTopModel) {
                    videoCard.isWorkTop = userAction
                    ToastUtils.showLowerCenter(if (userAction) "置顶成功" else "已取消置顶")

                    EventBus.getDefault().post(RefreshMinePageEvent())

                    EventBus.getDefault().post(UserOwnWorkTopEvent(videoCard.isWorkTop, videoCard.vid))
                }

                override fun statusCodeFailed(result: StatusCodeFailedResult) {
                    ToastUtils.showCenter(result.message)
                }
            }
        )
    }

    override fun onPlayNoWifiShow(videoModel: VideoModel) {
        faceViewFromHolder(mCurrentVideoViewHolder)?.showNoWifiView(videoModel)
    }

    override fun onPlayable() {
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
    }

    override fun onPlayStop() {
        val videoCard = videoCardFromHolder(mCurrentVideoViewHolder)
        val faceView = faceViewFromHolder(mCurrentVideoViewHolder)
        val lastFaceView = faceViewFromHolder(mOldVideoViewHolder)
        // A stop event can belong to the video that was playing before the user scrolled to a new
        // one. Only when the controller's vid matches the current card and it is stopped is the
        // current face view reset; otherwise the previous holder's face view is reset.
        if (mVideoController.videoVid == videoCard?.ttVideoId && mVideoController.isVideoStopped) {
            faceView?.setFaceViewStatus(0)
        } else {
            lastFaceView?.setFaceViewStatus(0)
        }
    }

    override fun onPlayCompletion() {
        val holder = mCurrentVideoViewHolder
        if (holder is FeedVideoHolder) {
            // Clears the saved position so that the next play of a finished video starts from the
            // beginning.
            holder.item?.videoCard?.savedPosition = 0
        }
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(3)
        activity?.apply {
            // Leaves landscape when the video ends, so a full-screen play returns to the portrait
            // feed.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }


    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        // This records home-level visibility. setUserVisibleHint records tab-level visibility
        // separately in mCurrentTabVisibleToUser.
        mHomeVisibleToUser = isVisibleToUser
        tryHandleVideoStateWhenVisibleChanged()
        if (isVisibleToUser) {
            mScreenShotHelper?.startScreenShotListen()
            // The listener is set again after each start of listening.
            mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
        } else {
            mScreenShotHelper?.stopScreenShotListen()
        }
        if (!isVisibleToUser) {
            mItemStayTimeListener?.stopFeedItemTimer()
        }
        resumeOrPauseFilm(mListView, isVisibleToUser, abandonFocus = false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mCurrentTabVisibleToUser = isVisibleToUser

        mItemStayTimeListener?.setFragmentVisibleToUser(isVisible)

        // The visibility hint can arrive before the view exists, so video and screenshot handling
        // wait for isViewCreated. The stay timer below is stopped either way.
        if (isViewCreated) {
            tryHandleVideoStateWhenVisibleChanged()

            if (isVisibleToUser) {
                mScreenShotHelper?.startScreenShotListen()
                mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
            } else {
                mScreenShotHelper?.stopScreenShotListen()
            }
        }
        if (!isVisibleToUser) {
            mItemStayTimeListener?.stopFeedItemTimer()
        }
        resumeOrPauseFilm(mListView, isVisibleToUser, abandonFocus = false)
    }

    override fun onResume() {
        super.onResume()
        // The video controller is only touched when its current page is this page's tag, so
        // playback owned by another page is left alone.
        if (mVideoController.currentPageName == mVideoController.getPageTag()) {
            tryHandleVideoStateWhenVisibleChanged()
        }
        mScreenShotHelper?.startScreenShotListen()
        mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
        resumeOrPauseFilm(mListView, true, abandonFocus = false)
    }

    override fun onPause() {
        super.onPause()
        // The face view is reset before pausing, whichever page owns the controller.
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
        if (mVideoController.currentPageName == mVideoController.getPageTag()) {
            pauseVideo()
        }
        // When the activity is finishing, a playing or paused video is stopped outright instead of
        // only paused.
        if (activity?.isFinishing == true) {
            if (mVideoController.isVideoPlaying || mVideoController.isVideoPaused) {
                mVideoController.videoStop()
            }
        }
        mScreenShotHelper?.stopScreenShotListen()
        mItemStayTimeListener?.stopFeedItemTimer()
        resumeOrPauseFilm(mListView, false, abandonFocus = false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        EventObserverUtils.unregisterRewardObserver()

        CommentManager.instance().unregisterMessageListener(mCommentListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This runs only while the fragment is active and its tab is visible. Both the container
        // and the player view must exist before the controller can move the player between
        // layouts.
        if (isActive && userVisibleHint) {
            val containerLayout = view?.findViewByIdCompat<View>(R.id.container_layout)
            if (containerLayout != null && mVideoPlayerView != null) {
                mContainerLayout = containerLayout as FrameLayout
                val activity = activity
                if (activity != null) {
                    mVideoController.onConfigurationChanged(activity, newConfig, mVideoPlayerView, mContainerLayout)
                    // Global-layout tracking is off while in full screen. A null detector or a
                    // null isFullScreen leaves it enabled.
                    mScrollDetector?.enableGlobalLayout = mScrollDetector?.isFullScreen != true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mUserFunc.release()
    }

    override fun resumeActiveMemoryByBase(): Boolean {
        // Returns true only when this fragment is not hosted inside an IHomeFragment parent.
        return this.parentFragment !is IHomeFragment
    }

    /**
     * 检测上传状态
     */
    private fun loadVideoUploadCache(sleepTime: Long) {
        // The check is skipped for logged-out users, or when no failed upload needs to be looked
        // for.
        if (!AccountManager.isLogin()) {
            return
        }
        if (!needCheckLastFailed) {
            return
        }
        // The lookup of the last failed upload waits sleepTime milliseconds. Its result is handled
        // on the main thread.
        Observable.timer(sleepTime, TimeUnit.MILLISECONDS).map { VideoUploadManager.getLastFailedUploadEntity() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { cache ->
                    if (cache != null && cache.videoType != "new_film") {
                        val activity = activity
                        if (activity != null) {
                            // The result arrives after a delay, so the activity and fragment may
                            // already be gone. The view is updated only if both are still alive.
                            if (!activity.isFinishing && !isDestroyed) {
                                val event = VideoUploadManager.genProgressEvent(-1, -1, "上传失败", cache.filePath, cache)
                                mUploadStateView.setProgressState(
                                    this@FollowFragment,
                                    event
                                )
                            }
                        }
                    }
                },
                { it.printStackTrace() }
            )
    }

    private fun logVideoClick(videoCard: VideoCard, position: String) {
        LogFacade.videoClick(pageName, videoCard, position, null)
    }

    private fun tryShowFrequentVisitOrRecommendPhotographer(isLoadMore: Boolean) {
        // Frequent-visit authors are fetched only on a fresh load, not on load-more, and only when
        // the feed already has items.
        if (!isLoadMore && mFeedListAdapter.items.isNullOrEmpty().not()) {
            getFrequentVisitAuthors()
        }
    }
}
