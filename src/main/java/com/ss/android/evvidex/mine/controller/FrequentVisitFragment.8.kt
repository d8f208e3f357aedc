package com.ss.android.evvidex.mine.controller

import android.content.res.Configuration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.notify.CommentMessageListener
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.comment.model.CommentSuccessEvent
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.observer.EventObserverUtils
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.feed.controller.FeedCommentListListener
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import de.greenrobot.event.EventBus
import kotlin.Lazy

/**
 * 常去页面
 */
@PageName("frequently_visited")
class FrequentVisitFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {
    private var mIsLoading: Boolean = false
    private lateinit var mFeedListAdapter: FollowListAdapter
    private val mUserFunc: Lazy<TCUserFunctions> = lazy { TCUserFunctions(this, event_param = "mine") }
    /**
     * Lazy on purpose: it reads mFeedListAdapter, so the first access must come after the adapter
     * is assigned, or the lateinit read throws.
     */
    private val mCommentListener: Lazy<FeedCommentListListener> = lazy { FeedCommentListListener(mFeedListAdapter.items, mFeedListAdapter) }

    lateinit var mVideoController: VideoViewController
    private var mVideoPlayerView: VideoPlayerView? = null
    lateinit var mListView: RecyclerView
    private var mScreenShotHelper: ScreenShotHelper? = null
    lateinit var mContainerLayout: FrameLayout
    var mScrollDetector: ScrollDetector? = null
    var mCurrentVideoViewHolder: BaseViewHolder<*>? = null

    private fun getMCommentListener(): FeedCommentListListener {
        return mCommentListener.value
    }

    private fun getMUserFunc(): TCUserFunctions {
        return mUserFunc.value
    }

    override fun getUserFunctions(): TCUserFunctions {
        return getMUserFunc()
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_frequent_visit
    }

    override fun getIncludeMainPacketView(): Boolean {
        return true
    }

//不需要基类处理onbackpressed了
    override fun onBackPressed(): Boolean {
        // Returning false leaves back handling to the host.
        return false
    }

    override fun onPause() {
        super.onPause()

        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)

        // Pause only when the shared controller is on this page, so a video owned by another page
        // keeps playing.
        if (mVideoController.currentPageName == mVideoController.pageTag) {
            pauseVideo()
        }

        // The video is stopped only when the activity is finishing; otherwise it stays paused so
        // it can resume.
        if (activity?.isFinishing == true) {
            if (mVideoController.isVideoPlaying || mVideoController.isVideoPaused) {
                mVideoController.videoStop()
            }
        }
        mScreenShotHelper?.stopScreenShotListen()
        resumeOrPauseFilm(mListView, false, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        getUserFunctions().release()

        EventBus.getDefault().unregister(this)
        EventObserverUtils.unregisterRewardObserver()

        // If the listener was never used, this call creates it just to unregister it, so
        // mFeedListAdapter must already be set when the view is destroyed.
        CommentManager.instance.unregisterMessageListener(getMCommentListener() as CommentMessageListener)
    }

    fun onEventMainThread(event: CommentSuccessEvent) {
        val itemCard = mFeedListAdapter.items.find { it.postCard?.post_id == event.postId }
        if (itemCard?.postCard != null) {
            itemCard.postCard?.comments = event.comentCount
            itemChanged(itemCard, mFeedListAdapter.items, "comment")
        }
    }

    fun onEventMainThread(event: UserOwnWorkTopEvent) {
        // Only the data changes here and no row is notified, so the new top state shows on the
        // row's next bind.
        mFeedListAdapter.items.forEach {
            val postTop = it.postCard?.post_id == event.id
            val videoTop = it.videoCard != null && it.videoCard?.vid == event.id
            if (postTop) {
                it.postCard?.isWorkTop = event.isTop
            }
            if (videoTop) {
                it.videoCard?.workTop = event.isTop
            }
        }
    }

    fun onEventMainThread(event: FeedBannerPicPosChangeModel) {
        val indexOf = mFeedListAdapter.items.indexOfFirst { it.postCard == event.postCard }
        // The post is not in this list, so there is no row to refresh.
        if (indexOf < 0) {
            return
        }
        // The event itself is the payload, so the holder can update only the banner picture
        // position instead of rebinding the whole row.
        mFeedListAdapter.notifyItemChanged(indexOf + mFeedListAdapter.headerViewCount, event)
    }

    fun onEventMainThread(event: WorksCollectEvent) {
        val items = mFeedListAdapter.items ?: return
            if (event.isVideo) {
                val itemCard = items.find { it.videoCard?.vid == event.id }
                if (itemCard?.videoCard != null) {
                    itemCard.videoCard?.isCollected = event.isCollected
                    itemCard.videoCard?.collectNum = event.CollectNum
                    itemChanged(itemCard, items, "collect")
                }
            } else {
                val itemCard = items.find { it.postCard?.post_id == event.id }
                if (itemCard?.postCard != null) {
                    itemCard.postCard?.isCollected = event.isCollected
                    itemCard.postCard?.collectNum = event.CollectNum
                    itemChanged(itemCard, items, "collect")
                }
            }
    }

    private fun itemChanged(itemCard: FeedCard, itemList: List<FeedCard>, reason: String) {
        val indexOf = itemList.indexOf(itemCard)
        // Adapter positions count header rows first, so the list index is shifted by
        // headerViewCount. The reason string is passed as the payload, so the holder can rebind
        // just that part. The card must be in itemList; every caller passes a card it found in
        // that same list.
        mFeedListAdapter.notifyItemChanged(indexOf + mFeedListAdapter.headerViewCount, reason)
    }

    fun onEventMainThread(event: UserFollowStateEvent) {
        val itemList = mFeedListAdapter.items
        itemList.forEachIndexed { _, feedCard ->
            val video = feedCard.videoCard
            val userId = if (video != null && video.author != null)
                video.author?.siteId
            else
                null
            // The author id is turned into a string because the event carries the user id as a
            // string.
            if (userId.toString() == event.UserId) {
                feedCard.videoCard?.author?.isFollowing = event.followState
                itemChanged(feedCard, itemList, "follow")
            }
            // A post may carry the author id in siteId or in site.site_id. Both follow flags are
            // set so they stay in step. A card matching both the video and the post branch is
            // notified twice.
            if (feedCard.postCard?.siteId == event.UserId || feedCard.postCard?.site?.site_id == event.UserId) {
                feedCard.postCard?.following = event.followState
                feedCard.postCard?.site?.is_following = event.followState
                itemChanged(feedCard, itemList, "follow")
            }
        }
    }

    private fun getPostByPostId(postId: String): PostCard? {
        return mFeedListAdapter.items.find { it.postCard?.post_id == postId }?.postCard
    }

    /**
     * 判断fragment是否活动态，若是，尝试自动播放视频；否则暂停视频。
     */
    private fun tryHandleVideoStateWhenVisibleChanged() {
        if (!isViewCreated) {// if not create view, return.
            return
        }
        if (!isActive()) {
            pauseVideo()
            (mCurrentVideoViewHolder as? FeedVideoHolder)?.item?.videoCard?.let {
                mVideoController.setLastVideoCard(it)
            }
            return
        }
        if (activity == null || isDestroyed) {
            return
        }

        if (activity!!.isFinishing){
            return
        }
        // Auto-play through the idle scroll check only once loading has finished.
        if (!mIsLoading) {
            mScrollDetector?.onScrollStateIdle(false)
        }
    }

    override fun onPlayPause() {
    }

    override fun onStalled() {

    }

    private fun pauseVideo(){
        // The playback position is saved before pausing and detaching, so it can be restored
        // later.
        mScrollDetector?.savePositionAction?.action()
        mVideoController.pausedVideo()
        mScrollDetector?.detach(false)
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isActive || mVideoPlayerView == null) {
            return
        }
        activity?.apply {
            mVideoController.onConfigurationChanged(this, newConfig, mVideoPlayerView, mContainerLayout)
            mScrollDetector?.apply {
                // 全屏时关闭全局布局监听
                enableGlobalLayout = !isFullScreen()
            }
        }
    }
}
