/*
 * Renders a post's hot comments as stacked child rows: a "check all" count line, then each hot
 * comment followed by its hot replies. Assigning `post` drives everything. It returns the current
 * rows to the optional recycle bin, clears the layout, looks up the cached comment list and builds
 * new rows. Rows come from the bin when one exists for the layout id, otherwise they are inflated.
 * `commentTheme` must be set before `post`, because the colors and alpha are read while the rows
 * are built. Clicks go out through the action callbacks, and likes go through `CommentManager`
 * only while `pageLifecycle` is set.
 */
package com.ss.android.evvidex.feed.controller

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.comment.rich.CommentRichTextView
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.detail.model.CommentModel
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.PostCommentLikeResultModel
import com.ss.android.ui.tools.RecycleBin

import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1

class PostHotCommentView : LinearLayout {

    /**
     * Used when a comment has no author or the author has no name.
     */
    private val defaultUserName: String
    /**
     * Two spaces placed between the name and the content. The span offsets below rely on its first
     * character sitting at index name.length.
     */
    private val mBlankSpace: String

    /**
     * Any value other than LIGHT, including DARK, selects white text and 0.7 alpha.
     */
    var commentTheme = LIGHT
    var pageName = ""

    /**
     * If null, tapping the like icon on a comment row does nothing.
     */
    var pageLifecycle: PageLifecycle? = null
    var totalCommentClickAction: Action0? = null
    var commentLineClickAction: Action1<Comment>? = null

    /**
     * Optional pool shared by layout id. Without it every rebuild inflates fresh rows.
     */
    var mRecycleBin: RecycleBin<View>? = null

    /**
     * Setting the same post again still tears down and rebuilds all rows.
     */
    var post: PostCard? = null
        set(value) {
            field = value

            // Return the current child views to the recycle bin, keyed by their layout id
            mRecycleBin?.also { recycleBin ->
                for (index in 0 until childCount) {
                    getChildAt(index).also { child ->
                        (child.getTag(R.id.cache_layout_res_id) as? Int)?.also {
                            recycleBin.put(it, child)
                        }
                    }
                }
            }

            // Must follow the recycling loop, otherwise childCount would already be 0 and no rows
            // would be returned to the bin.
            removeAllViews()
            if (value == null) {
                return
            }
            // If the list cache has no entry for this post, the else branch hides the view and no
            // rows are added.
            val commentListEntry = CommentListEntry.fromPost(value)
            CommentList.query(commentListEntry)?.also { commentList ->
                setVisible(commentList.hotComments.isNotEmpty())
                // The count line is added first, so it sits above the comments. A count of 0 hides
                // the whole view even when hot comments exist.
                appendCountLine(commentList.totalCommentCount)
                commentList.hotComments.forEach {
                    // Ids whose comment cannot be found are skipped, together with their replies.
                    Comment.query(it)?.also { hotComment ->
                        appendCommentLine(hotComment, field!!)
                        hotComment.hotChildren.forEach {
                            Comment.query(it)?.also { hotChild ->
                                appendSubCommentLine(hotComment, hotChild)
                            }
                        }
                    }
                }
            } ?: run { setVisible(false) }
        }

    private val colorForCheckAllLine: Int
        get() = if (commentTheme == LIGHT) Color.parseColor("#999999") else Color.WHITE

    private val colorForUsername: Int
        get() = if (commentTheme == LIGHT) Color.BLACK else Color.WHITE

    private val colorForComment: Int
        get() = if (commentTheme == LIGHT) Color.parseColor("#222222") else Color.WHITE

    /**
     * Applied to every row, so in the dark theme all rows draw at 70% opacity.
     */
    private val useAlpha: Float
        get() = if (commentTheme == LIGHT) 1f else 0.7f

    /**
     * The three constructors do the same setup. The view starts hidden until a post with hot
     * comments is assigned.
     */
    constructor(context: Context) : super(context) {
        defaultUserName = context.getString(R.string.ss_hot_comment)
        mBlankSpace = "  "
        setVisible(false)
        orientation = VERTICAL
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        defaultUserName = context.getString(R.string.ss_hot_comment)
        mBlankSpace = "  "
        setVisible(false)
        orientation = VERTICAL
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        defaultUserName = context.getString(R.string.ss_hot_comment)
        mBlankSpace = "  "
        setVisible(false)
        orientation = VERTICAL
    }

    private fun appendCountLine(totalCommentCount: Int) {
        // A count of 5 adds a line built from the check_all_n_comments string with 5. A count of 0
        // or less adds no line and calls setVisible(false).
        if (totalCommentCount > 0) {
            val v = getFromCacheOrInit(R.layout.layout_post_hot_comment_count_line) as TextView
            v.text =
                context.getString(R.string.check_all_n_comments, totalCommentCount)
            v.setTextColor(colorForCheckAllLine)
            v.alpha = useAlpha
            v.setOnClickListener { totalCommentClickAction?.action() }
            addView(v)
        } else {
            setVisible(false)
        }
    }

    private fun appendCommentLine(model: Comment, post: PostCard) {
        val v =
            getFromCacheOrInit(R.layout.feed_list_post_item_footer_comment_1)
        val tvHotComment1 = v.findViewById<CommentRichTextView>(
            R.id.tv_blog_hot_comment_1
        )
        // A null author and a null name both fall back to defaultUserName.
        val name = model.author?.name ?: defaultUserName
        val span =
            SpannableStringBuilder(name)
        val content = decorateFakeCommentByImage(model)
        // With the name "Ann" and the content "hi", the text becomes "Ann  hi", which is 7
        // characters long.
        span.append(mBlankSpace).append(content)
        span.setSpan(
            ForegroundColorSpan(colorForUsername),
            0,
            name.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        span.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            name.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // For "Ann  hi" this colors 4..7, which covers the second space and "hi". The name in 0..3
        // already has its own color and bold style.
        span.setSpan(
            ForegroundColorSpan(colorForComment),
            name.length + 1,
            span.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvHotComment1.text = span
        tvHotComment1.setRichTextClickListener(CommentRichTextView.RichTextClickListener {
            commentLineClickAction?.action(
                model
            )
        })

        val ivCommentLike = v.findViewById<ImageView>(R.id.iv_comment_like)
        // Sends the like for model.noteId through CommentManager. The icon is only set from
        // model.liked at bind time, so it changes on the next rebuild.
        ivCommentLike.setOnClickListener {
            pageLifecycle?.apply {
                CommentManager.instance().likeComment(this, model.noteId, post)
            }
        }
        if (model.liked) {
            ivCommentLike.setImageResource(R.drawable.feed_comment_like_red)
        } else {
            ivCommentLike.setImageResource(R.drawable.feed_comment_like_black)
        }

        v.alpha = useAlpha
        v.setOnClickListener {
            commentLineClickAction?.action(
                model
            )
        }
        addView(v)
    }

    private fun appendSubCommentLine(
        model: Comment,
        subModel: Comment
    ) {
        val v =
            getFromCacheOrInit(R.layout.feed_list_post_item_footer_comment_2)
        val tvHotComment2 = v.findViewById<CommentRichTextView>(
            R.id.tv_blog_hot_comment_2
        )
        // The reply's author is shown first, and the parent's author is quoted after "@".
        val name = subModel.author?.name ?: defaultUserName
        val modelName = model.author?.name ?: defaultUserName
        val span =
            SpannableStringBuilder(name)
        val content = decorateFakeCommentByImage(subModel)
        // For the reply name "Bob", the parent "Ann" and the content "ok", this gives "Bob  @Ann
        // ok". The content color then runs from 4 to the end, so "@Ann" takes the comment color
        // rather than the username color.
        span.append("$mBlankSpace@").append(modelName).append(mBlankSpace)
            .append(content)
        span.setSpan(
            ForegroundColorSpan(colorForUsername),
            0,
            name.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        span.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            name.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(colorForComment),
            name.length + 1,
            span.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvHotComment2.text = span
        tvHotComment2.setRichTextClickListener(CommentRichTextView.RichTextClickListener {
            commentLineClickAction?.action(
                subModel
            )
        })
        v.alpha = useAlpha
        v.setOnClickListener {
            commentLineClickAction?.action(
                subModel
            )
        }
        addView(v)
    }

    /**
     * The layout id is inflated with attachToRoot false, so the caller adds the row itself.
     */
    private fun getFromCacheOrInit(layoutResId: Int): View {
        return (mRecycleBin?.get(layoutResId)
            ?: LayoutInflater.from(context).inflate(layoutResId, this, false))
            .apply {
                // This tag is what the post setter reads to put the row back into the bin under
                // the same layout id.
                setTag(R.id.cache_layout_res_id, layoutResId)
            }
    }

    /**
     * Sets the icon to the target state right away and then sends a put when the comment is not
     * liked or a delete when it is. On success the liked flag is flipped and the like count is
     * taken from the response.
     */
    private fun postCommentLike(
        ivCommentLike: ImageView,
        commentModel: CommentModel
    ) {
        val jsonResult =
            object : JsonResponseHandler<PostCommentLikeResultModel>() {

                override fun lifecycle(): PageLifecycle? = pageLifecycle

                override fun success(data: PostCommentLikeResultModel) {
                    commentModel.liked = !commentModel.liked
                    commentModel.likes = data.likes
                }

                override fun failed(r: FailedResult) {
                }
            }
        if (!commentModel.liked) {
            ivCommentLike.setImageResource(R.drawable.feed_comment_like_red)
            DetailHttpAgent.putCommentLike(commentModel.noteId, jsonResult)
        } else {
            ivCommentLike.setImageResource(R.drawable.feed_comment_like_black)
            DetailHttpAgent.deleteCommentLike(commentModel.noteId, jsonResult)
        }
    }

    companion object {
        const val LIGHT = 0
        const val DARK = 1

        /**
         * Returns the content unchanged when there are no images, either pending or remote.
         * Otherwise it appends a fixed bracketed marker to the content.
         */
        fun decorateFakeCommentByImage(model: Comment) =
            if (model.readyToPostImages.isEmpty() && model.remoteImages.isEmpty()) {
                model.content
            } else "${model.content}[图片]"
    }
}
