/*
 * Binds one comment into a list row: its time, rich text, one attached image, author or reply
 * names, and like state. A host calls updateContent, updateUserNameText and updateCommentLike on
 * each bind. updateContent stores the HomeTabModel that a later like click reads to choose its log
 * event, so it must run before likes are tapped. For the image, the first pending upload wins over
 * the first remote image. A local file with unknown size is measured on an AsyncTask, which writes
 * the size back into the item and then lays out the view. Name, image and like taps go through
 * PageLifecycle to open pages or send the like request.
 */
package com.ss.android.evvidex.comment.list

import android.graphics.Color
import android.graphics.Typeface
import android.os.AsyncTask
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.image.CommentLargeImageActivity
import com.ss.android.evvidex.comment.rich.CommentRichTextView
import com.ss.android.evvidex.comment.rich.GifContainerView
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.main.model.HomeTabModel

import java.io.File

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.extension.toIntSafely
import platform.http.PageLifecycle
import platform.util.action.Action0

import rx.functions.Action1

class CommentHolderDelegate(private val mRootView: View) {

    /**
     * Runs only when a tapped name span carries a non-null user, just before the user page is
     * opened.
     */
    var userClickAction: Action0? = null

    /**
     * Runs on every like tap, liked or not, before CommentManager.likeComment is called.
     */
    var likeClickAction: Action0? = null

    /**
     * Resolved on the first image display and reused for every later one as the corner radius.
     */
    private val mRadius: Int by lazy {
        mRootView.context.resources.getDimensionPixelSize(R.dimen.comment_image_radius_size)
    }

    /**
     * A null value makes like clicks use the feed-recommend log events; a non-null value makes
     * them use tabRecommendClick with this model.
     */
    private var mHomeTabModel: HomeTabModel? = null

    /**
     * Sets the time, image and text views for one comment and records homeTabModel for the like
     * click handler.
     */
    fun updateContent(lifecycle: PageLifecycle,
                      comment: Comment,
                      contentView: CommentRichTextView,
                      commentImageView: GifContainerView,
                      timeView: TextView,
                      moreAction: CommentMoreAction,
                      homeTabModel: HomeTabModel?,
                      isDark: Boolean) {
        mHomeTabModel = homeTabModel
        timeView.text = DateTimeUtils.formatPretty(DateTimeUtils.parse(comment.createdAt))
        updateCommentImage(lifecycle, commentImageView, comment, moreAction)
        contentView.insertBlankHeadAndHotIcon = comment.noteType == "hot_group"
        contentView.insetBlankHeadAndProfessorIcon = comment.noteType == "professor"
        // The view stays visible for blank content only when the hot icon is drawn; the professor
        // flag alone does not keep it visible.
        contentView.setVisible(!comment.content.isBlank() || contentView.insertBlankHeadAndHotIcon)
        contentView.text = comment.content
        contentView.setTextColor(mRootView.resources.getColor(if (isDark) R.color.gray_c6 else R.color.black))
    }

    fun updateUserNameText(lifecycle: PageLifecycle, comment: Comment, mNameView: TextView, mIsDark: Boolean) {
        val author = comment.author ?: return
        // With no reply targets the plain author name is shown; otherwise the parent comment
        // decides which form is used.
        var mustShowNickName = comment.replyToUsers.size == 0
        if (!mustShowNickName) {
            // If the parent is not found locally, mustShowNickName stays false and the "回复" form
            // is used.
            val parentComment: Comment? = Comment.query(comment.parentCommentId)
            if (parentComment != null) {
                // A non-zero replyCommentId shows the plain name only when that id is the parent's
                // own noteId. Otherwise the plain name is shown when the parent's author id equals
                // the first reply target's siteId.
                mustShowNickName = if (comment.replyCommentId != 0L) {
                    parentComment.noteId == comment.replyCommentId
                } else {
                    parentComment.authorId.toIntSafely() == comment.replyToUsers[0].siteId
                }
            }
        }

        val nameColor = if (mIsDark) {
            mNameView.resources.getColor(R.color.white)
        } else {
            mNameView.resources.getColor(R.color.gray_22)
        }
        mNameView.setTextColor(nameColor)

        if (mustShowNickName) {
            // One span covers the whole name, so a tap anywhere on it opens the author's page.
            val taGetBuilder = SpannableStringBuilder(author.name)
            taGetBuilder.setSpan(
                    ReplyClickableSpan(author, mIsDark, { onUserClick(lifecycle, it) }),
                    0,
                    taGetBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mNameView.text = taGetBuilder
        } else {
            val replyToUser = comment.replyToUsers[0]
            // For author "Ann" and target "Bo" the text is "Ann 回复 Bo" (length 9). The author span
            // covers 0..3 and the target span covers 7..9.
            val replyBuilder = SpannableStringBuilder(author.name + " " + "回复" + " " + replyToUser.name)
            replyBuilder.setSpan(
                    ReplyClickableSpan(author, mIsDark, { onUserClick(lifecycle, it) }),
                    0,
                    author.name.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // the reply target's name starts after the 4-char " 回复 " separator
            replyBuilder.setSpan(
                    ReplyClickableSpan(replyToUser, mIsDark, { onUserClick(lifecycle, it) }),
                    author.name.length + 4,
                    replyBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mNameView.text = replyBuilder
        }
    }

    /**
     * A tap on a span with a null user does nothing, and userClickAction is not fired.
     */
    private fun onUserClick(lifecycle: PageLifecycle, model: UserModel?) {
        if (model != null) {
            userClickAction?.action()
            gotoUserHomePage(lifecycle, model)
        }
    }

    /**
     * Draws its range bold with no underline: white in dark mode, else #222222. A tap hands the
     * span's own user to the callback.
     */
    class ReplyClickableSpan(
            private val user: UserModel?, private val isDark: Boolean, private val mOnClick: (UserModel?) -> Unit
    ) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            val colorInt: Int = if (isDark) {
                Color.WHITE
            } else {
                Color.parseColor("#222222")
            }
            ds.color = colorInt
            ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            mOnClick(user)
        }
    }

    /**
     * Uses only the first image of either list. When both lists are empty the image view is
     * hidden.
     */
    fun updateCommentImage(lifecycle: PageLifecycle,
                           imageView: GifContainerView, comment: Comment,
                           moreAction: CommentMoreAction?) {
        if (comment.readyToPostImages.isNotEmpty()) {
            // A network photo is shown at once from filePath, with no file or size check; the same
            // path serves as both thumbnail and full image.
            if (comment.readyToPostImages[0].netPhoto) {
                comment.readyToPostImages[0].let {
                    updateImageViewSize(lifecycle, comment, imageView, it.filePath, it.filePath, it.width, it.height,
                            moreAction, it.isGif())
                }
            } else {
                if (File(comment.readyToPostImages[0].filePath).exists()) {
                    comment.readyToPostImages[0].let {
                        if (it.width > 0 && it.height > 0) {
                            updateImageViewSize(lifecycle, comment, imageView, it.filePath, it.filePath, it.width, it.height,
                                    moreAction, it.isGif())
                        } else {
                            // Runs after the background measurement, on the main thread. It reads
                            // it.width and it.height again from the same item, so it sees the
                            // measured values.
                            ImageSizeTask(it, { updateImageViewSize(lifecycle, comment, imageView, it.filePath, it.filePath, it.width, it.height, moreAction, it.isGif()) })
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                        }
                    }
                }
            }
        } else if (comment.remoteImages.isNotEmpty()) {
            comment.remoteImages[0].let {
                // l is the address opened full screen on tap; f is the one shown in the row.
                updateImageViewSize(lifecycle, comment, imageView, it.source.l, it.source.f, it.width, it.height, moreAction, it.isGif())
            }
        } else {
            imageView.setVisible(false)
        }
    }

    /**
     * GIFs get a fixed square. Other images fit a box of max M with min M/3. With M=300: 4000x1000
     * (ratio 4) gives 300x100; 1200x800 gives 300x200; 600x900 gives 200x300; 1000x4000 gives
     * 100x300. The last else is reached only when the ratio is NaN (width and height both 0),
     * giving 300x300.
     */
    private fun updateImageViewSize(
            lifecycle: PageLifecycle,
            model: Comment,
            imageView: GifContainerView,
            l: String,
            f: String,
            width: Int,
            height: Int,
            moreAction: CommentMoreAction?,
            gif: Boolean
    ): Pair<Int, Int> {
        val layoutParams = imageView.layoutParams
        imageView.setVisible(true)
        if (gif) {
            val size = mRootView.context.resources.getDimensionPixelSize(R.dimen.comment_image_size_for_gif)
            layoutParams.width = size
            layoutParams.height = size
        } else {
            val picMaxWidth = mRootView.context.resources.getDimensionPixelSize(R.dimen.comment_image_size_large).toFloat()
            val picMinWidth = picMaxWidth / 3
            val ratio = width.toFloat() / height
            if (ratio >= 3) {
                layoutParams.width = picMaxWidth.toInt()
                layoutParams.height = picMinWidth.toInt()
            } else if (ratio <= 0.33f) {
                layoutParams.width = picMinWidth.toInt()
                layoutParams.height = picMaxWidth.toInt()
            } else if (ratio >= 1) {
                layoutParams.width = picMaxWidth.toInt()
                layoutParams.height = (picMaxWidth / ratio).toInt()
            } else if (ratio < 1) {
                layoutParams.height = picMaxWidth.toInt()
                layoutParams.width = (picMaxWidth * ratio).toInt()
            } else {
                layoutParams.width = picMaxWidth.toInt()
                layoutParams.height = picMaxWidth.toInt()
            }
        }
        imageView.layoutParams = layoutParams
        // noDoubleClick guards the tap that opens the full-screen viewer with l and the gif flag.
        imageView.noDoubleClick(Action1<Void> {
            val pageName = lifecycle.toPageRefer()?.pageName ?: ""
            lifecycle.startActivity(CommentLargeImageActivity.makeIntent(pageName, l, gif, from = 1))
        })
        // A long-press listener is set only when moreAction is given. Returning true consumes the
        // long press.
        moreAction?.let {
            imageView.setOnLongClickListener {
                moreAction.action(model)
                return@setOnLongClickListener true
            }
        }
        // Loads f at the computed size so the decoded image matches the layout.
        imageView.displayImage(lifecycle, f, gif, false, mRadius, layoutParams.width, layoutParams.height)
        return Pair(layoutParams.width, layoutParams.height)
    }

    /**
     * Shows the heart state and count, and binds one shared click action to both views.
     */
    fun updateCommentLike(lifecycle: PageLifecycle,
                          comment: Comment,
                          likeImageView: ImageView,
                          likeTextView: TextView,
                          post: PostCard?,
                          video: VideoCard?,
                          hideWhenZero: Boolean) {
        likeImageView.setImageResource(if (comment.liked)
            R.drawable.comment_fav_heart_solid else R.drawable.comment_fav_heart_empty)
        // Zero likes show empty text. The view is then hidden if hideWhenZero, or left visible but
        // blank.
        val likeStr = if (comment.likes > 0) {
            likeTextView.setVisible(true)
            comment.likes.toString()
        } else {
            likeTextView.setVisible(!hideWhenZero)
            ""
        }
        likeTextView.text = likeStr

        val clickAction = Action1<Void> {
            // Log events are sent only for a tap on a comment not yet liked. The like request
            // below is sent on every tap.
            if (!comment.liked) {
                lifecycle.toPageRefer()?.let { pageRefer ->
                    if (mHomeTabModel == null) {
                        // Without a tab model, logging happens only on the recommend feed or the
                        // video detail page. A post event is sent when post is non-null; when post
                        // is null, a video event is sent for a non-null video.
                        if (pageRefer.pageRefer == PageNameUtils.getName(RecommendFragment::class.java) || pageRefer.pageName == PageNameUtils.getName(VideoDetailActivity::class.java)) {
                            post?.let {
                                FeedLogHelper.feedRecommendEventForPost(post, "action_like_comment", pageRefer.pageName)
                            } ?: run {
                                video?.let {
                                    FeedLogHelper.feedRecommendEventForVideo(video, "action_like_comment",
                                            pageRefer.pageName, pageRefer.pageRefer)
                                }
                            }
                        }
                    } else {
                        FeedLogHelper.tabRecommendClick(pageRefer.pageName, "action_like_comment", post, video, mHomeTabModel)
                    }
                }
            }
            likeClickAction?.action()
            CommentManager.instance().likeComment(lifecycle, comment.noteId, post, video)
        }
        // Both the heart and the count run the same guarded action.
        likeImageView.noDoubleClick(clickAction)
        likeTextView.noDoubleClick(clickAction)
    }

    fun gotoUserHomePage(lifecycle: PageLifecycle, user: UserModel) {
        // Nothing opens if the lifecycle resolves to no activity or no page refer.
        lifecycle.toActivity()?.let { activity ->
            lifecycle.toPageRefer()?.let { pageRefer ->
                IntentUtils.startUserPageActivity(activity, user.siteId.toString(), pageRefer.pageName)
            }
        }
    }

    /**
     * Measures a local image off the main thread and stores width and height only when both
     * measured values are positive. The callback still runs in onPostExecute either way.
     */
    private class ImageSizeTask(private val mImage: PhotoUpImageItem, private val mCallback: () -> Unit) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            // The size is checked again because it may have been set since the task was queued.
            if (!(mImage.width > 0 && mImage.height > 0) && File(mImage.filePath).exists()) {
                val wh: IntArray? = ImageUtils.getImageSize(mImage.filePath, true)
                if (wh != null && wh.size > 1 && wh[0] > 0 && wh[1] > 0) {
                    mImage.width = wh[0]
                    mImage.height = wh[1]
                }
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            mCallback()
        }
    }
}
