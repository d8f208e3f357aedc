package com.ss.android.evvidex.feed.controller

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ImpressionLogHelper
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.eventbus.NoCacheFailUploadTaskEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.feed.view.PhotoUploadStateView
import com.ss.android.evvidex.feed.view.UserNotLoginView
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.util.SingletonDataCacheHolder
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import platform.util.action.Action0

@PageName("tab_home_follow")
class FollowFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback,
        TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {
    private var needCheckLastFailed: Boolean = false
    private val MSG_DELAY_REFRESH_LIST = 1
    private var isLoading = false
    private lateinit var mUploadStateView: PhotoUploadStateView
    private lateinit var mUserNotLoginView: UserNotLoginView
    private var mFreshLayout: SwipeRefreshLayout? = null
    private var mListView: RecyclerView? = null
    private var mToRefreshEvent: CreatePicBlogEvent? = null
    private var mRefreshTimeByUser = 0
    lateinit var mFeedListAdapter: FollowListAdapter
    lateinit var mVideoController: VideoViewController
    private val mWeakHandler = WeakHandler(this)

    fun onEventMainThread(event: FeedBannerPicPosChangeModel) {
        val index = mFeedListAdapter.items.indexOfFirst {
            it.postCard == event.postCard
        }
        if (index < 0) {
            return
        }
        // Adapter positions are data indices shifted by the header count. Passing the event as
        // payload allows a partial rebind instead of a full one.
        mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount, event)
    }

    fun onEventMainThread(event: PhotoUpLoadProgressEvent) {
        // Any progress event means an upload is active, so the pending failed-task check is
        // cleared.
        needCheckLastFailed = false
        // Film and beat-video uploads, and uploads published from a circle, show no progress here.
        if (!event.isFilm && !event.isBeatVideo) {
            if (event.publishFromCircleId.isNullOrBlank()) {
                mUploadStateView.setProgressState(this, event)
            }
        }
    }

    fun onEventMainThread(event: NoCacheFailUploadTaskEvent) {
        mUploadStateView.visibility = View.GONE
    }

    fun onEventMainThread(event: CreatePicBlogEvent) {
        if (event.isFilm && event.isSuccess) {
            // While a list load is in flight the event is parked rather than inserted. Only one
            // event is held, so a later publish overwrites an earlier unprocessed one.
            if (isLoading) {
                mToRefreshEvent = event
            } else {
                event.mFeedCard?.apply {
                    powerShare = true
                }
                mFeedListAdapter.items.add(0, event.mFeedCard)
                // Data index 0 is adapter position headerViewCount, so the new card lands right
                // below the headers.
                mFeedListAdapter.notifyItemInserted(mFeedListAdapter.headerViewCount)
            }
            return
        }
        mListView?.scrollToPosition(0)
        if (!event.isBeatVideo) {
            mUploadStateView.setPublishBlogState(event)
        }
        if (event.isSuccess) {
            if (event.isVideo) {
                if (isLoading) {
                    mToRefreshEvent = event
                } else {
                    // A video's refresh is deferred 1500 ms through the weak handler, and the
                    // message carries the event as obj. Another video success within that window
                    // queues a second message.
                    val msg = Message.obtain(mWeakHandler, MSG_DELAY_REFRESH_LIST).apply {
                        obj = event
                    }
                    mWeakHandler.sendMessageDelayed(msg, 1500)
                }

            } else if (event.mFeedCard != null) {
                // Playback is stopped only when the controller belongs to this page and is still
                // holding a video, so another page's player is left alone.
                if (mVideoController.pageTag == mVideoController.currentPageName) {
                    if (!mVideoController.isVideoReleased) {
                        mVideoController.videoStop()
                    }
                }
                if (isLoading) {
                    mToRefreshEvent = event
                } else {
                    if (!event.isBeatVideo) {
                        // The guide model is copied only when both the post card and the tip
                        // exist.
                        if (event.mFeedCard?.postCard != null && event.guideSyncToDoyinModel?.tipOnPostGuide != null) {
                            event.mFeedCard?.postCard?.guideSyncToDYModel = event.guideSyncToDoyinModel!!.tipOnPostGuide
                        }
                    }
                    event.mFeedCard?.apply {
                        powerShare = true
                    }
                    mFeedListAdapter.items.add(0, event.mFeedCard)
                    mFeedListAdapter.notifyItemInserted(mFeedListAdapter.headerViewCount)
                }
            }
        }
    }

    fun onEventMainThread(event: WorksCollectEvent) {
        val list = mFeedListAdapter.items ?: return
        if (event.isVideo) {
            // Only the first item with this id is updated.
            val videoCardItem = list.firstOrNull { it.videoCard?.vid == event.id }
            val videoCard = videoCardItem?.videoCard
            if (videoCard != null && videoCardItem != null) {
                videoCard.isCollected = event.isCollected
                videoCard.collectNum = event.CollectNum
                itemChanged(videoCardItem, list, "collect")
            }
        } else {
            val post = list.firstOrNull { it.postCard?.post_id == event.id }
            val postCard = post?.postCard
            if (postCard != null && post != null) {
                postCard.isCollected = event.isCollected
                postCard.collectNum = event.CollectNum
                itemChanged(post, list, "collect")
            }
        }
    }

    fun onEventMainThread(event: UserFollowStateEvent) {
        val list = mFeedListAdapter.items
        // Every item by this user is updated, not just the first.
        for (feedItem in list) {
            if (feedItem.videoCard?.author?.siteId.toString() == event.UserId) {
                feedItem.videoCard?.author?.isFollowing = event.followState
                itemChanged(feedItem, list, "follow")
            }

            if (feedItem.postCard?.siteId == event.UserId || feedItem.postCard?.site?.site_id == event.UserId) {
                feedItem.postCard?.setFollowing(event.followState)
                feedItem.postCard?.site?.is_following = event.followState
                itemChanged(feedItem, list, "follow")
            }
        }
    }

    override fun firstLoad() {
        // When logged out nothing is loaded, not even the cache.
        if (AccountManager.isLogin()) {
            loadCache()
            refresh()
            // Setting isRefreshing only shows the spinner; the load itself is started by
            // refresh().
            mFreshLayout?.isRefreshing = true
            checkLastFailedTask()
        }
    }

    private fun checkLastFailedTask() {
        // Only MainActivity can suppress the check; any other host always runs it.
        if (activity is MainActivity) {
            if (!(activity as MainActivity).needCheckFailTask) {
                return
            }
        }
        // Runs 500 ms later and does nothing if the view is gone by then. The video upload cache
        // is tried only when no picture blog was republished.
        view?.postDelayed({
            if (!mUploadStateView.rePublishPicBlogCache(this)) {
                loadVideoUploadCache(0)
            }
        }, 500)

    }

    fun refresh() {
        getFollowListData(false)
        changeHomeSearchViewVisibility(true)
    }

    override fun reLoad(topPostId: String, position: String) {
        mListView?.scrollToPosition(0)
        mFreshLayout?.isRefreshing = true
        refresh()
        mRefreshTimeByUser++
    }

    internal fun setNotLoginView(isLogin: Boolean) {
        if (isLogin) {
            mUserNotLoginView.setLoginViewVisibility(false, null)
        } else {
            // The callback re-reads the login state, so the view hides itself once the user has
            // logged in.
            mUserNotLoginView.setLoginViewVisibility(true, object : Action0 {
                override fun call() {
                    setNotLoginView(AccountManager.isLogin())
                }
            })
        }
    }

    fun postClickAction(postCard: PostCard, shareView: View? = null, imgIndex: Int = 0) {
        val item = mFeedListAdapter.items
        val currentPosInData = item.indexOfFirst {
            it.postCard == postCard
        }
        // A card no longer in the list opens nothing and logs nothing.
        if (currentPosInData == -1) {
            return
        }
        val cacheList = mutableListOf<PostCard>()
        // Caches the non-text post cards after the clicked one, keyed by its post_id. With 5 items
        // and a click at index 2, only indices 3 and 4 are considered. A click on the last item
        // caches an empty list.
        if (currentPosInData + 1 < item.size) {
            item.subList(currentPosInData + 1, item.size).forEach {
                val card = it.postCard
                if (card != null && card.type != "text") {
                    cacheList.add(card)
                }
            }
        }
        SingletonDataCacheHolder.cacheData(
                postCard.post_id,
                cacheList
        )
        IntentUtils.startBlogDetailActivityForResult(this, postCard.post_id, postCard, "", pageName, 114, false, false, shareView, imgIndex)
        var duration = System.currentTimeMillis() - postCard.statTime

        // Count from the page start when it is later than the card's stat time.
        if (mStartTime > postCard.statTime) {
            duration = System.currentTimeMillis() - mStartTime
        }
        // For example, with statTime 10000, mStartTime 12000 and now 15000, duration is 3000. That
        // passes the 2000 ms floor, so an impression is logged and statTime restarts at now. Views
        // of 2000 ms or less log nothing.
        if (duration > 2000) {
            postCard.statTime = System.currentTimeMillis()
            ImpressionLogHelper.instance().add(postCard.rqt_id, pageName, postCard.post_id, duration, mReferer, null)
        }
    }

    fun userClickAction(userId: String) {
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }

}
