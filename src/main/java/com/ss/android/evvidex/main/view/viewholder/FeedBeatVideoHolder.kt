/*
 * Binds a feed card that carries a beat video into a list row: an author header with follow and
 * medal actions, a collapsible description with a highlighted tag, a cover image sized to the
 * screen width, an interaction bar and a comment input. updateWithItem runs the five section
 * updaters in order. Each updater reads the card's videoCard and wires click callbacks that either
 * call the page's user functions or forward to callbacks the owning list sets on the holder.
 * startPlay and stopPlay share isPlaying and the saved rotation time to toggle a spinning icon and
 * a bubble animation. The interaction overrides and the make factories let outside code refresh
 * single counts and create or reuse rows.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.nineoldandroids.animation.ObjectAnimator
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.feed.view.OnFilmPostPlayOrStopListener
import com.ss.android.evvidex.feed.view.TagBackgroundSpan
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity
import com.ss.android.evvidex.photomovie.view.BubbingLayout
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.feed.controller.BaseRecommendFragment
import com.ss.android.evvidex.mine.controller.UserRecommendDialogFragment

import platform.android.extension.isFullScreen
import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action3

/**
 * Row holder whose views are resolved by the bind delegate from the item view, so every section
 * updater works on the same child views each time the row is rebound.
 */
@LayoutResource(R.layout.item_feed_beat_video)
class FeedBeatVideoHolder(
        protected val pageLifecycle: PageLifecycle,
        v: View) : BaseViewHolder<FeedCard>(v), OnFilmPostPlayOrStopListener, IFeedInteract {

    protected val containerLayout: LinearLayout by bind(itemView, R.id.item_container)
    protected val headerView: FeedVideoHeaderView by bind(itemView, R.id.item_header)
    protected val descriptionContainer: FrameLayout by bind(itemView, R.id.item_description_container)
    protected val contentView: TailCollapseTextView by bind(itemView, R.id.item_description)
    protected val coverImageView: ImageView by bind(itemView, R.id.item_content_image)
    protected val spinningIcon: ImageView by bind(itemView, R.id.item_content_icon)
    protected val bubbleLayout: BubbingLayout by bind(itemView, R.id.item_content_bubble)
    protected val interactiveBar: TCInteractiveBar by bind(itemView, R.id.item_interactive)
    protected val commentView: FeedCommentInputView by bind(itemView, R.id.item_comment)
    /**
     * Animation state kept across play toggles: the animator is handed back to the start helper on
     * each start, and the time returned by the stop helper is passed into the next start.
     */
    private var rotateAnimator: ObjectAnimator? = null
    private var currentPlayTime: Long = 0
    private var isPlaying: Boolean = false
    /**
     * Outer callbacks the owning list assigns; while they are null, taps on the cover, the comment
     * button or the share button do nothing.
     */
    var imageClickAction: Action1<VideoCard>? = null
    var commentClickAction: Action1<VideoCard>? = null
    var shareClickAction: Action3<BaseViewHolder<*>, String, String>? = null

    private val dp12: Int by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 12f).toInt()
    }

    /**
     * Rebinding always runs all five sections, so listeners from a previous card are replaced
     * rather than kept.
     */
    override fun updateWithItem(item: FeedCard) {
        updateHeaderView(item)
        updateContentView(item)
        updateVideoContainer(item)
        updateInteractiveBar(item)
        updateCommentView(item)
    }

    protected fun updateHeaderView(item: FeedCard) {
        headerView.init(pageLifecycle, item)

        // Opens the author's page only when the page offers user functions and the card has a
        // video, then logs an "author" event tagged "beatvideo".
        headerView.userClickAction = object : Action1<FeedCard> {
            override fun action(t: FeedCard) {
                if (pageLifecycle is TCUserFunctionsOwner && t.videoCard != null) {
                    pageLifecycle.getUserFunctions().gotoUserPage(t.videoCard.author?.siteId.toString())
                    FeedLogHelper.feedRecommendEvent("author", null, null, t.videoCard.vid, t.videoCard.authorId, null, null, "beatvideo", null)
                }
            }
        }

        headerView.followClickAction = object : Action0 {
            override fun action() {
                // Returns early when the card has no video or no author, so neither a request nor
                // a log happens.
                val videoCard = item.videoCard ?: return
                val user = videoCard.author ?: return
                if (pageLifecycle is TCUserFunctionsOwner) {
                    // Requests the opposite of the current follow state; for example, a user not
                    // yet followed gives status true.
                    val status = !user.isFollowing

                    pageLifecycle.getUserFunctions().updateUserFollow(pageLifecycle, videoCard.vid, "beatvideo",
                            user.siteId.toString(), status) { isFollowing ->
                        headerView.updateFollow(isFollowing)
                        // The header and the cached user are updated only from the value the
                        // callback reports, not from the requested status.
                        user.isFollowing = isFollowing
                        if (pageLifecycle is BaseRecommendFragment) {
                            // The recommendation dialog appears only after a follow succeeds, on a
                            // recommend fragment, and only when the protect-recommend switch is
                            // on; a missing page refer becomes an empty name and an unknown
                            // activity counts as not full screen.
                            if (isFollowing && PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) {
                                //展现推荐
                                val recommendDialogFragment = UserRecommendDialogFragment
                                        .Builder(user.siteId.toString(), headerView.followView, UserRecommendDialogFragment.ControlPoint.Bottom, pageRefer = pageLifecycle.toPageRefer()?.pageName
                                        ?: "", pageName = pageLifecycle.pageName, isFullScreen = pageLifecycle.getActivity()?.isFullScreen()
                                        ?: false).build()

                                pageLifecycle.toDialogFactory()?.showUserRecommendDialog(recommendDialogFragment)
                            }
                        }
                    }
                    // Logging runs right after the request is sent, based on the requested status,
                    // so an unfollow is never logged.
                    if (status) {
                        logRecommendByType(videoCard, "follow")
                    }

                }

            }
        }


        headerView.medalClickAction = object : Action0 {
            override fun action() {
                if (pageLifecycle is TCUserFunctionsOwner) {
                    // A missing video or author turns into the string "null" here before it is
                    // passed on.
                    pageLifecycle.getUserFunctions().gotoUserMedalPage(item.videoCard?.author?.siteId.toString())
                }
            }
        }
    }

    protected fun updateContentView(item: FeedCard) {
        val videoCard = item.videoCard ?: return
        // The tag text is put before the body, so the tag always occupies indices 0 until
        // tag.length of the content.
        val tag = videoCard.extraInfoModel?.bodyText ?: ""
        val content = tag + videoCard.feedContent

        contentView.setSpanInterceptor(object : TailCollapseTextView.SpanInterceptor {
            override fun intercept(builder: SpannableStringBuilder) {
                // Click, long-click and focus are turned off each time spans are built, so taps
                // fall through to the description container's listener.
                contentView.isClickable = false
                contentView.isLongClickable = false
                contentView.isFocusable = false

                //添加高亮
                if (tag.isNotEmpty()) {
                    //FFDDE9 FD2866
                    builder.setSpan(TagBackgroundSpan(4.getDp(), Color.parseColor("#FFDDE9"), Color.parseColor("#FD2866"), 12.getDp()),
                            0, tag.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        })

        // A tap on the description counts as a tap on the whole item and goes to itemClickAction,
        // with rapid repeat taps filtered by noDoubleClick.
        descriptionContainer.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                itemClickAction?.action(this@FeedBeatVideoHolder)
            }
        })

        // An empty or all-blank content hides the description, and the header then gets bottom
        // padding so the row keeps a 16dp gap below it.
        if (content.isEmpty() || content.isBlank()) {
            descriptionContainer.visibility = View.GONE
            headerView.setPadding(0, 16.getDp().toInt(), 0, 16.getDp().toInt())
        } else {
            descriptionContainer.visibility = View.VISIBLE
            contentView.setContent(content)
            headerView.setPadding(0, 16.getDp().toInt(), 0, 0)
        }
    }

    protected fun updateVideoContainer(item: FeedCard) {
        updateCoverImage(item)
    }

    private fun updateCoverImage(item: FeedCard) {
        val videoCard = item.videoCard ?: return
        val coverLayoutParams = coverImageView.layoutParams
        // The cover always spans the full screen width, and its height is derived from that width.
        coverLayoutParams.width = coverImageView.resources.displayMetrics.widthPixels
        val coverUrl: String
        // The detailed cover is used only when it has a non-empty url and a non-zero width;
        // otherwise the plain cover url is shown at a 16:9 height.
        if (videoCard.coverDetail != null && videoCard.coverDetail?.url != null && videoCard.coverDetail?.url?.isNotEmpty() == true) {
            if (videoCard.coverDetail?.width != 0) {
                coverUrl = videoCard.coverDetail?.url ?: ""
                var ratio: Float = videoCard.coverDetail?.width?.toFloat()!! / videoCard.coverDetail?.height?.toFloat()!!
                // The aspect ratio is clamped to the range 4:5 to 16:9. On a 1080px screen, a
                // 600x1000 cover (ratio 0.6) becomes 0.8 and a height of 1350, and a 3000x1000
                // cover (ratio 3) becomes 16/9 and a height of 607.
                if (ratio < 4f / 5f) {
                    ratio = 4f / 5f
                } else if (ratio > 16f / 9f) {
                    ratio = 16f / 9f
                }
                coverLayoutParams.height = (coverLayoutParams.width / ratio).toInt()
            } else {
                coverUrl = videoCard.cover
                // Fallback height is width times 9/16; for 1080px, 607.5 truncates to 607.
                coverLayoutParams.height = (coverLayoutParams.width * 9 / 16f).toInt()
            }
        } else {
            coverUrl = videoCard.cover
            coverLayoutParams.height = (coverLayoutParams.width * 9 / 16f).toInt()
        }

        // The params are assigned back so the view requests a layout with the new height.
        coverImageView.layoutParams = coverLayoutParams

        // The image load is tied to pageLifecycle.
        ImageLoaderUtils.displayImage(pageLifecycle, coverUrl, coverImageView)

        coverImageView.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                imageClickAction?.action(videoCard)
            }
        })
    }

    override fun init() {
    }

    protected fun updateInteractiveBar(item: FeedCard) {
        interactiveBar.init(pageLifecycle, item)
        // Collect and like are logged only when the card reports the collected or liked state, so
        // undoing either is not logged.
        interactiveBar.onClickVideoCollectAction = object : Action1<VideoCard> {
            override fun action(card: VideoCard) {
                if (card.isCollected) {
                    logRecommendByType(card, "collect")
                }
            }
        }

        interactiveBar.onClickVideoLikeAction = object : Action1<VideoCard> {
            override fun action(card: VideoCard) {
                if (card.liked) {
                    logRecommendByType(card, "like")
                }
            }
        }

        interactiveBar.commentClickAction = object : Action0 {
            override fun action() {
                // Forwards the card's video to the outer comment callback; nothing happens when
                // the card has no video.
                item.videoCard?.let { commentClickAction?.action(it) }

            }
        }
        interactiveBar.shareClickAction = object : Action0 {
            override fun action() {
                // Passes the holder itself with an empty string and "share" to the outer share
                // callback.
                shareClickAction?.action(this@FeedBeatVideoHolder, "", "share")
            }
        }
    }

    protected fun updateCommentView(item: FeedCard) {
        commentView.init(pageLifecycle, item)
    }

    fun updateCommentViewVisibility(isShow: Boolean) {
        commentView.updateViewVisibility(isShow)
    }

    override fun stopPlay() {
        // isPlaying makes start and stop idempotent, so repeated calls from the play/stop listener
        // do not restart or re-stop the animations.
        if (!isPlaying) {
            return
        }
        isPlaying = false
        // The returned time is kept so the next startPlay can pass it back into the rotation
        // helper.
        currentPlayTime = MusicSameAlbumListActivity.stopRotateAnimation(rotateAnimator, spinningIcon)
        bubbleLayout.stopMyAnimationSetSafe()
    }

    override fun startPlay() {
        if (isPlaying) {
            return
        }
        isPlaying = true
        // The rotation helper takes the previous animator, a period of 4000, and the saved time,
        // and its result replaces the stored animator.
        rotateAnimator = MusicSameAlbumListActivity.startRotateAnimator(rotateAnimator, spinningIcon, 4000, currentPlayTime, pageLifecycle)
        bubbleLayout.startMyAnimationSet(1000)
    }

    protected fun logRecommendByType(videoCard: VideoCard, type: String) {
        val pageRefer = pageLifecycle.toPageRefer()
        // A page with no refer is logged with an empty page name.
        FeedLogHelper.feedRecommendEventForVideo(videoCard, type, pageRefer?.pageName ?: "")
    }

    override fun updateLike(isFavorite: Boolean, favorites: Int) {
        interactiveBar.updateLikeView(isFavorite, favorites)
    }

    override fun updateComment(commentCount: Int) {
        interactiveBar.updateCommentView(commentCount)
    }

    override fun updateShare(shareCount: Int) {
    }

    override fun updateCollect(isCollected: Boolean, collectNum: Int) {
        interactiveBar.updateCollectView(isCollected, collectNum)
    }

    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        headerView.updateFollow(isFollowing)
    }

    override fun updateExtraInfo(feedCard: FeedCard) {
        // Refreshing the extra info rebuilds the whole description, which reinstalls the span
        // interceptor and the container click listener.
        updateContentView(feedCard)
    }

    override fun updateDownload(downloadCount: Int) {
        interactiveBar.updateDownloadView(downloadCount)
        // After the count is updated, the download view is also reset to its default animation.
        interactiveBar.setDownloadDefaultAnim()
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?): FeedBeatVideoHolder {
            val activity = pageLifecycle.toActivity()
            // Inflates with the page's activity when it has one, falling back to the application
            // context; attachToRoot is false because the list attaches the row itself.
            val view: View = LayoutInflater
                    .from(activity ?: EvviDexApplication.instance())
                    .inflate(R.layout.item_feed_beat_video, parent, false)
            return FeedBeatVideoHolder(pageLifecycle, view)
        }

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?,v: View?): FeedBeatVideoHolder {
            // Reuses the given view when it is non-null; otherwise it inflates a new row through
            // the other factory.
            return v?.let {
                FeedBeatVideoHolder(pageLifecycle, v)
            } ?: run {
                make(pageLifecycle, parent)
            }
        }
    }
}
