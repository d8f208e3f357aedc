/*
 * Builds the hot-comment block under a feed post: assigning `post` looks up the cached comment
 * list for that post and adds rows as children of this vertical layout. The rows can be a "view
 * all N comments" line, a pinned best comment when the first hot comment has noteType "hottest",
 * and every other hot comment followed by its hot replies. Rows are taken from the shared
 * `mRecycleBin` by layout id or inflated, and each is tagged with that id so the next bind can
 * return it to the bin. Callers set `needTotalLine`, `pageName`, `mRecycleBin`, `pageLifecycle`
 * and `commentLineClickAction` before assigning `post`, because the setter and the row builders
 * read them. Row taps run `commentLineClickAction` and log feed events, and like taps go to
 * `CommentManager.likeComment`.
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
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.CommentLogHelper
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.comment.list.CommentHolderDelegate
import com.ss.android.evvidex.comment.rich.CommentRichTextView
import com.ss.android.evvidex.comment.rich.GifContainerView
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.ui.tools.RecycleBin

import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0

import rx.functions.Action1

class CirclePostHotCommentView : LinearLayout {
    /**
     * True once the count line has been added during the current bind; the `post` setter resets it
     * and uses it in the final visibility decision.
     */
    private var mShowTotalLine: Boolean = false
    // 用于统计评论点击
    private val logTagName: String by lazy {
        // Lazy, so it is computed once on first access; if `pageLifecycle` is still null or not a
        // CircleFeedListFragment at that moment, the value stays "" for the life of this view.
        if (pageLifecycle is CircleFeedListFragment)
            (pageLifecycle as CircleFeedListFragment).mTagName
        else ""
    }

    /**
     * Fallback author name used for comment rows whose author is null.
     */
    private val defaultUserName: String

    /**
     * Every constructor starts the view hidden and vertical, so rows stack and nothing shows until
     * the `post` setter finds something to display.
     */
    constructor(context: Context) : super(context) {
        defaultUserName = context.getString(R.string.ss_hot_comment)
        visible = false
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        defaultUserName = context.getString(R.string.ss_hot_comment)
        visible = false
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        defaultUserName = context.getString(R.string.ss_hot_comment)
        visible = false
        orientation = VERTICAL
    }

    private var mCommentDelegate : CommentHolderDelegate? = null
    /**
     * Created on first use by the best-comment row and then reused for every later bind.
     */
    private fun getCommentDelegate(): CommentHolderDelegate {
        if (mCommentDelegate == null) {
            mCommentDelegate = CommentHolderDelegate(this)
        }
        return mCommentDelegate!!
    }

    /**
     * 是否需要显示 "查看全部 N 条评论"
     */
    var needTotalLine: Boolean = false
    var pageName = ""
    /**
     * Falls back to an empty string when there is no lifecycle or the lifecycle maps to no page
     * refer.
     */
    val pageRefer: String
        get() {
            return EvviDexMethod.pageLifecycleToPageRefer(pageLifecycle)?.pageRefer
                    ?: ""
        }
    var post: PostCard? = null
        set(post) {
            // The order matters: current children are handed back to the recycle bin before
            // removeAllViews, keyed by the layout id stored in their tag. Children without an Int
            // tag are simply dropped.
            field = post
            val recycleBin = mRecycleBin
            if (recycleBin != null) {
                val childCount = childCount
                for (i in 0 until childCount) {
                    val childAt = getChildAt(i)
                    val tag = childAt.getTag(R.id.cache_layout_res_id)
                    if (tag is Int) {
                        recycleBin.put(tag, childAt)
                    }
                }
            }
            removeAllViews()
            mShowTotalLine = false
            if (post != null) {
                // A null list, meaning nothing is cached for this post, hides the whole block.
                val commentList = CommentList.query(CommentListEntry.fromPost(post))
                if (commentList != null) {
                    //插入一条评论总数条
                    if (needTotalLine) {
                        appendCountLine(commentList.totalCommentCount)
                    }
                    // A value of 0 means no pinned comment; otherwise it holds the pinned id so
                    // the loop below does not render that comment a second time.
                    var topHotCommentId: Long = 0
                    // Only the first hot comment can be pinned, and ids of 0 or below are ignored.
                    if (commentList.hotComments.isNotEmpty() && commentList.hotComments[0] > 0) {
                        val newComment = Comment.query(commentList.hotComments[0])
                        //热评中列出的第一条若是最热评论，则单独处理为置顶条
                        if (newComment != null && "hottest" == newComment.noteType) {
                            topHotCommentId = newComment.noteId
                            appendBestCommentLine(newComment, post)
                        }
                    }
                    var commentLineInserted = false
                    //若不是发现推荐tab
                    if (pageName != PageNameUtils.getName(FindFragment::class.java)) {
                        for (commentId in commentList.hotComments) {
                            if (commentId != topHotCommentId) {
                                var model = Comment.query(commentId)
                                if (model != null) {
                                    commentLineInserted = true
                                    appendCommentLine(model, post)
                                    //插入二级评论
                                    for (subCommentId in model.hotChildren) {
                                        val subComment = Comment.query(subCommentId)
                                        // A reply is shown only when its id is positive, it is
                                        // found in the cache and it has an author.
                                        if (subComment != null && subCommentId > 0L) {
                                            if (subComment.author != null) {
                                                appendSubCommentLine(model, subComment, post)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // For example, with no pinned comment, no rows added and a total count of 0,
                    // all three terms are false and the block stays hidden.
                    visible = topHotCommentId > 0 || commentLineInserted || mShowTotalLine
                } else {
                    visible = false
                }
            } else {
                visible = false
            }
        }

    /**
     * The visibility set here is provisional; the `post` setter recomputes it after all rows are
     * added.
     */
    private fun appendCountLine(totalCount: Int) {
        if (totalCount > 0) {
            val layoutResId = R.layout.layout_post_hot_comment_count_line
            val commentCountLine = getFromCacheOrInit(layoutResId) as TextView
            commentCountLine.text = context.getString(R.string.check_all_n_comments, totalCount)
            commentCountLine.setTextColor(colorForCheckAllLine)
            // Tapping "view all" runs the same action as tapping a comment row, and does nothing
            // if no action is set.
            commentCountLine.setOnClickListener(OnClickListener { v ->
                if (commentLineClickAction != null) {
                    commentLineClickAction!!.action()
                }
            })
            addView(commentCountLine)
            mShowTotalLine = true
            visible = true
        } else {
            visible = false
        }
    }

    /**
     * Reuses a pooled view for this layout when one exists, otherwise inflates with this view as
     * parent only for layout params; the caller must addView it. The tag written here is what lets
     * the `post` setter recycle it.
     */
    private fun getFromCacheOrInit(layoutResId: Int): View {
        val recycleBin = mRecycleBin
        var result : View? = null
        result = recycleBin?.get(layoutResId)
        if (result == null) {
            result = LayoutInflater.from(context).inflate(layoutResId,this, false)
        }
        // 记录布局 id，回收时按此放回 RecycleBin
        result?.setTag(R.id.cache_layout_res_id, layoutResId)
        return result!!
    }

    /**
     * Tags the name view with the expected name and posts the width calculation until after
     * layout, when measured widths are known. If the row is rebound to another name before the
     * posted block runs, the tag check makes that block do nothing.
     */
    private fun updateBestCommentUserNameView(container: View, name: String, item: Comment) {
        val nameView = container.findViewById<View>(R.id.tv_hot_comment_user_name) as TextView
        nameView.setTag(R.id.comment_user_name, name)
        nameView.post {
            val checkName = nameView.getTag(R.id.comment_user_name)
            if (checkName != null && checkName is String && checkName == name) {
                //宽度限制
                val measureText = nameView.paint.measureText(name)
                val containerWidth = container.measuredWidth
                val rightIconWidth = UiUtils.dip2Px(context.applicationContext, 41f)
                val likeView = container.findViewById<View>(R.id.tv_hot_comment_like)
                val likeWidth = likeView.measuredWidth
                val hotCommentIcon = container.findViewById<View>(R.id.iv_hot_comment)
                val hotCommentIconWidth = hotCommentIcon.measuredWidth

                val identifyView = container.findViewById<TextView>(R.id.circle_hot_comment_tv_user_identify)
                var identifyWidth = 0f
                val authorText = item.authorOrAuthorReply(post?.author_id)
                if (authorText.isNotBlank()) {
                    identifyView.visible = true
                    identifyView.text = authorText
                    // The identity label width is estimated as 13dp per character, so a
                    // two-character label reserves 26dp.
                    identifyWidth = authorText.length * UiUtils.dip2Px(context.applicationContext, 13f).toFloat()
                    val layoutParams1 = identifyView.layoutParams
                    layoutParams1.width = identifyWidth.toInt()
                    identifyView.layoutParams = layoutParams1
                } else {
                    identifyView.visible = false
                }

                // For example, a 1000px container minus 123px (41dp at density 3), a 100px like
                // view, a 120px avatar and no identity label leaves 657px. A name measuring 700px
                // is clamped to 657px, while a 500px name keeps WRAP_CONTENT.
                val maxWidth = containerWidth - rightIconWidth - likeWidth - hotCommentIconWidth - identifyWidth
                val layoutParams = nameView.layoutParams
                if (measureText > maxWidth) {
                    layoutParams.width = maxWidth.toInt()
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                nameView.layoutParams = layoutParams
            }
        }
    }

    private fun appendBestCommentLine(item: Comment?, post: PostCard) {
        // Without a lifecycle no pinned row is built, since image loading and the comment dialog
        // both need it.
        val pageLifecycle = this.pageLifecycle ?: return

        if (item == null) {
            return
        }

        val layoutResId = R.layout.circle_feed_post_hot_comment
        val container = getFromCacheOrInit(layoutResId)
        val pivAvatar = container.findViewById<AvatarImageView>(R.id.iv_hot_comment)
        val bestCommentItemIvCommentImage = container.findViewById<GifContainerView>(R.id.comment_item_riv_comment_image)
        // The "liked by author" badge shows only when the post author liked the comment and did
        // not write it.
        val isUserLiked = item.authorLiked && post.author_id != item.authorId
        val bestCommentItemTvUserLiked = container.findViewById<View>(R.id.best_comment_item_tv_user_liked)
        bestCommentItemTvUserLiked.visible = isUserLiked

        val tvGifGuideTag = container.findViewById<TextView>(R.id.tv_gif_guide_tag)
        //控制表情引导图是否显示
        getCommentDelegate().updateCommentImage(pageLifecycle, bestCommentItemIvCommentImage, item, null)
        val remoteImages = item.remoteImages
        // The GIF guide tag needs three things: the first remote image has is_joker set, the image
        // view is still visible after the delegate update, and the shared-pref flag is set.
        if (null != remoteImages && remoteImages.isNotEmpty() && remoteImages.first().is_joker) {
            val visibility = bestCommentItemIvCommentImage.visible && SharedPrefTipUtils.showGifGuideTag

            tvGifGuideTag.visible = visibility
        } else {
            tvGifGuideTag.visible = false
        }
        // An empty `logTagName` logs the tap under "feed", otherwise under "circle_feed". The tap
        // then opens the comment dialog for this post, replying to this comment and going straight
        // to the GIF panel.
        tvGifGuideTag.setOnClickListener {
            if (logTagName.isEmpty()) {
                ButtonClickLogHelper.clickGifGuideBar("feed")
            } else {
                ButtonClickLogHelper.clickGifGuideBar("circle_feed")
            }
            //打开评论框并直接进入表情面板
            pageLifecycle.toDialogFactory()?.showCreateCommentDialog(pageLifecycle, rootView,
                    SubmitCommentParam.Builder().withPost(this@CirclePostHotCommentView.post).withComment(item).directToGif(true))
        }
        val author = item.author
        if (null != author) {
            val userName = author.name
            val tvHotCommentUserName = container.findViewById<TextView>(R.id.tv_hot_comment_user_name)
            tvHotCommentUserName?.text = userName
            pivAvatar.updateItem(pageLifecycle, author.icon, author.verifications, author.verificationList)
            val authorName = author.name
            updateBestCommentUserNameView(container, authorName, item)
        } else {
            // With no author, the name is blanked and the avatar's image request is cleared, so a
            // recycled row does not keep the previous author's name or picture.
            val tvHotCommentUserName = container
                    .findViewById<TextView>(R.id.tv_hot_comment_user_name)
            tvHotCommentUserName?.text = ""
            val requests = ImageLoaderUtils.genGlideRequests(pageLifecycle, pivAvatar.context)
            requests?.clear(pivAvatar.ivAvatar)
        }

        addFavoriteListener(container, R.id.tv_hot_comment_like, item, post)
        val tvHotCommentContent = container.findViewById<CommentRichTextView>(R.id.tv_hot_comment_content)
        val commentContent = item.content
        tvHotCommentContent?.text = commentContent
        tvHotCommentContent.visible = commentContent.isNotBlank()
        // The rich-text listener and the four noDoubleClick handlers below all lead to
        // onBestCommentClick, so a tap anywhere on the pinned row behaves the same.
        tvHotCommentContent.setRichTextClickListener(CommentRichTextView.RichTextClickListener {
            onBestCommentClick(post)
        })
        addView(container)

        // 防重复点击：热评点击
        container.noDoubleClick(Action1 {
            onBestCommentClick(post)
        })
        tvHotCommentContent.noDoubleClick(Action1 {
            onBestCommentClick(post)
        })
        container.findViewById<TextView>(R.id.tv_hot_comment_user_name)?.apply {
            noDoubleClick(Action1 {
                onBestCommentClick(post)
            })
        }
        pivAvatar.noDoubleClick(Action1 {
            onBestCommentClick(post)
        })
    }

    /**
     * Runs the row click action, then logs a "hot_comment" feed click and a best-comment click
     * with the current page refer and tag name. It does nothing without a lifecycle.
     */
    private fun onBestCommentClick(post: PostCard) {
        val pageLifecycle = this.pageLifecycle
        if (pageLifecycle != null) {
            internalAppendCommentLine()
            FeedLogHelper.feedContentBtnClickAction(post.post_id, pageName, pageRefer, "hot_comment")
            pageLifecycle.toPageRefer()?.let {
                CommentLogHelper.clickBestCommentInFlow(it.pageRefer, it.pageName, this.post?.post_id, logTagName)
            }
        }
    }

    /**
     * Renders a single-line comment as "name: content". For the name "Ann" the prefix is "Ann: "
     * (length 5): characters 0–5 get the username color and bold, and 5 to the end get the comment
     * color.
     */
    private fun appendCommentLine(item: Comment, post: PostCard) {
        val layoutResId = R.layout.circle_feed_list_post_item_footer_comment
        val container = getFromCacheOrInit(layoutResId)
        val tvPostHotComment = container
                .findViewById<CommentRichTextView>(R.id.tv_post_hot_comment)
        val name = item.author?.name ?: defaultUserName
        val commentPrefix = "$name$mBlankSpace"
        val content = SpannableStringBuilder(commentPrefix)
        content.append(PostHotCommentView.decorateFakeCommentByImage(item))
        content.setSpan(ForegroundColorSpan(colorForUsername), 0, commentPrefix.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        content.setSpan(StyleSpan(Typeface.BOLD), 0, commentPrefix.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        content.setSpan(ForegroundColorSpan(colorForComment), commentPrefix.length, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvPostHotComment?.text = content
        tvPostHotComment.setRichTextClickListener(CommentRichTextView.RichTextClickListener {
            internalAppendCommentLine()
            FeedLogHelper.feedContentBtnClickAction(post.post_id, pageName, pageRefer, "comment_area")
        })

        container.noDoubleClick(Action1 {
            internalAppendCommentLine()
            FeedLogHelper.feedContentBtnClickAction(post.post_id, pageName, pageRefer, "comment_area")
        })
        addFavoriteListener(container, R.id.tv_comment_like, item, post, R.id.fl_comment_like)
        addView(container)
    }

    /**
     * Renders a reply as "<reply author>回复<parent author>: <content>". With "Bob" replying to
     * "Ann", "Bob" covers 0–3 in bold, "回复" covers 3–5 in comment color, "Ann: " covers 5–10 in
     * bold, and the rest is in comment color.
     */
    private fun appendSubCommentLine(parent: Comment, item: Comment, post: PostCard) {
        val layoutResId = R.layout.circle_feed_list_post_item_footer_comment
        val container = getFromCacheOrInit(layoutResId)
        val tvPostHotComment = container
                .findViewById<CommentRichTextView>(R.id.tv_post_hot_comment)
        val subCommentAuthor = item.author?.name ?: defaultUserName
        val content = SpannableStringBuilder(subCommentAuthor)
        val parentCommentAuthor = parent.author?.name ?: defaultUserName
        var start = 0
        content.setSpan(ForegroundColorSpan(colorForUsername), start, subCommentAuthor.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        content.setSpan(StyleSpan(Typeface.BOLD), start, subCommentAuthor.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        start = content.length
        content.append(mReplySpace)
        content.setSpan(ForegroundColorSpan(colorForComment), start, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        start = content.length
        content.append(parentCommentAuthor)
        content.append(mBlankSpace)
        content.setSpan(ForegroundColorSpan(colorForUsername), start, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        content.setSpan(StyleSpan(Typeface.BOLD), start, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        start = content.length
        content.append(PostHotCommentView.decorateFakeCommentByImage(item))
        content.setSpan(ForegroundColorSpan(colorForComment), start, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvPostHotComment?.text = content

        tvPostHotComment.setRichTextClickListener(CommentRichTextView.RichTextClickListener {
            internalAppendCommentLine()
            FeedLogHelper.feedContentBtnClickAction(post.post_id, pageName, pageRefer, "comment_area")
        })
        container.noDoubleClick(Action1 {
            internalAppendCommentLine()
            FeedLogHelper.feedContentBtnClickAction(post.post_id, pageName, pageRefer, "comment_area")
        })

        addFavoriteListener(container, R.id.tv_comment_like, item, post, R.id.fl_comment_like)
        addView(container)
    }

    /**
     * Shows the current like state, then attaches the tap to the larger area
     * `clickedCommentLikeId` when it is positive, otherwise to the count text. The like event is
     * logged only when the comment is not yet liked, but likeComment is called in both cases.
     */
    private fun addFavoriteListener(commentView: View, ivCommentLikeId: Int, commentModel: Comment, postCard: PostCard, clickedCommentLikeId: Int = -1) {
        val tvCommentLike = commentView.findViewById<View>(ivCommentLikeId) as TextView
        updateCommentLike(tvCommentLike, commentModel.liked, commentModel.likes)
        val likeView = if (clickedCommentLikeId > 0) commentView.findViewById<View>(clickedCommentLikeId) else null
        (likeView ?: tvCommentLike).noDoubleClick(Action1 {
            if (pageLifecycle != null) {
                if (!commentModel.liked) {
                    // 赞评论有埋点
                    if (null == postCard.circleTag && pageName != PageNameUtils.getName(FindFragment::class.java)) {
                        FeedLogHelper.feedRecommendEventForPost(postCard, "action_like_comment", pageName)
                    } else {
                        FeedLogHelper.circleRecommendEvent(postCard, "action_like_comment", pageName)
                    }
                }
                CommentManager.instance().likeComment(pageLifecycle!!, commentModel.noteId, postCard, null)
            }
        })
    }

    /**
     * The icon reflects the liked flag, and the count text is left blank when the number is 0 or
     * below.
     */
    private fun updateCommentLike(tvCommentLike: TextView, isLike: Boolean, number: Int) {
        if (isLike) {
            tvCommentLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_comment_like_ok, 0)
        } else {
            tvCommentLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_comment_like_not, 0)
        }

        tvCommentLike.text = if (number > 0) number.toString() else ""
    }

    /**
     * Shared pool of row views keyed by layout id; when null, rows are inflated on every bind and
     * dropped afterwards.
     */
    var mRecycleBin: RecycleBin<View>? = null

    var pageLifecycle: PageLifecycle? = null
    /**
     * Run for taps on the count line and on comment rows; when null, those taps only log.
     */
    var commentLineClickAction: Action0? = null
    /**
     * `mBlankSpace` separates an author name from the comment text, and `mReplySpace` is placed
     * between a reply's author and the parent author.
     */
    private val mBlankSpace: String = ": "
    private val mReplySpace = "回复"

    /**
     * Usernames and comment text share one color and are told apart only by the bold span applied
     * to names.
     */
    private val colorForUsername = Color.parseColor("#222200")
    private val colorForComment = Color.parseColor("#222200")
    private val colorForCheckAllLine = Color.parseColor("#999999")

    /**
     * Runs `commentLineClickAction` when it is set and does nothing otherwise.
     */
    private fun internalAppendCommentLine() {
        if (commentLineClickAction != null) {
            commentLineClickAction!!.action()
        }
    }
}
