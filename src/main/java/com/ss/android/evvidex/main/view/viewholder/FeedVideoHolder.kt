/*
 * Binds a feed card that holds a video into one list row: a header with the author, a description
 * with optional highlights, an interaction bar, a comment input and an award hint. updateWithItem
 * runs the base binding and then each section in turn. Each section assigns new click callbacks
 * that capture the card being bound, so rebinding a recycled holder replaces the handlers of the
 * previous card. Callbacks open pages through the lifecycle helpers, call the user functions when
 * the lifecycle implements TCUserFunctionsOwner, log through FeedLogHelper, and pass comment and
 * share clicks to actions set from outside. The interface overrides refresh counts and follow
 * state without a full rebind.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.feed.view.TagBackgroundSpan
import com.ss.android.evvidex.main.view.FeedEventClickSpan
import com.ss.android.evvidex.common.view.CenteredImageSpan as FeedEventImageSpan
import com.ss.android.evvidex.medal.controller.UserMedalActivity
import com.ss.android.evvidex.mine.controller.UserRecommendDialogFragment
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.video.common.BaseVideoHolder
import platform.android.extension.isFullScreen
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * The row layout is item_feed_video, and playerViewMargin is passed unchanged to the base video
 * holder.
 */
@LayoutResource(R.layout.item_feed_video)
open class FeedVideoHolder(pageLifecycle: PageLifecycle, v: View, playerViewMargin: Int) : BaseVideoHolder(pageLifecycle, v, playerViewMargin), IFeedInteract {
    companion object {
        /**
         * With no view given, item_feed_video is inflated against the parent without being
         * attached, using the application context when the lifecycle has no activity. A view that
         * is passed in is used as it is. JvmOverloads lets Java callers leave out the view.
         */
        @JvmOverloads
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, playerViewMargin: Int, v: View? = null): FeedVideoHolder {
            return if (v == null) {
                val activity = pageLifecycle.toActivity()
                val view = LayoutInflater.from(activity ?: EvviDexApplication.instance()).inflate(R.layout.item_feed_video, parent, false)
                FeedVideoHolder(pageLifecycle, view, playerViewMargin)
            } else {
                FeedVideoHolder(pageLifecycle, v, playerViewMargin)
            }
        }
    }

    protected val headerView by bind<FeedVideoHeaderView>(itemView, R.id.item_header)
    protected val descriptionContainer by bind<FrameLayout>(itemView, R.id.item_description_container)
    protected val contentView by bind<TailCollapseTextView>(itemView, R.id.item_description)
    protected val interactiveBar by bind<TCInteractiveBar>(itemView, R.id.item_interactive)
    protected val commentView by bind<FeedCommentInputView>(itemView, R.id.item_comment)
    private val mAwardTip by bind<View>(itemView, R.id.video_get_award_tip)
    /**
     * Subclasses can set this to false so that bodyText is neither put in front of the description
     * nor highlighted.
     */
    protected open val allowTagVisible: Boolean = true
    /**
     * Set by the owner of the holder. The comment button of the interaction bar calls it with the
     * card's video, and nothing happens while it is null.
     */
    var commentClickAction: Action1<VideoCard>? = null


    /**
     * The base binding runs first. updateContentView runs after headerView is initialised because
     * it also sets the header padding.
     */
    override fun updateWithItem(item: FeedCard) {
        super.updateWithItem(item)
        updateHeaderView(item)
        updateContentView(item)
        updateInteractiveBar(item)
        updateCommentView(item)
        updateAwardTip(item)
    }

    /**
     * After the base setup, the face view hides its title and switch mask and uses its complete
     * status.
     */
    override fun updateFaceView(item: VideoCard) {
        super.updateFaceView(item)
        videoFaceView.showTitle = false
        videoFaceView.showSwitchMask = false
        videoFaceView.useCompleteStatus = true
        videoFaceView.setFaceViewStatus(0)
    }

    private fun updateHeaderView(item: FeedCard) {
        headerView.init(pageLifecycle, item)
        // This only acts when the lifecycle implements TCUserFunctionsOwner and the card has a
        // video. Autoplay is cancelled before the author page is opened.
        headerView.userClickAction = object : Action1<FeedCard> {
            override fun action(it: FeedCard) {
                if (pageLifecycle is TCUserFunctionsOwner) {
                    it.videoCard?.apply {
                        videoFaceView.cancelAutoPlay()
                        (pageLifecycle as TCUserFunctionsOwner).getUserFunctions().gotoUserPage(author?.siteId.toString())
                        FeedLogHelper.feedRecommendEvent("author", null, null, vid, authorId, null, null, "video", null)
                    }
                }
            }
        }
        headerView.followClickAction = object : Action0 {
            override fun action() {
                item.videoCard?.apply {
                    author?.apply {
                        if (pageLifecycle is TCUserFunctionsOwner) {
                            // The request asks for the opposite of the cached isFollowing. The
                            // author model and header change only when the callback returns the
                            // result. If the new state is following and the protect-recommend
                            // switch is on, a recommendation popup is shown.
                            var willFollow = !isFollowing
                            (pageLifecycle as TCUserFunctionsOwner).getUserFunctions().updateUserFollow(pageLifecycle, vid, "video", siteId.toString(), willFollow,
                                    callback = { follow ->
                                headerView.updateFollow(follow)
                                isFollowing = follow
                                if (isFollowing && PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) {
                                    showUserRecommendDialog(this@apply)
                                }
                            })
                            // Logging runs right after the request is issued and follows the
                            // requested state, not the callback result. Only a follow also logs a
                            // recommend event.
                            if (willFollow) {
                                logRecommendByType(item.videoCard!!, "follow")
                                logVideoClick(item.videoCard!!, "follow")
                            } else {
                                logVideoClick(item.videoCard!!, "unfollow")
                            }
                        }
                    }
                }
            }
        }
        headerView.medalClickAction = object : Action0 {
            override fun action() {
                // The activity, the page refer and the author site id must all be present, or the
                // click is ignored. Autoplay is cancelled after the medal page is started.
                val activity = pageLifecycle.toActivity() ?: return
                val refer = pageLifecycle.toPageRefer() ?: return
                val siteId = item.videoCard?.author?.siteId?.toString() ?: return
                pageLifecycle.startActivity(UserMedalActivity.makeIntent(activity, refer, siteId))
                videoFaceView.cancelAutoPlay()
            }
        }
    }

    /**
     * The description is built in this order: optional bodyText, then the bracketed event marker
     * with the event tag, then the title. The interceptor later finds each part by its position or
     * text to attach spans.
     */
    private fun updateContentView(item: FeedCard) {
        item.videoCard?.run {
            val bodyText = extraInfoModel?.bodyText ?: ""
            var title = this.title
            // This one flag decides both whether bodyText is put in front and whether it gets the
            // tag background span.
            val v = allowTagVisible && !bodyText.isNullOrEmpty()
            var eventTag = ""
            if (this.lastEvent != null) {
                val tempEventTag = lastEvent!!.tagName ?: ""
                // Shorten the event tag when it would not fit into about 266dp of text
                val charWidth = contentView.paint.measureText("饿")
                val maxWidth = 266.getDp()
                val maxCharNumber: Float = maxWidth / charWidth
                // Example: a 40px glyph and 266dp at density 3 (798px) give 19.95. A 25-character
                // tag is longer than 22.95, so its first 19 characters are kept, followed by an
                // ellipsis and two spaces. A 20-character tag is kept whole with one trailing
                // space.
                val tempEventTagCopy =
                    if (maxCharNumber + 3 < tempEventTag.length) {
                        "${tempEventTag.substring(0, (maxCharNumber + 3 - 3).toInt())}...  "
                    } else {
                        "$tempEventTag "
                    }
                // eventTag keeps the exact inserted text, trailing spaces included, so the
                // interceptor searches for the same string that went into the title.
                eventTag = tempEventTagCopy
                title = "[大赛]${tempEventTagCopy}${title}"
            }
            // bodyText goes in front of everything, which is why its highlight span starts at
            // index 0.
            if (v) {
                title = bodyText + title
            }

            // The interceptor captures the flag, bodyText and eventTag from this binding. It turns
            // off clicking, long clicking and focus on the text view, then adds the highlight,
            // icon and click spans to the builder.
            contentView.spanInterceptor = object : TailCollapseTextView.SpanInterceptor {
                override fun intercept(builder: SpannableStringBuilder) {
                    contentView.isClickable = false
                    contentView.isLongClickable = false
                    contentView.isFocusable = false
                    if (v) {
                        builder.setSpan(TagBackgroundSpan(4.getDp(), Color.parseColor("#FFDDE9"), Color.parseColor("#FD2866"), 12.getDp()), 0, bodyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    // The event icon is sized to its intrinsic bounds and replaces the marker
                    // text. If the drawable is null, the marker stays as plain text.
                    if (builder.contains("[大赛]")) {
                        val index = builder.indexOf("[大赛]", 0, false)
                        val event_tag = "[大赛]"
                        val drawable = EvviDexApplication.instance().getDrawable(R.drawable.feed_last_event_icon)
                        drawable?.run { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
                        drawable?.run {
                            builder.setSpan(FeedEventImageSpan(this), index, index + event_tag.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                    // Only the first occurrence of the tag text becomes clickable. A click opens
                    // the event page for the card's last event and logs a hashtag click, but does
                    // nothing when the page refer is missing.
                    if (!eventTag.isNullOrBlank()) {
                        val index = builder.indexOf(eventTag, 0, false)
                        if (index >= 0) {
                            builder.setSpan(FeedEventClickSpan(object : Action0 {
                                override fun action() {
                                    lastEvent?.apply {
                                        pageLifecycle.toPageRefer()?.run {
                                            pageLifecycle.startActivity(EventPageActivity.makeIntent(pageName, lastEvent!!.tagId.toString(), lastEvent!!.tagName))
                                            FeedLogHelper.feedRecommendHashTag(authorId, null, vid, "click", "activity_hashtag", lastEvent!!.tagId.toString(), pageLifecycle.toPageRefer()?.pageName)
                                        }
                                    }
                                }
                            }), index, index + eventTag.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            }
            // A tap on the description area goes through noDoubleClick to the item click action of
            // the holder.
            descriptionContainer.noDoubleClick {
                itemClickAction?.action(this@FeedVideoHolder)
            }

            // An empty description hides the container and gives the header 16dp of padding at top
            // and bottom. Otherwise the header keeps only its 16dp top padding.
            if (title.isNullOrEmpty()) {
                descriptionContainer.visibility = View.GONE
                headerView.setPadding(0, 16.getDp().toInt(), 0, 16.getDp().toInt())
            } else {
                descriptionContainer.visibility = View.VISIBLE
                contentView.setContent(title)
                headerView.setPadding(0, 16.getDp().toInt(), 0, 0)
            }
        }
    }

    /**
     * The collect callback logs a collect when isCollected is true. The like callback logs a like
     * when liked is false. Only these two positive actions also log a recommend event.
     */
    private fun updateInteractiveBar(item: FeedCard) {
        interactiveBar.init(pageLifecycle, item)
        interactiveBar.onClickVideoCollectAction = object : Action1<VideoCard> {
            override fun action(videoCard: VideoCard) {
                if (videoCard.isCollected) {
                    logRecommendByType(videoCard, "collect")
                    logVideoClick(videoCard, "collect")
                } else {
                    logVideoClick(videoCard, "cancel_collect")
                }
            }

        }
        interactiveBar.onClickVideoLikeAction = object : Action1<VideoCard> {
            override fun action(videoCard: VideoCard) {
                if (!videoCard.liked) {
                    logVideoClick(videoCard, "like")
                    logRecommendByType(videoCard, "like")
                } else {
                    logVideoClick(videoCard, "dislike")
                }
            }
        }
        interactiveBar.commentClickAction = object : Action0 {
            override fun action() {
                // The comment click is dropped when the card has no video.
                if (item.videoCard == null) return
                commentClickAction?.action(item.videoCard!!)
            }
        }
        interactiveBar.shareClickAction = object : Action0 {
            override fun action() {
                // Share passes the video card, which may be null, with an empty string and the
                // share type to the inherited shareClickAction.
                shareClickAction?.action(item.videoCard, "", "share")
            }
        }
    }

    /**
     * The popup is anchored below the follow button with no horizontal offset. Both page name
     * fields fall back to an empty string, and full screen to false, when the lifecycle has no
     * refer or activity. Nothing is shown if there is no dialog factory.
     */
    protected open fun showUserRecommendDialog(author: UserModel) {
        val dialog = UserRecommendDialogFragment.Builder(
                siteId = author.siteId.toString(), target = headerView.followView,
                popupAt = UserRecommendDialogFragment.ControlPoint.Bottom,
                horizontalDistance = 0, pageRefer = pageLifecycle.toPageRefer()?.pageName
                    ?: "", pageName = pageLifecycle.toPageRefer()?.pageName
                    ?: "", isFullScreen = pageLifecycle.toActivity()?.run { isFullScreen() }
                    ?: false).build()
        pageLifecycle.toDialogFactory()?.showUserRecommendDialog(dialog)
    }

    /**
     * Open so that subclasses can bind the comment input in their own way.
     */
    protected open fun updateCommentView(item: FeedCard) {
        commentView.init(pageLifecycle, item)
    }

    /**
     * Cards without a video leave the tip as it is. Otherwise the tip is visible only when
     * isVideoAward returns true.
     */
    private fun updateAwardTip(item: FeedCard) {
        val videoCard = item.videoCard ?: return
        mAwardTip?.setVisible(videoCard.isVideoAward())
    }

    fun updateCommentViewVisibility(isShow: Boolean) {
        commentView.updateViewVisibility(isShow)
    }

    /**
     * This override and the ones after it update one part of the row without rebinding the whole
     * card.
     */
    override fun updateLike(isFavorite: Boolean, favorites: Int) {
        interactiveBar.updateLikeView(isFavorite, favorites)
    }

    override fun updateComment(commentCount: Int) {
        interactiveBar.updateCommentView(commentCount)
    }

    override fun updateCollect(isCollected: Boolean, collectNum: Int) {
        interactiveBar.updateCollectView(isCollected, collectNum)
    }

    /**
     * Only the following flag reaches the header, and isFollower is not used.
     */
    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        headerView.updateFollow(isFollowing)
    }

    /**
     * Rebuilds the description text, its interceptor and the header padding from the given card.
     */
    override fun updateExtraInfo(feedCard: FeedCard) {
        updateContentView(feedCard)
    }

    /**
     * Sets the download count and then calls setDownloadDefaultAnim on the interaction bar.
     */
    override fun updateDownload(downloadCount: Int) {
        interactiveBar.updateDownloadView(downloadCount)
        interactiveBar.setDownloadDefaultAnim()
    }

    override fun updateShare(shareCount: Int) {
    }
}
