/*
 * Binds a feed card's video into a recycler item and wires its controls. After the base binding,
 * it fills a header (author, follow, medal) and a button row (collect, like, comment, share).
 * Their clicks go to logging, to follow and like requests through the page, and to the outer
 * actions set on the holder. The update* methods refresh one part of the row from a changed
 * VideoCard without a full rebind, and make inflates the item layout.
 */
package com.ss.android.evvidex.video.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.feed.controller.CircleFeedPostButtonsView
import com.ss.android.evvidex.feed.view.feedheaderview.VideoFlowHeaderView
import com.ss.android.evvidex.medal.controller.CameraMedalActivity
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action0

open class CommonVideoHolder(pageLifecycle: PageLifecycle, v: View, playerViewMargin: Int) : BaseVideoHolder(pageLifecycle, v, playerViewMargin) {

    /**
     * Called with the video and its adapter position when the whole item is clicked.
     */
    var bottomClickAction: Action2<VideoCard, Int>? = null
    /**
     * Called from the header's user tap, after auto-play has been cancelled.
     */
    var userClickAction: Action1<VideoCard>? = null
    var videoCommentClickAction: Action2<VideoCard, Int>? = null

    protected val headerView by bind<VideoFlowHeaderView>(itemView, R.id.video_header)
    protected val buttonGroup by bind<CircleFeedPostButtonsView>(itemView, R.id.video_buttons)

    override fun updateWithItem(item: FeedCard) {
        super.updateWithItem(item)
        // Cards without a videoCard get no header, button or item-click binding.
        item.videoCard?.let { video ->
            updateHeaderView(video)
            updateButtonGroup(video)

            itemView.noDoubleClick {
                logVideoClick(video, "detail")
                bottomClickAction?.action(video, position)
            }
        }
    }

    private fun updateHeaderView(item: VideoCard) {
        headerView.setInitUpdateView(pageLifecycle, item)
        // The header's second argument is ignored; only the video is passed on.
        headerView.userClickAction = Action2 { v, _ ->
            videoFaceView.cancelAutoPlay()
            userClickAction?.action(v)
        }
        headerView.followClickAction = Action0 {
            item.author?.let {
                val siteId = it.siteId.toString()
                // Copied into a local so the is-check below can smart-cast it.
                val pageLifecycle = pageLifecycle
                if (pageLifecycle is TCUserFunctionsOwner) {
                    // The header is first redrawn from the stored flags. The callback then redraws
                    // it with the returned result and stores that result on the author.
                    headerView.updateUserFollow(it.isFollowing, it.isFollower)
                    // The requested state is the inverse of the current one, so a followed author
                    // gets an unfollow request.
                    val following = !it.isFollowing
                    pageLifecycle.getUserFunctions().updateUserFollow(pageLifecycle, item.vid, item.videoLogType, siteId, following) { result ->
                        headerView.updateUserFollow(result, it.isFollower)
                        it.isFollowing = result
                    }
                    // A recommend event is logged only for follow, not for unfollow.
                    if (following) {
                        logRecommendByType(item, "follow")
                        logVideoClick(item, "follow")
                    } else {
                        logVideoClick(item, "unfollow")
                    }
                }
            }
        }

        headerView.medalClickAction = Action0 {
            // The medal page opens only when there is an activity and a page refer and the video
            // has an author.
            pageLifecycle.toActivity()?.let { activity ->
                val refer = pageLifecycle.toPageRefer()
                if (refer != null) {
                    item.author?.let {
                        val siteId = it.siteId.toString()
                        if (siteId != null) {
                            pageLifecycle.startActivity(CameraMedalActivity.makeIntent(activity, refer, siteId))
                            videoFaceView.cancelAutoPlay()
                        }
                    }
                }
            }
        }
    }

    private fun updateButtonGroup(item: VideoCard) {
        buttonGroup.lifecycle = pageLifecycle
        buttonGroup.setVideoUpdateView(item)
        buttonGroup.hideMoreView()
        // Only logs the tap: a true isCollected at tap time logs collect plus a recommend event,
        // and false logs cancel_collect.
        buttonGroup.collectClickAction = Action0 {
            if (item.isCollected) {
                logRecommendByType(item, "collect")
                logVideoClick(item, "collect")
            } else {
                logVideoClick(item, "cancel_collect")
            }
        }

        // If the page is not a TCUserFunctionsOwner, no request is sent, but the logging below
        // still runs. Missing page names are sent as empty strings.
        buttonGroup.likeClickAction = Action0 {
            (pageLifecycle as? TCUserFunctionsOwner)?.getUserFunctions()?.updateVideoLike(pageLifecycle, item, pageName = pageLifecycle.toPageRefer()?.pageName
                    ?: "", pageRefer = pageLifecycle.toPageRefer()?.pageRefer ?: "") { isSuccess, count ->
                buttonGroup.updateLike(isSuccess, count)
            }
            // Reads liked as it stands when the tap is handled: false logs like plus a recommend
            // event, true logs dislike.
            if (!item.liked) {
                logVideoClick(item, "like")
                logRecommendByType(item, "like")
            } else {
                logVideoClick(item, "dislike")
            }
        }
        buttonGroup.commentBtnClickAction = Action0 { videoCommentClickAction?.action(item, position) }
        buttonGroup.shareClickAction = Action0 { shareClickAction?.action(item, "", "share") }
    }

    fun updateFollowState(video: VideoCard) {
        // Nothing is redrawn when the video has no author.
        video.author?.let {
            headerView.updateUserFollow(it.isFollowing, it.isFollower)
        }
    }

    fun updateLikeState(video: VideoCard) {
        buttonGroup.updateLike(video.liked, video.favorites)
    }

    fun updateComments(video: VideoCard) {
        // The comment count changes only when a comment list is found for this video.
        CommentList.query(CommentListEntry.fromVideo(video))?.let {
            buttonGroup.updateComment(it.totalCommentCount)
        }
    }

    fun updateCollect(video: VideoCard) {
        buttonGroup.updateCollect(video.isCollected, video.collectNum)
    }


    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, playerViewMargin: Int): CommonVideoHolder {
            // Falls back to the application context when the page has no activity.
            val activity = pageLifecycle.toActivity() ?: EvviDexApplication.instance()
            val view = LayoutInflater.from(activity).inflate(R.layout.item_common_video, parent, false)
            return CommonVideoHolder(pageLifecycle, view, playerViewMargin)
        }
    }
}
