/*
 * Binds a FeedCard's video to one feed row: a header with author, follow and medal controls, a
 * video player view, and a button group for collect, like, comment and share. updateWithItem hands
 * the card's video to updateByVideo, which fills each child view and routes its clicks to the
 * holder's public action fields, so the owner of the holder decides what a click does. Follow and
 * like requests go through the page lifecycle only when it is a TCUserFunctionsOwner, and their
 * callbacks redraw the buttons. Log events depend on which fragment type the lifecycle is.
 */
package com.ss.android.evvidex.video.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.feed.controller.CircleFeedPostButtonsView
import com.ss.android.evvidex.feed.view.feedheaderview.VideoFlowHeaderView
import com.ss.android.evvidex.medal.controller.UserMedalActivity
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.video.flow.VideoFlowFragment
import com.ss.android.evvidex.video.home.VideoHomeFragment
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * isDarkFlow is fixed at construction and decides whether updateItemMask may ever show the mask.
 */
class VideoFlowHolder(
    internal val mLifecycle: PageLifecycle,
    private val isDarkFlow: Boolean,
    v: View
) : BaseViewHolder<FeedCard>(v) {

    companion object {

        /**
         * Reuses itemView when one is given; otherwise it inflates the dark or light row layout
         * chosen by isDark, with attachToRoot false so the list attaches the row itself.
         */
        fun make(
            lifecycle: PageLifecycle,
            parent: ViewGroup?,
            itemView: View? = null,
            isDark: Boolean = false
        ): VideoFlowHolder {
            val v = itemView ?: run {
                // When the lifecycle yields no activity, the layout is inflated with the
                // application context instead.
                val context: Context = lifecycle.toActivity()
                    ?: EvviDexApplication.instance().applicationContext
                if (isDark) {
                    LayoutInflater.from(context).inflate(R.layout.layout_video_flow_item_dark, parent, false)
                } else {
                    LayoutInflater.from(context).inflate(R.layout.layout_video_flow_item, parent, false)
                }
            }
            return VideoFlowHolder(lifecycle, isDark, v)
        }
    }

    /**
     * All click actions start as null and are only called with ?., so a click whose action the
     * owner never set does nothing.
     */
    var userClickAction: Action1<VideoCard>? = null
    var bottomClickAction: Action1<VideoCard>? = null
    var shareClickAction: Action3<VideoCard, String, String>? = null
    var videoCommentClickAction: Action1<VideoCard>? = null
    var playAreaClickAction: Action3<View, BaseViewHolder<*>, String>? = null
    var nextPlayClickAction: Action1<VideoCard>? = null
    var maskClickAction: Action2<View, BaseViewHolder<*>>? = null


    internal val mHeaderView: VideoFlowHeaderView by bind(itemView, R.id.video_flow_item_rl_header)
    internal val mBtnGroup: CircleFeedPostButtonsView by bind(itemView, R.id.video_flow_item_ll_btn_group)

    private val videoItemMask: View by bind(itemView, R.id.video_item_mask)

    val videoFaceView: VideoFaceView by bind(itemView, R.id.video_faceview)

    /**
     * Nothing is set up here because every listener is attached in updateByVideo, where it can
     * capture the card being bound.
     */
    override fun init() {

    }

    override fun updateWithItem(item: FeedCard) {
        // A card without a videoCard leaves the row's views as they were.
        item.videoCard?.apply {
            updateByVideo(this)
        }
    }

    private fun updateByVideo(video: VideoCard) {
        // Without a page refer the method returns before touching any view, so nothing from this
        // card is bound.
        val refer = mLifecycle.toPageRefer() ?: return

        mHeaderView.setInitUpdateView(mLifecycle, video)
        // Listeners are reassigned on every bind, so a recycled row's callbacks capture the
        // current video and not the one it showed before.
        mHeaderView.userClickAction = object : Action2<VideoCard, String> {
            override fun action(v: VideoCard, s: String) {
                // Autoplay is cancelled before the user click is forwarded.
                videoFaceView.cancelAutoPlay()
                userClickAction?.action(v)
            }
        }
        mHeaderView.followClickAction = object : Action0 {
            override fun action() {
                val author = video.author
                val siteId = author?.siteId?.toString() ?: return
                // On pages that are not TCUserFunctionsOwner, a follow click does nothing and logs
                // nothing.
                if (mLifecycle is TCUserFunctionsOwner) {
                    mHeaderView.updateUserFollow(author.isFollowing, author.isFollower)
                    // follow is the toggled state: if author.isFollowing is true, follow is false
                    // and an unfollow is requested. The callback then writes the returned state
                    // back to the author and to the header.
                    val follow = !author.isFollowing
                    mLifecycle.getUserFunctions().updateUserFollow(mLifecycle, video.vid, video.videoLogType, siteId, follow) { isFollow ->
                        mHeaderView.updateUserFollow(isFollow, author.isFollower)
                        author.isFollowing = isFollow
                    }
                    // Only a new follow adds a recommendation event; an unfollow logs just the
                    // click.
                    if (follow){
                        logRecommendByType(video, "follow")
                        logVideoClick(video, "follow")
                    }else{
                        logVideoClick(video, "unfollow")
                    }
                }
            }
        }
        mHeaderView.medalClickAction = object : Action0 {
            override fun action() {
                (mLifecycle.toActivity())?.let { activity ->
                    video.author?.siteId?.toString()?.let { siteId ->
                        mLifecycle.startActivity(
                            UserMedalActivity.makeIntent(
                                activity,
                                activity,
                                siteId
                            )
                        )
                        videoFaceView.cancelAutoPlay()
                    }
                }
            }
        }

        // The player is configured and its autoplay and status are reset on every bind, before
        // setVideoData loads the new video under the refer's page name.
        videoFaceView.showSwitchMask = true
        videoFaceView.useCompleteStatus = false
        videoFaceView.showTitle = true
        videoFaceView.cancelAutoPlay()
        videoFaceView.setFaceViewStatus(0)
        videoFaceView.initViewAction()
        videoFaceView.setVideoData(mLifecycle, video, refer.pageName)

        videoFaceView.playClickAction = object : Action2<Any, String> {
            override fun action(item_t: Any, action_t: String) {
                // The owner receives the player view, this holder and an action string. Play-area
                // clicks pass the player's own string, while icon clicks always pass "play_icon".
                playAreaClickAction?.action(videoFaceView, this@VideoFlowHolder, action_t)
            }
        }
        videoFaceView.playIconClickAction = object : Action1<Any> {
            override fun action(videoCard: Any) {
                playAreaClickAction?.action(videoFaceView, this@VideoFlowHolder, "play_icon")
            }
        }

        videoFaceView.shareClickAction = object : Action3<VideoCard, String, String> {
            override fun action(video: VideoCard, action: String, clickId: String) {
                shareClickAction?.action(video, action, clickId)
            }
        }


        videoFaceView.nextPlayClickAction = object : Action1<VideoCard> {
            override fun action(it: VideoCard) {
                nextPlayClickAction?.action(it)
            }
        }

        mBtnGroup.lifecycle = mLifecycle
        mBtnGroup.setVideoUpdateView(video)

        // The group's more view is hidden for every row this holder binds.
        mBtnGroup.hideMoreView()
        mBtnGroup.collectClickAction = object : Action0 {
            override fun action() {
                // The branch reads video.isCollected as it is when this action runs. True logs
                // "collect" plus a recommendation event, and false logs "cancel_collect".
                if (video.isCollected) {
                    logRecommendByType(video, "collect")
                    logVideoClick(video, "collect")
                }else{
                    logVideoClick(video, "cancel_collect")
                }

            }
        }
        mBtnGroup.likeClickAction = object : Action0 {
            override fun action() {
                // The like request is only sent for TCUserFunctionsOwner pages, and its callback
                // redraws the like state and count.
                if (mLifecycle is TCUserFunctionsOwner) {
                    mLifecycle.getUserFunctions().updateVideoLike(
                        mLifecycle,
                        video,
                        pageRefer = refer.pageRefer,
                        pageName = refer.pageName
                    ) { isLike, favorites ->
                        mBtnGroup.updateLike(isLike, favorites)
                    }

                }
                // The log branch runs for every page and reads video.liked when the click happens,
                // not the result of the request. False logs "like" and a recommendation event, and
                // true logs "dislike".
                if (!video.liked) {
                    logVideoClick(video, "like")
                    logRecommendByType(video, "like")
                }else{
                    logVideoClick(video, "dislike")
                }

            }
        }
        mBtnGroup.commentBtnClickAction = object : Action0 {
            override fun action() {
                videoCommentClickAction?.action(video)
            }
        }

        mBtnGroup.shareClickAction = object : Action0 {
            override fun action() {
                // Shares from the button group pass an empty action and "share" as the click id.
                shareClickAction?.action(video, "", "share")
            }
        }

        // A tap anywhere on the row logs "detail" and then forwards the video. noDoubleClick is
        // used so repeated taps are filtered.
        itemView.noDoubleClick(
            rx.functions.Action1{
                logVideoClick(video, "detail")
                bottomClickAction?.action(video)
            })

        videoItemMask.noDoubleClick(rx.functions.Action1{
            maskClickAction?.action(videoFaceView, this@VideoFlowHolder)
        })
    }

    /**
     * The mask can only become visible in dark flows; in light flows it is hidden whatever value
     * is passed.
     */
    fun updateItemMask(visible: Boolean) {
        if (isDarkFlow) {
            videoItemMask.setVisible(visible)
        } else {
            videoItemMask.setVisible(false)
        }

    }

    internal fun logRecommendByType(video: VideoCard, type: String) {
        // Only VideoHomeFragment and VideoFlowFragment pages send recommendation events, and any
        // other lifecycle sends none. The smart cast gives access to the home fragment's tab mode
        // and tab model.
        when(mLifecycle){
            is VideoHomeFragment ->{
                val refer = mLifecycle.toPageRefer() ?: return
                FeedLogHelper.tabRecommendClick(
                    refer.pageName,
                    type,
                    null,
                    video,
                    mLifecycle.mHomeTabMode,
                    null,
                    mLifecycle.curTabModel
                )
            }
            is VideoFlowFragment ->{
                val refer = mLifecycle.toPageRefer() ?: return
                FeedLogHelper.feedRecommendEventForVideo(video, type, refer.pageName)
            }
        }

    }

    internal fun logVideoClick(video: VideoCard, position: String) {
        val refer = mLifecycle.toPageRefer() ?: return
        LogFacade.videoClick(refer.pageName, video, position,
                (mLifecycle as? VideoHomeFragment)?.curTabModel)
    }

    /**
     * Redraws the follow button from the author's current flags, for example after they changed
     * elsewhere; with no author it does nothing.
     */
    fun updateFollowState(video: VideoCard) {
        val author = video.author
        if (author != null) {
            mHeaderView.updateUserFollow(author.isFollowing, author.isFollower)
        }
    }

    /**
     * Sets like state and count directly, without sending a request or logging.
     */
    fun updateLikeState(liked: Boolean, favorites: Int) {
        mBtnGroup.updateLike(liked, favorites)
    }

    fun updateComments() {
        // Looks up the stored comment list for the bound card's video and shows its total count.
        // Nothing changes when no item is bound, the card has no video, or the query finds no
        // list.
        item?.let { i: FeedCard ->
            i.videoCard?.let { video ->
                val commentList = CommentList.query(
                    CommentListEntry.fromVideo(
                        video
                    )
                )
                if (commentList != null) {
                    mBtnGroup.updateComment(commentList.totalCommentCount)
                }
            }

        }
    }

}
