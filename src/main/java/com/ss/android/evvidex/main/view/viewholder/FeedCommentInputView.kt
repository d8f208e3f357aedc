/*
 * Shows a tappable comment prompt and an emoji button under a post or video feed card, and opens
 * the comment list dialog for that card. init must be called first: it stores the page, decides
 * visibility from the card's showUserComment flag, sets a random prompt text and attaches both
 * click handlers. Each handler sends the card to one of two onCommentInputClick overloads, one for
 * posts and one for videos. The emoji button also asks the dialog to open on emoji input. Taps on
 * a RecommendFragment page additionally emit a recommend-feed log event.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.feed.controller.RecommendFragment

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class FeedCommentInputView : LinearLayout {

    /**
     * Stays null until init runs; the click paths return early while it is null.
     */
    private var pageLifecycle: PageLifecycle? = null

    private val commentTextView: TextView by bind(R.id.comment_text)

    private val commentEmotionView: View by bind(R.id.comment_emoji_img)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.widget_feed_comment, this)
    }

    fun init(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        this.pageLifecycle = pageLifecycle
        // If a card has both a post and a video, the post wins. A card with neither hides the
        // input.
        val isShowCommentInput = when {
            feedCard.postCard != null -> feedCard.postCard.showUserComment
            feedCard.videoCard != null -> feedCard.videoCard.showUserComment
            else -> false
        }
        updateViewVisibility(isShowCommentInput)

        // Each init replaces the previous listener, so a recycled view always acts on the card
        // bound last.
        commentTextView.noDoubleClick {
            when {
                // A card with neither post nor video makes both taps do nothing.
                feedCard.postCard != null -> onCommentInputClick(feedCard.postCard)
                feedCard.videoCard != null -> onCommentInputClick(feedCard.videoCard)
            }

        }
        // A new random prompt is picked on every init, so a rebound row may show different text.
        commentTextView.text = EvviDexMethod.getRandomCommentText()

        commentEmotionView.noDoubleClick {
            // The click is logged with the "feed" source before the dialog opens.
            ButtonClickLogHelper.clickFace("feed")
            when {
                feedCard.postCard != null -> onCommentInputClick(feedCard.postCard, directToEmoji = true)
                feedCard.videoCard != null -> onCommentInputClick(feedCard.videoCard, directToEmoji = true)
            }
        }
    }

    fun updateViewVisibility(isShow: Boolean) {
        this.setVisible(isShow)
    }

    /**
     * Opens the comment dialog for a post, prefilled with text and optionally jumping to GIF or
     * emoji input.
     */
    private fun onCommentInputClick(post: PostCard
                                    , text: String = ""
                                    , directToGif: Boolean = false
                                    , directToEmoji: Boolean = false) {
        val pageLifecycle = this.pageLifecycle ?: return

        // If the page yields no dialog factory, no dialog is shown, but the log event below still
        // fires.
        pageLifecycle.toDialogFactory()?.apply {
            showCommentListDialog(
                    pageLifecycle.toPageRefer()?.pageName,
                    pageLifecycle.toPageRefer()?.pageRefer ?: "",
                    post,
                    paramBuilder = SubmitCommentParam
                            .Builder()
                            .withPost(post)
                            .withText(text)
                            .popupListIfIncludeImage(true)
                            .directToGif(directToGif)
                            .actionFrom(if (pageLifecycle is RecommendFragment) {
                                "comment_inputbox"
                            } else {
                                ""
                            })
                            .directToEmoji(directToEmoji))
        }

        // The log event is limited to the recommend page and is sent after the dialog request.
        if (pageLifecycle is RecommendFragment) {
            FeedLogHelper.feedRecommendEventForPost(post, "comment", pageLifecycle.toPageRefer()?.pageName)
        }
    }

    /**
     * This is the video counterpart of the post overload; unlike the post path, it sets no
     * actionFrom on the builder.
     */
    private fun onCommentInputClick(video: VideoCard
                                    , text: String = ""
                                    , directToGif: Boolean = false
                                    , directToEmoji: Boolean = false) {
        val pageLifecycle = this.pageLifecycle ?: return
        pageLifecycle.toDialogFactory()?.apply {
            showCommentListDialog(
                    pageLifecycle.toPageRefer()?.pageName,
                    pageLifecycle.toPageRefer()?.pageRefer ?: "",
                    video = video,
                    paramBuilder = SubmitCommentParam
                            .Builder()
                            .withVideo(video)
                            .withText(text)
                            .popupListIfIncludeImage(true)
                            .directToGif(directToGif)
                            .directToEmoji(directToEmoji))
        }
        if (pageLifecycle is RecommendFragment) {
            FeedLogHelper.feedRecommendEventForVideo(video, "comment",  pageLifecycle.toPageRefer()?.pageName)
        }
    }
}
