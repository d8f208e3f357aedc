package com.ss.android.evvidex.feed.controller

import android.text.TextUtils
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.FollowHttpAgent
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.feed.model.FollowListResultNew
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.main.model.HomeCacheManager
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

@PageName("tab_home_follow")
class FollowFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner,
        WeakHandler.IHandler,
        IHasVideoController {

    var mScrollDetector: ScrollDetector? = null

    private var mFreshLayout: SwipeRefreshLayout? = null
    private var isLoading = false
    private val TAG = FollowFragment::class.java.simpleName
    private lateinit var mPager: Pager
    private var mStartRefreshTime: Long = 0
    private var mToRefreshEvent: CreatePicBlogEvent? = null
    private var mHasFirstPostIdCount = 0

    private lateinit var mFeedListAdapter: FollowListAdapter

    fun rewardClickAction(postCard: PostCard?) {
        if (postCard != null) {
            if (!AccountManager.instance().isLogin()) {
                IntentUtils.startLoginStartActivity(
                        activity,
                        pageName,
                        pageName,
                        postCard.post_id
                )
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else if (!TextUtils.equals(AccountManager.instance().getUserId(), postCard.author_id)) {
                IntentUtils.startRewardActivity(activity, postCard, pageName)
                LogFacade.clickReward(postCard.author_id, postCard.post_id, "", pageName, "")
            } else {
                ToastUtils.show("把打赏的机会留给别人吧!")
            }
        }
    }

    private fun loadCache() {
        HomeCacheManager.instance().loadFollowCache {
            // The cache callback may arrive after the view is gone, so items are applied only
            // while the view is valid.
            if (isViewValid) {
                mFeedListAdapter.setItems(it)
                mFeedListAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun getFollowListData(isLoadMore: Boolean, event: CreatePicBlogEvent? = null) {
        if (!AccountManager.instance().isLogin()) {
            return
        }
        // A refresh without an event within 2000 ms of the last one is dropped and the spinner is
        // stopped. Event-driven refreshes skip this check but still reset the timestamp. Load-more
        // is never throttled.
        if (mStartRefreshTime >= 0 && !isLoadMore) {
            if (event == null && System.currentTimeMillis() - mStartRefreshTime < 2000) {
                mFreshLayout?.isRefreshing = false
                return
            }
            mStartRefreshTime = System.currentTimeMillis()
        }

        LogcatUtils.e(TAG, "getFollowListData isLoadMore:$isLoadMore eventNull:${event == null} isLoading:$isLoading")
        // Only one request runs at a time. The flag is set here and cleared only in end(), so a
        // call made while loading is dropped rather than queued.
        if (isLoading) {
            return
        }
        isLoading = true
        musicPlayMute(true)
        FollowHttpAgent.getFollowListData(mPager, isLoadMore, object : FeedListResponseHandler<FollowListResultNew>(false) {
            override fun lifecycle(): PageLifecycle? {
                return this@FollowFragment
            }

            override fun begin() {
                if (!isLoadMore) {
                    // Only a refresh stops playback, and only when this page owns the current
                    // video, so a video playing on another page keeps going.
                    if (mVideoController.getPageTag() == mVideoController.getCurrentPageName()
                            && !mVideoController.isVideoReleased()) {
                        mVideoController.videoStop()
                    }
                }
            }

            override fun success(data: FollowListResultNew) {
                // The detector is unbound before the adapter data changes. On refresh, auto-play
                // restarts only after notifyDataSetChanged.
                if (mScrollDetector?.isBindView() == true) {
                    mScrollDetector?.detach()
                }
                if (isLoadMore) {
                    mPager.next(data.beforeTimestamp)
                    mFeedListAdapter.addItems(data.followList)
                    mFeedListAdapter.notifyDataSetChanged()
                } else {
                    // A refresh replaces the whole list, and the pager restarts from the server's
                    // beforeTimestamp.
                    mFeedListAdapter.getItems().clear()
                    mPager.reset(data.beforeTimestamp)
                    // The tip card goes at index 0 only when the "following" list is non-empty.
                    // Only the other data type is written to the follow cache.
                    if (data.dataType == "following") {
                        if (data.followList.isNotEmpty()) {
                            val noFollowCard = FeedCard()
                            noFollowCard.type = "no_follow_tip"
                            mFeedListAdapter.getItems().add(0, noFollowCard)
                        }
                        mFeedListAdapter.addItems(data.followList)
                    } else {
                        // 发现并设置有关注内容时就隐藏无关注FollowNotUserBottomView
                        mNotUserBottomView.setViewVisibility(false)
                        mFeedListAdapter.addItems(data.followList)
                        HomeCacheManager.instance().cacheFollow(data.followList)
                    }
                    if (event != null && event.isBeatVideo() && event.savedToLocal) {
                        mFeedListAdapter.getItems().forEach {
                            if (it.type == "new_film" && it.videoCard != null) {
                                if (it.videoCard?.ttVideoId == event.ttVid) {
                                    LogFacade.beatVideoDownload(it.videoCard!!.vid, pageName, true, "")
                                    // Clearing savedToLocal keeps the download log to one entry
                                    // per event, even if several cards match.
                                    event.savedToLocal = false
                                }
                            }
                        }
                    }
                    // This reads the pending mToRefreshEvent, not the event parameter. It is
                    // cleared only when the handler reports a match.
                    if (handleCreateBlogEvent(mToRefreshEvent, data)) {
                        mToRefreshEvent = null
                    }

                    mFeedListAdapter.notifyDataSetChanged()
                    mScrollDetector?.startAutoPlay()
                    tryLogFollowEventShow()
                }

                // Set on both load-more and refresh, from the server's more flag.
                mFeedListAdapter.setNoMoreData(!data.more)
                // 关注或推荐摄影师
                tryShowFrequentVisitOrRecommendPhotographer(isLoadMore)
            }

            override fun end(result: IResult) {
                mFreshLayout?.isRefreshing = false
                isLoading = false
                if (mToRefreshEvent != null) {
                    // A pending event that arrives during a plain refresh triggers one more
                    // refresh with that event. If this request already carried an event, the
                    // pending one is dropped, so the chain stops after one extra request.
                    if (event == null) {
                        mFreshLayout?.isRefreshing = true
                        getFollowListData(false, mToRefreshEvent)
                    } else {
                        mToRefreshEvent = null
                    }
                }
            }

            override fun failed(r: FailedResult) {
                mFeedListAdapter.setError(true)
            }

        })
        if (isLoadMore) {
            LogFacade.feedAction("loadmore", mPager.page.toString(), "", pageName, "")
        } else {
            // This counts every refresh request that gets past the guards. The refresh log is sent
            // only when the pager's page is at least 1.
            mHasFirstPostIdCount++
            if (mPager.page >= 1) {
                LogFacade.feedAction("refresh", mPager.page.toString(), "", pageName, "")
            }
        }
    }

    /**
     * Returns true when the post card is already in the list (it is only marked), and also when it
     * is missing (the event's card is inserted at the top). A video event returns true only when a
     * matching "video" card exists. Otherwise the event stays pending.
     */
    private fun handleCreateBlogEvent(event: CreatePicBlogEvent?, data: FollowListResultNew): Boolean {
        val mFeedCard = event?.mFeedCard
        if (mFeedCard?.postCard != null) {
            data.followList.forEach {
                if (it.postCard?.getPost_id() == mFeedCard.postCard?.getPost_id()) {
                    it.powerShare = true
                    return true
                }
            }
            mFeedListAdapter.add(0, mFeedCard)
            mFeedCard.powerShare = true
            return true

        }
        if (event != null && event.isVideo()) {
            data.followList.forEach {
                if (it.type == "video"
                        && it.videoCard?.ttVideoId == event.ttVid) {
                    it.powerShare = true
                    return true
                }
            }
        }
        return false
    }

    fun updatePostFavoriteState(isFavorite: Boolean, postId: String, postCard: PostCard) {
        DetailHttpAgent.updatePostLikeState(postId, isFavorite, { success, postLikeResultModel ->
            if (success && postLikeResultModel != null) {
                EventBus.getDefault().post(LikePostEvent(postId, AccountManager.getSiteBase(), isFavorite, postLikeResultModel.favoriteCount, postCard))
                postCard.setFavorites(postLikeResultModel.favoriteCount)
                // The points toast is shown only when liking, and only when the server awards
                // points.
                if (postLikeResultModel.point > 0 && isFavorite) {
                    ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, postLikeResultModel.point.toString()))
                }
            }
        }, this, pageName)
    }

    fun deleteBlogData(pPostId: String, referer: String) {
        FeedHttpAgent.deleteBlogData(pPostId, DeleteBlogDataResponseHandler(this, pPostId))
    }

    private fun updateSiteFollowState(follow: Boolean, site: SiteEntity) {
        UserHttpAgent.updateUserFollowState(this, follow, site.site_id.toString(), pageName) {
            // A null result means the request failed. The card's flag is set back to the opposite
            // of the requested state.
            if (it == null) {
                site.is_following = !follow
            } else {
                //关注成功
                ToastUtils.showCenter(it.isShowPoint)
                EventBus.getDefault().post(UserFollowStateEvent(follow, site.site_id, pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    private fun updateSiteFollowState(follow: Boolean, userModel: UserModel) {
        UserHttpAgent.updateUserFollowState(this, follow, "${userModel.siteId}", pageName) {
            if (it == null) {
                userModel.isFollowing = !follow
            } else {
                //关注成功
                ToastUtils.showCenter(it.isShowPoint)
                EventBus.getDefault().post(UserFollowStateEvent(follow, "${userModel.siteId}", pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    /**
     * 视频点赞
     *
     * @param videoCard 视频数据模型
     */
    fun favorite(videoCard: VideoCard, viewHolder: RecommendBaseVideoViewHolder) {
        val vid = videoCard.vid
        val liked = videoCard.liked
        // The card's liked value is sent as the requested state.
        VideoHttpAgent.updateVideoLikeState(vid, liked, { success, postLikeResultModel ->
            if (success) {
                if (postLikeResultModel != null) {
                    EventBus.getDefault().post(VideoLikeEvent(videoCard.vid, videoCard.liked, videoCard.favorites, AccountManager.getSiteBase(), videoCard))
                    if (postLikeResultModel.point > 0 && videoCard.liked) {
                        ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, postLikeResultModel.point.toString()))
                    }
                }
            } else {
                // On failure, the count is moved back and the holder shows the opposite state. For
                // example, liked=true with favorites=10 becomes 9, and the holder shows "not
                // liked".
                videoCard.favorites += if (videoCard.liked) {
                    -1
                } else {
                    1
                }
                viewHolder.updateLike(!videoCard.liked, videoCard.favorites)
            }

        }, this, pageName)
        // The click is logged right away from the requested state, whether or not the request
        // succeeds.
        if (videoCard.liked) {
            logVideoClick(videoCard, "like")
        } else {
            logVideoClick(videoCard, "dislike")
        }
    }

    fun postCollectPost(postCard: PostCard) {
        // The collect action is logged before the request, so it is recorded even if the request
        // fails.
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectPost(postCard.post_id, PostCollectResponseHandler(this, postCard))
    }
    fun potCollectDeletePost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, false)
        CollectHttpAgent.potCollectDeletePost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun success() {
                postCard.isCollected = false
            }

            override fun lifecycle(): PageLifecycle? {
                return this@FollowFragment
            }
        })
    }

    private fun postCollectVideo(videoCard: VideoCard, recommendVideoViewHolder: RecommendBaseVideoViewHolder) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectVideo(videoCard.vid, PostCollectVideoResponseHandler(this, videoCard, recommendVideoViewHolder))
    }

    private fun potCollectDeleteVideo(videoCard: VideoCard) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, false)
        CollectHttpAgent.postCollectDeleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun success() {
                videoCard.isCollected = false
            }

            override fun lifecycle(): PageLifecycle? {
                return this@FollowFragment
            }
        })
    }

}
