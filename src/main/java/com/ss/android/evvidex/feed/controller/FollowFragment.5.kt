package com.ss.android.evvidex.feed.controller

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.comment.model.CommentSuccessEvent
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.VolumeChangeEvent
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.DoubleClickTipShowEvent
import com.ss.android.evvidex.feed.model.FeedPicMusicPlayMuteEvent
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.reward.model.LoginSuccessEvent
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController

@PageName("tab_home_follow")
class FollowFragment: BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {
    private var mLastPostPlayMusic: MusicModel? = null

    //feed 列表
    lateinit var mFeedListAdapter: FollowListAdapter
    private var mListView: RecyclerView? = null

    //视频控制类
    lateinit var mVideoController: VideoViewController
    private var mVideoPlayerView: VideoPlayerView? = null

    var mHomeVisibleToUser: Boolean = false
    var mCurrentTabVisibleToUser: Boolean = false

    fun onEventMainThread(event: DislikeSuccessEvent) {
        event.run {
            val index = mFeedListAdapter.items.indexOfFirst { it.postCard?.post_id == this.id }
            if (index != -1) {
                mFeedListAdapter.items.removeAt(index)
                // Adapter positions include the header rows, so the item index is shifted by
                // headerViewCount before notifying.
                this@FollowFragment.mFeedListAdapter.notifyItemRemoved(index + this@FollowFragment.mFeedListAdapter.headerViewCount)
            }
        }
    }

    fun onEventMainThread(event: BlogDeleteEvent) {
        event.run {
            val index = mFeedListAdapter.items.indexOfFirst { this.isMatchFeed(it) }
            if (index != -1) {
                val card = mFeedListAdapter.items[index]
                mFeedListAdapter.items.removeAt(index)
                val pageTag = mVideoController.pageTag
                val videoPageName = mVideoController.currentPageName
                // Stop playback only if the controller is currently playing on this page and still
                // holds a player; a video on another page keeps running.
                if (pageTag == videoPageName && !mVideoController.isVideoReleased) {
                    mVideoController.videoStop()
                }
                // The card is removed from the list before notifying, so the adapter already sees
                // the shorter list.
                this@FollowFragment.mFeedListAdapter.notifyItemRemoved(index + this@FollowFragment.mFeedListAdapter.headerViewCount)
                // If the deleted post owned the background music that last played here, mute it so
                // it does not keep playing without its card.
                if (card.postCard?.backgroundMusic?.musicId == mLastPostPlayMusic?.musicId) {
                    musicPlayMute(true)
                }
            }
        }
    }

    fun onEventMainThread(event: DoubleClickTipShowEvent) {
        FeedPicPostViewHolder.handleDoubleClickTipShowEvent(mListView, mFeedListAdapter.items, mFeedListAdapter.headerViewCount, event)
    }

    /**
     * 视频音量键操作回调
     */
    fun onEventMainThread(event: VolumeChangeEvent) {
        // Volume keys act only while both the home screen and this tab are visible and the
        // fragment is active.
        if (mCurrentTabVisibleToUser && mHomeVisibleToUser && isActive) {
            LogcatUtils.e("Video Mute - " + AppConsts.isVideoMuteInFeed() + ", " + mVideoController.isVideoMute + ", " + event.isKeyUp)
            // Toggle only when the key contradicts the current state: a key up while muted
            // unmutes, and a key down to the minimum while unmuted mutes.
            if (mVideoController.isVideoMute && event.isKeyUp || !mVideoController.isVideoMute && event.isKeyDownToMin) {
                mVideoController.muteClickAction()
                // Keep the player view and the stored feed mute setting in line with the
                // controller after toggling.
                mVideoPlayerView?.setMuteStatus(mVideoController.isVideoMute)
                AppConsts.setVideoMuteInFeed(mVideoController.isVideoMute)
            }
        }
    }

    //编辑图文动态成功后，刷新该动态
    fun onEventMainThread(event: EditPicBlogEvent) {
        val items = mFeedListAdapter.items
        if (items == null) {
            return
        }
        val cardMatchHome = items.firstOrNull { it.postCard?.post_id == event.postCard?.post_id }
        if (cardMatchHome?.postCard != null) {
            cardMatchHome.postCard.tags = event.postCard.tags
            cardMatchHome.postCard.title = event.postCard.title
            cardMatchHome.postCard.excerpt = event.postCard.excerpt
            cardMatchHome.postCard.content = event.postCard.content
            cardMatchHome.postCard.image_count = event.postCard.image_count
            cardMatchHome.postCard.images = event.postCard.images
            cardMatchHome.postCard.mItemList = event.postCard.mItemList
            // Only these fields are copied, so other state on the shown card, such as likes and
            // comments, stays as it is.
            cardMatchHome.postCard.backgroundMusic = event.postCard.backgroundMusic
            val index = items.indexOf(cardMatchHome)
            // The change is not found again by id; indexOf locates the same card object that was
            // just edited.
            mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
        }
    }

    fun onEventMainThread(event: LikePostEvent) {
        event.run {
            val items = mFeedListAdapter.items ?: return
            val cardMatchHome = items.firstOrNull { it.postCard?.run { this.post_id == event.postId } == true } ?: return
            val users = cardMatchHome.postCard!!.users
            val lastLikeUserCount = users.count { it.site_id == event.user.site_id }
            // The user is added at the front only if no entry with the same site_id is already
            // listed, so repeated like events add no duplicates.
            if (this.liked && lastLikeUserCount <= 0) {
                users.add(0,event.user) // 修改首页对应动态点赞人信息
            } else if (!this.liked) {
                users.remove(event.user)
            }
            cardMatchHome.postCard!!.is_favorite = this.liked
            cardMatchHome.postCard!!.setFavorites(this.likes)
            // The "like" payload lets the holder bind only the like state instead of the whole
            // card.
            itemChanged(cardMatchHome, items, "like")
        }
    }

    private fun itemChanged(itemCard: FeedCard, itemList: List<FeedCard>, reason: String) {
        val itemIndex = itemList.indexOf(itemCard)
        this@FollowFragment.mFeedListAdapter.notifyItemChanged(itemIndex + this@FollowFragment.mFeedListAdapter.headerViewCount, reason)
    }

    fun onEventMainThread(event: VideoLikeEvent) {
        val list = mFeedListAdapter.items
        for (itemCard in list) {
            var video = itemCard.videoCard
            if (video != null && video.vid == event.vid) {
                video.liked = event.liked
                video.favorites = event.likes
                itemChanged(itemCard, list, "like")
                // Only the first card with this vid is updated.
                break
            }
        }
    }


    //处理评论列表发送评论成功后，首页feed刷新
    fun onEventMainThread(event: CommentSuccessEvent) {
        var items = mFeedListAdapter.items
        var feedCard = items.firstOrNull { it.postCard?.post_id == event.postId }
        if (feedCard?.postCard != null) {
            val postCard = feedCard.postCard
            postCard.setComments(event.comentCount)
            itemChanged(feedCard, items, "comment")
        }
    }

    //设置置顶设置
    fun onEventMainThread(event: UserOwnWorkTopEvent) {
        val itemIterator = mFeedListAdapter.items.iterator()
        while (itemIterator.hasNext()) {
            val item = itemIterator.next()
            val postCard = item.postCard
            // A single id is checked against both post and video cards, and every matching item is
            // updated.
            if (postCard != null && postCard.post_id == event.id) {
                postCard.isWorkTop = event.isTop
            }
            val videoCard = item.videoCard
            if (videoCard != null && videoCard.vid == event.id) {
                videoCard.setWorkTop(event.isTop)
            }
        }
    }

    fun onEventMainThread(event: FeedPicMusicPlayMuteEvent) {
        updatePicMusicPlayMuteStatus(event)
        musicPlayMute(event.mute)
    }

    fun onEventMainThread(event: LoginSuccessEvent) {
        setNotLoginView(event.isSuccess)
        if (event.isSuccess) {
            // After a successful login the feed is reloaded, and the last failed task is checked
            // again.
            reLoad("")
            checkLastFailedTask()
        }
    }
}
