package com.ss.android.evvidex.mine.controller

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.VolumeChangeEvent
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.DoubleClickTipShowEvent
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.feed.model.RewardSuccessEvent
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController

/**
 * Feed page for frequently visited posts; its event handlers patch cards in the adapter in place
 * instead of reloading the list.
 */
@PageName("frequently_visited")
class FrequentVisitFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {

    private lateinit var mFeedListAdapter: FollowListAdapter
    private var mLastPostPlayMusic: MusicModel? = null
    lateinit var mListView: RecyclerView
    lateinit var mVideoController: VideoViewController
    private var mVideoPlayerView: VideoPlayerView? = null

    // EventBus

    fun onEventMainThread(event: RewardSuccessEvent) {
        getUserFunctions().checkRewardPostWhenSuccess(event.id)
    }

    fun onEventMainThread(event: MainActivityOnWindowFocusChangedEvent) {
        if (mVideoController.isFullScreen) {
            // Hides the system bars again only when the full-screen video belongs to this page.
            // Returns quietly if the fragment has no activity.
            if (mVideoController.pageTag == mVideoController.currentPageName) {
                val window = activity?.window ?: return
                mVideoController.hideSystemUI(window)
            }
        }
    }

    fun onEventMainThread(event: PicDownloadEvent) {
        val items = mFeedListAdapter.items
        // Only the first card with a matching post id is updated.
        val item = items.find { it.postCard?.post_id == event.postId } ?: return
        val postCard = item.postCard ?: return
        postCard.downloads = event.downloads
        itemChanged(item, items, "downloads")

    }

    fun onEventMainThread(event: PicShareEvent) {
        val post = getPostByPostId(event.postId) ?: return
        // Counts of zero or less are ignored, so the existing share count stays.
        if (event.shareCount > 0) {
            post.shares = event.shareCount
        }
    }

    fun onEventMainThread(event: DislikeSuccessEvent) {
        val items = mFeedListAdapter.items
        val position = items.indexOfFirst {
            it.postCard?.post_id == event.id
        }
        if (position == -1) {
            return
        }
        items.removeAt(position)
        // The adapter's items exclude header views, so the list index is shifted by the header
        // count to get the adapter position.
        mFeedListAdapter.notifyItemRemoved(position + mFeedListAdapter.headerViewCount)
    }

    fun onEventMainThread(event: BlogDeleteEvent) {
        val items = mFeedListAdapter.items
        val position = items.indexOfFirst {
            event.isMatchFeed(it)
        }
        if (position == -1) {
            return
        }
        val feedCard = items[position]

        items.removeAt(position)
        // Stops playback only when this page owns the shared video controller and it has not been
        // released.
        if (mVideoController.pageTag == mVideoController.currentPageName && !mVideoController.isVideoReleased) {
            mVideoController.videoStop()
        }

        mFeedListAdapter.notifyItemRemoved(position + mFeedListAdapter.headerViewCount)

        // If the removed post carried the music last played, the music is muted.
        if (feedCard.postCard?.backgroundMusic?.musicId == mLastPostPlayMusic?.musicId) {
            musicPlayMute(true)
        }
    }

    fun onEventMainThread(event: DoubleClickTipShowEvent) {
        FeedPicPostViewHolder.handleDoubleClickTipShowEvent(mListView, mFeedListAdapter.items, mFeedListAdapter.headerViewCount, event)
    }

    fun onEventMainThread(event: VolumeChangeEvent) {
        // Volume keys are ignored while this page is not active.
        if (!isActive) {
            return
        }
        LogcatUtils.e("Video Mute - ${AppConsts.isVideoMuteInFeed()}" + ", " + "${mVideoController.isVideoMute}, ${event.isKeyUp}")
        // Unmutes when the volume goes up while muted. Mutes when it is turned down to the minimum
        // while unmuted. The player view and the saved feed mute setting then follow the
        // controller.
        if ((mVideoController.isVideoMute && event.isKeyUp || !mVideoController.isVideoMute && event.isKeyDownToMin)) {
            mVideoController.muteClickAction()
            mVideoPlayerView?.setMuteStatus(mVideoController.isVideoMute)
            AppConsts.setVideoMuteInFeed(mVideoController.isVideoMute)
        }
    }

    fun onEventMainThread(event: EditPicBlogEvent) {
        val items = mFeedListAdapter.items
        items?.let {
            val targetFeedCard = items.find { it.postCard?.post_id == event.postCard?.post_id } ?: return
            val postCard = targetFeedCard.postCard ?: return
            val newPostCard = event.postCard
            postCard.tags = newPostCard.tags
            postCard.title = newPostCard.title
            postCard.excerpt = newPostCard.excerpt
            postCard.content = newPostCard.content
            postCard.image_count = newPostCard.image_count
            postCard.images = newPostCard.images
            postCard.mItemList = newPostCard.mItemList
            postCard.backgroundMusic = newPostCard.backgroundMusic
            // The matched card's list index, shifted by the header count, gives the adapter
            // position.
            val position = items.indexOf(targetFeedCard)
            mFeedListAdapter.notifyItemChanged(mFeedListAdapter.headerViewCount + position)
        }
    }

    fun onEventMainThread(event: LikePostEvent) {
        val items = mFeedListAdapter.items
        items?.let {
            val targetFeedCard = items.find { it.postCard != null && it.postCard?.post_id == event.postId } ?: return
            val postCard = targetFeedCard.postCard ?: return
            val siteBase = postCard.users.count { it.site_id == event.user.site_id }
            // The user is put first only if no user with the same site_id is listed, so repeated
            // like events add no duplicates.
            if (event.liked && siteBase <= 0) {
                postCard.users.add(0, event.user)
            } else if (!event.liked) {
                postCard.users.remove(event.user)
            }
            postCard.is_favorite = event.liked
            postCard.favorites = event.likes

            itemChanged(targetFeedCard, items, "like")
        }
    }

    fun onEventMainThread(event: VideoLikeEvent) {
        val items = mFeedListAdapter.items
        for (i in items) {
            val videoCard = i?.videoCard
            if (videoCard != null && videoCard.vid == event.vid) {
                videoCard.liked = event.liked
                videoCard.favorites = event.likes
                itemChanged(i, items, "like")
                // Stops at the first card with this vid; later cards with the same vid are left
                // unchanged.
                break
            }
        }
    }

}
