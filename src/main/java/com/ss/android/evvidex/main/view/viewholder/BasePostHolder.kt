/*
 * Binds one feed post card (a FeedCard holding a PostCard) to a list row: header with author,
 * follow and medal actions, a title and a collapsible description decorated with tag, event and
 * Douyin spans, a subclass-supplied media container, an interaction bar, a comment input and a
 * single hot-comment line. updateWithItem runs these steps in a fixed order, then stamps the
 * card's statTime. Navigation, dialogs and logging all go through the pageLifecycle passed in,
 * which is checked at runtime for extra capabilities such as TCUserFunctionsOwner or
 * BaseRecommendFragment. The IFeedInteract update methods refresh single parts of a bound row
 * without a full rebind.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.comment.rich.CommentRichTextView
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.feed.controller.BaseRecommendFragment
import com.ss.android.evvidex.feed.view.TagBackgroundSpan
import com.ss.android.evvidex.main.view.FeedEventClickSpan
import com.ss.android.evvidex.common.view.CenteredImageSpan as FeedEventImageSpan
import com.ss.android.evvidex.mine.controller.UserRecommendDialogFragment
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner

import platform.android.extension.isFullScreen
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils.dip2Px
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action3

/**
 * Subclasses must supply updatePostContainer for the media area; every other bind step is open and
 * may be overridden, and click callbacks are rebuilt on each bind as closures over the new card.
 */
abstract class BasePostHolder(
    protected val pageLifecycle: PageLifecycle,
    v: View
) : BaseViewHolder<FeedCard>(v), IFeedInteract {
    /**
     * Each view is resolved from itemView by its layout id through the bind delegate.
     */
    protected val rootView by bind<FrameLayout>(itemView, R.id.item_root)
    protected val containerLayout by bind<LinearLayout>(itemView, R.id.item_container)
    protected val headerView by bind<FeedPostHeaderView>(itemView, R.id.item_header)
    protected val titleContainer by bind<FrameLayout>(itemView, R.id.item_title_container)
    protected val titleView: TextView by bind(itemView, R.id.item_title)
    protected val descriptionContainer by bind<FrameLayout>(itemView, R.id.item_description_container)

    /**
     * Nothing is set up here; all view state is applied in updateWithItem on every bind.
     */
    override fun init() {
    }


    protected open fun updateHeaderView(item: FeedCard) {
        headerView.apply {
            init(pageLifecycle, item)
            // Acts only when the page implements TCUserFunctionsOwner and the card has a postCard:
            // it opens the author's page, then logs an "author" event typed "text" or "photo" by
            // isPostText.
            userClickAction = Action1 {
                if (pageLifecycle is TCUserFunctionsOwner) {
                    item.postCard?.let {
                        pageLifecycle.getUserFunctions().gotoUserPage(it.siteId)
                        // 埋点
                        FeedLogHelper.feedRecommendEvent(
                            "author",
                            it.rqt_id,
                            it.post_id,
                            null,
                            it.author_id,
                            null,
                            null,
                            if (it.isPostText()) "text" else "photo",
                            null
                        )
                    }
                }
            }
            // Nothing happens when the post has no site. The requested state is the opposite of
            // site.is_following, so a tap on a followed author sends an unfollow.
            followClickAction = Action0 {
                item.postCard?.let { postCard ->
                    val site = postCard.site ?: return@Action0
                    if (pageLifecycle is TCUserFunctionsOwner) {
                        val followAction = !site.is_following
                        pageLifecycle.getUserFunctions().updateUserFollow(
                            pageLifecycle,
                            postCard.post_id,
                            postCard.postContentType,
                            site.site_id,
                            followAction
                        ) { isFollowed ->
                            headerView.updateFollow(isFollowed)
                            // Writing the result back into the card's site keeps the cached model
                            // in step with the button, so the next tap computes the opposite
                            // action from the new state.
                            site.is_following = isFollowed
                            // "关注" 后弹出推荐感兴趣的用户
                            if (pageLifecycle is BaseRecommendFragment) {
                                // The recommended-users popup appears only after a follow (not an
                                // unfollow) on a BaseRecommendFragment page with the
                                // protect-recommend switch on. It is anchored below followView
                                // with zero vertical gap.
                                if (isFollowed && PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) {
                                    UserRecommendDialogFragment.Builder(
                                        site.site_id, headerView.followView,
                                        popupAt = UserRecommendDialogFragment.ControlPoint.Bottom,
                                        verticalDistance = 0,
                                        pageRefer = pageLifecycle.toPageRefer()?.pageName ?: "",
                                        pageName = pageLifecycle.pageName,
                                        isFullScreen = pageLifecycle.activity?.isFullScreen()
                                            ?: false
                                    ).build().let {
                                        // If the page yields no dialog factory the popup is
                                        // silently skipped.
                                        pageLifecycle.toDialogFactory()
                                            ?.showUserRecommendDialog(
                                                it
                                            )
                                    }
                                }
                            }
                            // Only a result of "following" is logged; unfollows produce no
                            // "follow" event.
                            if (site.is_following) {
                                logRecommendByType(item.postCard, "follow")
                            }
                        }
                    }
                }
            }
            // Opens the medal page for the post's site id through the page's user functions.
            medalClickAction = Action0 {
                // 勋章
                if (pageLifecycle is TCUserFunctionsOwner) {
                    pageLifecycle.getUserFunctions().gotoUserMedalPage(item.postCard?.siteId.toString())
                }
            }
        }
    }

    /**
     * Builds the description string from three parts and lets the span interceptor decorate it. It
     * also lays out title and description padding and the header's bottom padding, and installs
     * the URL-span handler. Returns with nothing changed when the card has no postCard.
     */
    protected open fun updateContentView(item: FeedCard) {
        val article = item.postCard ?: return

        val extraInfo = article.extraInfoModel?.bodyText ?: ""
        // With a title present, the title-less content is used, because the title is shown
        // separately in titleView.
        var content = when {
            !article.title.isNullOrEmpty() -> article.getFeedContentWithNoTitle()
            article.isPostText() -> article.feedContent
            else -> article.feedContent
        }

        article.isGeniusPost
        val isSyncToDouyin = article.isSyncToDouyin
        // These two literals are inserted as plain text and later covered by image spans, so the
        // interceptor finds them by position or by indexOf.
        val douyinPushText = "抖音抖图集结令"
        val preEventTag = "[大赛]"

        var eventTagOrigin = ""
        // The event prefix is added only for non-Douyin, non-text posts that have a lastEvent.
        if (!isSyncToDouyin) {
            if (!article.isPostText() && article.lastEvent != null) {
                val tagName = article.lastEvent!!.tagName ?: ""
                contentView.paint.measureText("饿")
                // 超过 10 个字符的标签名截断并加省略号
                val tagNameAfterCut =
                    if (10 < tagName.length) tagName.substring(0, 10) + "..." else "$tagName "
                eventTagOrigin = tagNameAfterCut
                content = preEventTag + tagNameAfterCut + content
            }
        }

        // Order of the final text: extraInfo, then the event prefix and tag, then the content;
        // when synced to Douyin, the Douyin text and a space go in front of everything.
        var tempDescription = extraInfo + content
        if (isSyncToDouyin) {
            tempDescription = "$douyinPushText $tempDescription"
        }

        // The interceptor receives the text's SpannableStringBuilder; it is reinstalled on each
        // bind, before contentView.content is assigned further down.
        contentView.spanInterceptor = object : TailCollapseTextView.SpanInterceptor {
            override fun intercept(builder: SpannableStringBuilder) {
                // The text view's own click, long-click and focus are turned off, so plain taps
                // fall through to descriptionContainer's listener while the click spans still
                // react.
                contentView.isClickable = false
                contentView.isLongClickable = false
                contentView.isFocusable = false
                // 抖音标记
                if (isSyncToDouyin) {
                    EvviDexApplication.instance().getDrawable(
                        R.drawable.feed_douyin_post
                    )?.let {
                        // An image span draws with the drawable's bounds, so they are set to its
                        // intrinsic size before use.
                        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                        builder.setSpan(
                            FeedEventImageSpan(it),
                            0,
                            douyinPushText.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // The same range as the Douyin image gets a click span: it logs, checks
                        // login, and opens the Douyin push link as a "link" reference only for a
                        // logged-in user.
                        builder.setSpan(FeedEventClickSpan(Action0 {
                            FeedLogHelper.feedRecommendHotComment("click", "douyin_hashtag")
                            TCLoginDelegate.checkLogin(
                                pageLifecycle
                            ) { isLogined ->
                                if (isLogined) {
                                    BridgeUtil.openPageFromType(rootView.context, null, ReferenceEntity().apply {
                                        type = "link"
                                        link_url = Urls.douyinPushUrl("feed_hashtag")
                                    }, "feed_post")
                                }
                            }
                        }), 0, douyinPushText.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                // 标签染色
                if (!extraInfo.isNullOrEmpty()) {
                    // Pill colors for the extraInfo tag, which spans the first extraInfo.length
                    // characters of the builder.
                    val tagBgColor = Color.parseColor("#FFDDE9")
                    val tagTextColor = Color.parseColor("#FD2866")
                    builder.setSpan(
                        TagBackgroundSpan(4.getDp(), tagBgColor, tagTextColor, 12.getDp()),
                        0, extraInfo.length,
                        SpannableString.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                // 大赛标识
                if (!isSyncToDouyin) {
                    // The event icon replaces the first occurrence of the event marker; when no
                    // prefix was added, the marker is normally absent and nothing is drawn.
                    if (builder.contains(preEventTag)) {
                        val start = builder.indexOf(preEventTag)
                        EvviDexApplication.instance().getDrawable(
                            R.drawable.feed_last_event_icon
                        )?.let {
                            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                            builder.setSpan(
                                FeedEventImageSpan(it),
                                start,
                                start + preEventTag.length,
                                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }

                // eventTagOrigin stays empty unless the event prefix was built, so the tag click
                // span exists only for event posts. indexOf takes the first match, and -1 skips
                // the span.
                if (eventTagOrigin.isNotBlank()) {
                    val tagNamStart = builder.indexOf(eventTagOrigin)
                    if (tagNamStart >= 0) {
                        builder.setSpan(
                            FeedEventClickSpan(Action0 {
                                // lastEvent is checked again at tap time. Navigation to the event
                                // page and its log both need a page refer, so without one the tap
                                // does nothing.
                                if (article.lastEvent != null) {
                                    pageLifecycle.toPageRefer()?.let { it ->
                                        pageLifecycle.startActivity(
                                            EventPageActivity.makeIntent(
                                                it.pageName,
                                                article.lastEvent!!.tagId.toString(), article.lastEvent!!.tagName
                                            )
                                        )
                                        FeedLogHelper.feedRecommendHashTag(
                                            article.author_id,
                                            article.post_id,
                                            null,
                                            "click",
                                            "activity_hashtag",
                                            article.lastEvent!!.tagId.toString(),
                                            pageLifecycle.toPageRefer()?.pageName
                                        )
                                    }
                                }
                            }),
                            tagNamStart,
                            tagNamStart + eventTagOrigin.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }

        // Padding cases: title only uses 16/12/16/12 dp; title plus description gives the title a
        // 4 dp bottom and the description a 0 dp top, so the two read as one block; with no title,
        // the description gets 12 dp top and bottom.
        if (!article.title.isNullOrEmpty()) {
            titleView.text = article.title
            titleContainer.visibility = View.VISIBLE
            if (tempDescription.isEmpty()) {
                titleContainer.setPadding(
                    dip2Px(pageLifecycle.toActivity(), 16f).toInt(),
                    dip2Px(pageLifecycle.toActivity(), 12f).toInt(),
                    dip2Px(pageLifecycle.toActivity(), 16f).toInt(),
                    dip2Px(pageLifecycle.toActivity(), 12f).toInt()
                )
            } else {
                titleContainer.setPadding(
                    dip2Px(pageLifecycle.toActivity(), 16f).toInt(),
                    dip2Px(pageLifecycle.toActivity(), 12f).toInt(),
                    dip2Px(pageLifecycle.toActivity(), 16f).toInt(),
                    dip2Px(pageLifecycle.toActivity(), 4f).toInt()
                )
                descriptionContainer.setPadding(
                    dip2Px(pageLifecycle.toActivity(), 16f).toInt(),
                    dip2Px(pageLifecycle.toActivity(), 0f).toInt(),
                    dip2Px(pageLifecycle.toActivity(), 16f).toInt(),
                    dip2Px(pageLifecycle.toActivity(), 4f).toInt()
                )
            }
        } else {
            titleView.text = ""
            titleContainer.visibility = View.GONE
            descriptionContainer.setPadding(
                dip2Px(pageLifecycle.toActivity(), 16f).toInt(),
                dip2Px(pageLifecycle.toActivity(), 12f).toInt(),
                dip2Px(pageLifecycle.toActivity(), 16f).toInt(),
                dip2Px(pageLifecycle.toActivity(), 12f).toInt()
            )
        }
        // Taps on the description area are forwarded to itemClickAction, if set, with this holder.
        descriptionContainer.noDoubleClick {
            itemClickAction?.action(this)
        }
        // When the text is empty, the container is hidden and content is not reassigned, so the
        // previous card's text stays in the hidden view.
        if (tempDescription.isEmpty()) {
            descriptionContainer.visibility = View.GONE
        } else {
            descriptionContainer.visibility = View.VISIBLE
            contentView.content = tempDescription
        }

        val headerPaddingTop = 16.getDp().toInt()
        // The header gets a 16 dp bottom padding only when the post has neither title nor
        // description, because nothing below it provides top spacing.
        val headerPaddingBottom = if (tempDescription.isEmpty() && article.title.isNullOrEmpty()) 16.getDp().toInt() else 0
        headerView.setPadding(0, headerPaddingTop, 0, headerPaddingBottom)

        // URL spans in the description are parsed into a reference and opened from the page's
        // activity; the tap is ignored without an activity, and the source tag is empty without a
        // page refer.
        contentView.mUrlSpanClickAction = Action1 { spanUrl->
            val activity = pageLifecycle.toActivity() ?: return@Action1
            val fromTag = pageLifecycle.toPageRefer()?.pageName ?: ""
            val reference = BridgeUtil.parseWebViewUrl(spanUrl)
            BridgeUtil.openPageFromType(activity, null, reference, fromTag)
        }
    }

    protected val contentView by bind<TailCollapseTextView>(itemView, R.id.item_description)
    protected val contentContainer by bind<RelativeLayout>(itemView, R.id.item_content_container)
    protected val interactiveBar by bind<TCInteractiveBar>(itemView, R.id.item_interactive)
    protected val commentView by bind<FeedCommentInputView>(itemView, R.id.item_comment)
    private val mHotCommentView by bind<CommentRichTextView>(itemView, R.id.item_feed_post_tv_hot_comment)

    /**
     * Like and collect are logged only when the new state is on; un-liking or un-collecting sends
     * no event.
     */
    protected open fun updateInteractiveBar(item: FeedCard) {
        interactiveBar.init(pageLifecycle, item)
        interactiveBar.onClickPostCollectAction = Action1 {
            if (it.isCollected) logRecommendByType(it, "collect")
        }
        interactiveBar.onClickPostLikeAction = Action1 {
            if (it.is_favorite) logRecommendByType(it, "like")
        }
        // Comment and share taps are forwarded to the holder-level callbacks set by the list
        // owner; a null callback or a card without postCard does nothing.
        interactiveBar.commentClickAction = Action0 {
            item.postCard?.let { postCard ->
                commentClickAction?.action(postCard)
            }
        }
        interactiveBar.shareClickAction = Action0 {
            item.postCard?.let { postCard ->
                shareClickAction?.action(postCard, "", "share")
            }
        }
    }

    /**
     * The bubble is positioned relative to rootView; whenDismiss is passed through to the bar.
     */
    fun showWallpaperDownloadBubble(bubbleView: View?, whenDismiss: (()->Unit)? = null): View? = interactiveBar.showDownloadBubble(bubbleView, rootView, whenDismiss)

    fun showWallpaperDownloadShimmerAnim() = interactiveBar.showDownloadShimmerAnim()

    /**
     * Screen coordinates of the visible part of the interaction bar, filled by
     * getGlobalVisibleRect into a fresh Rect.
     */
    fun getInteractiveBarGlobalVisibleRect(): Rect {
        val rect = Rect()
        interactiveBar.getGlobalVisibleRect(rect)
        return rect
    }

    protected open fun updateCommentView(item: FeedCard) {
        commentView.init(pageLifecycle, item)
    }

    /**
     * Showing adds a 300 ms fade-in on top of updateViewVisibility; hiding is left entirely to
     * updateViewVisibility.
     */
    fun updateCommentViewVisibility(isShow: Boolean) {
        commentView.updateViewVisibility(isShow)
        // 播放动画
        if (isShow) {
            val va = ObjectAnimator.ofFloat(0f, 1f)
            va.addUpdateListener {
                val v = it.animatedValue as Float
                commentView.alpha = v
            }
            va.duration = 300
            va.addListener(object : Animator.AnimatorListener {
                // The view is made visible at alpha 0 when the fade starts, so it never flashes at
                // full opacity first.
                override fun onAnimationStart(animation: Animator?) {
                    commentView.visibility = View.VISIBLE
                    commentView.alpha = 0f
                }

                override fun onAnimationEnd(animation: Animator?) {
                    commentView.alpha = 1f
                }

                // End and cancel both pin alpha to 1, so an interrupted fade never leaves the
                // input half transparent.
                override fun onAnimationCancel(animation: Animator?) {
                    commentView.alpha = 1f
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
            va.start()
        }
    }

    abstract fun updatePostContainer(item: FeedCard)

    /**
     * Set by the list owner; called with the bound PostCard when the bar's comment button is
     * tapped.
     */
    var commentClickAction: Action1<PostCard>? = null

    /**
     * Called with the post, an empty string and "share" when the bar's share button is tapped.
     */
    var shareClickAction: Action3<PostCard, String, String>? = null

    /**
     * Bind order: header, description, subclass container, interaction bar, comment input; then
     * statTime is stamped and the hot comment is filled last.
     */
    override fun updateWithItem(item: FeedCard) {
        updateHeaderView(item)
        updateContentView(item)
        updatePostContainer(item)
        updateInteractiveBar(item)
        updateCommentView(item)

        // Records the bind time on the post card each time the row is bound.
        item.postCard?.statTime = System.currentTimeMillis()
        updateHotCommentView(item)
    }

    /**
     * The hot line and the fire icon are reset first, so a recycled row never shows the previous
     * card's comment. Only the first id in the cached hot-comment list is used; if it cannot be
     * loaded, both stay hidden.
     */
    private fun updateHotCommentView(item: FeedCard) {
        if (item.postCard == null) return
        mHotCommentView.setVisible(false)
        val commentList = CommentList.query(CommentListEntry.fromPost(item.postCard))
        interactiveBar.showCommentFireIcon(false)
        if (commentList?.hotComments != null && commentList.hotComments.isNotEmpty()) {
            Comment.query(commentList.hotComments[0].toLong())?.let { comment ->
                interactiveBar.showCommentFireIcon(true)
                var authorName = comment.author?.name ?: ""
                val commentContent = SpannableStringBuilder("$authorName: ${comment.content}").apply {
                    if (comment.remoteImages.isNotEmpty()) this.append("[图片]")
                    // The black span covers the name plus the colon, e.g. "Ann: nice" colors range
                    // 0..4, "Ann:"; "[图片]" is appended when the comment has images.
                    setSpan(ForegroundColorSpan(Color.BLACK), 0, (authorName.length + 1), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                mHotCommentView.setVisible(true)
                mHotCommentView.disableSpannable = true
                mHotCommentView.text = commentContent
                // A tap logs, then opens the comment list dialog for this post with a builder
                // carrying the tapped comment and "hot_comment" as its source; it needs a page
                // refer.
                mHotCommentView.richTextClickListener = CommentRichTextView.RichTextClickListener {
                    FeedLogHelper.feedRecommendHotComment("detail", "hot_comment_content")
                    pageLifecycle.toPageRefer()?.let { refer ->
                        SubmitCommentParam.Builder()
                            .withComment(comment)
                            .withPost(item.postCard)
                            .actionFrom("hot_comment").apply {
                                pageLifecycle.toDialogFactory()?.showCommentListDialog(refer.pageName, refer.pageRefer, item.postCard, paramBuilder = this)
                            }
                    }
                }
            }
        }
    }

    /**
     * The IFeedInteract methods below patch single views on an already bound row without calling
     * updateWithItem.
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
     * Only isFollowing reaches the header's follow button.
     */
    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        headerView.updateFollow(isFollowing)
    }

    /**
     * Rebuilds the title and the whole description, including every span, from the given card.
     */
    override fun updateExtraInfo(feedCard: FeedCard) {
        updateContentView(feedCard)
    }

    override fun updateShare(shareCount: Int) {

    }

    /**
     * Updates the download count, then resets the download button animation.
     */
    override fun updateDownload(downloadCount: Int) {
        interactiveBar.updateDownloadView(downloadCount)
        interactiveBar.setDownloadDefaultAnim()
    }

    /**
     * Logs a recommend event for the post, with the page name, or an empty string when there is no
     * page refer.
     */
    protected fun logRecommendByType(postCard: PostCard, type: String) {
        pageLifecycle.toPageRefer()?.pageName.let {
            FeedLogHelper.feedRecommendEventForPost(postCard, type, it ?: "")
        }
    }

    /**
     * Comment fire animation start and cancel are delegated to the interaction bar.
     */
    fun startCommentFireAnim() = interactiveBar.startCommentFireAnim()


    fun cancelCommentFireAnim() = interactiveBar.cancelCommentFireAnim()

}
