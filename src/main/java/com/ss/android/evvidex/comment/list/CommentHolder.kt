/*
 * Binds one comment, looked up by id, into a list row: author line, rich content with optional
 * GIF, like state, the author-liked badge and up to four reply rows built from pooled child views.
 * updateView stores the page lifecycle, comment, post or video and flags in fields, then runs the
 * section updaters in a fixed order; all of them read those fields, so they rely on a bind that
 * found its comment. Taps on the name, content, root, reply button and GIF tag lead to
 * onCommentClick, which finds the enclosing CommentListView and opens the create-comment dialog.
 * Long presses go to a lazily built CommentMoreAction.
 */
package com.ss.android.evvidex.comment.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.comment.rich.CommentRichTextView
import com.ss.android.evvidex.comment.rich.GifContainerView
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.main.model.HomeTabModel

import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0

import rx.functions.Action1

class CommentHolder : BaseViewHolder {

    /**
     * Outside hooks. They run before the holder's own handling, and each bind copies them onto the
     * delegate and every reply holder, so they must be assigned before updateView to take effect.
     */
    var commentClickAction: Action0? = null
    var userClickAction: Action0? = null
    var likeClickAction: Action0? = null
    var longClickAction: Action0? = null
    /**
     * These lateinit fields are set only by updateView after the comment lookup succeeds; any
     * updater or click handler used before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mLifecycle: PageLifecycle
    private lateinit var mComment: Comment
    private var mPost: PostCard? = null
    private var mVideo: VideoCard? = null
    private var mIsParentCommentList: Boolean = true
    /**
     * Written by updateChildren and read by updateContent to decide whether the hot-comment bottom
     * space shows, so updateChildren must run first.
     */
    private var mHasAttachedChild: Boolean = false
    private var mIsDark: Boolean = false
    private var mHomeTabModel: HomeTabModel? = null

    private val mRootView: ViewGroup by bind(itemView, R.id.comment_item_layout)
    private val mAvatarView: AvatarImageView by bind(itemView, R.id.iv_avatar)
    private val mNameView: TextView by bind(itemView, R.id.tv_name)
    private val mUserIdentifyView: TextView by bind(itemView, R.id.comment_item_tv_user_identify)
    private val mRightTopLayout: ViewGroup by bind(itemView, R.id.ll_like)
    private val mLikeTextView: TextView by bind(itemView, R.id.tv_like)
    private val mLikeImageView: ImageView by bind(itemView, R.id.iv_like)
    private val mContentView: CommentRichTextView by bind(itemView, R.id.tv_content)
    private val mTimeView: TextView by bind(itemView, R.id.tv_time)
    private val mAuthorLikeView: TextView by bind(itemView, R.id.comment_item_tv_user_liked)
    private val mHotSpace: Space by bind(itemView, R.id.comment_item_s_bottom_hot_space)
    private val mIpLocation: TextView by bind(itemView, R.id.comment_ip_location)
    private val mCommentImageView: GifContainerView by bind(itemView, R.id.comment_item_fl_gif_image_container)
    private val mChildrenContainer: ViewGroup by bind(itemView, R.id.ll_reply)
    /**
     * Reply views detached from mChildrenContainer wait here until resolveChildHolder reuses them,
     * which saves inflating on every rebind.
     */
    private val mChildViewPool: ArrayList<View> by lazy { ArrayList<View>() }
    private val mBestCommentIcon: View by bind(itemView, R.id.iv_hot_comment)
    /**
     * 15dp side margin for hottest comments, converted to pixels once on first use.
     */
    private val mBestCommentMargin: Int by lazy { UiUtils.dip2Px(EvviDexApplication.instance(), 15F).toInt() }
    private val mGifGuideTagView: LinearLayout by bind(itemView, R.id.tv_gif_guide_tag)
    private val mGifGuideTagTextView: TextView by bind(itemView, R.id.tv_gif_guide_tag_text)
    private val mReplyComment: TextView by bind(itemView, R.id.tv_reply_comment)

    private val mCommentDelegate by lazy { CommentHolderDelegate(mRootView) }

    /**
     * Built on the first long press from mLifecycle, mPost, mVideo and longClickAction as they are
     * at that moment; later binds of this holder keep the same instance. Replies get the inverted
     * list flag.
     */
    private val mMoreAction by lazy {
        CommentMoreAction(
            mLifecycle,
            CommentListEntry.from(mPost, mVideo),
            !mIsParentCommentList,
            longClickAction
        )
    }

    constructor(v: View) : super(v)

    fun updateView(
        lifecycle: PageLifecycle,
        commentId: Long,
        post: PostCard?,
        video: VideoCard?,
        isParentCommentList: Boolean,
        homeTabModel: HomeTabModel? = null,
        isDark: Boolean = false
    ) {
        mHomeTabModel = homeTabModel
        // An unknown id returns here, so the row keeps the previous comment's views, while
        // mHomeTabModel has already been replaced.
        val comment = Comment.query(commentId) ?: return
        mLifecycle = lifecycle
        mComment = comment
        mPost = post
        mVideo = video
        mIsParentCommentList = isParentCommentList
        mIsDark = isDark
        // The delegate gets a copy of the current hooks, so hooks reassigned after this bind reach
        // it only on the next updateView.
        mCommentDelegate.userClickAction = userClickAction
        mCommentDelegate.likeClickAction = likeClickAction

        mReplyComment.noDoubleClick({ this@CommentHolder.onCommentClick() })
        updateRootView()
        updateUserView()
        // Reads the name text that updateUserView just set, so it must follow that call.
        updateAuthorReplyIconView()
        updateCommentLike()
        // Must precede updateContent, which reads mHasAttachedChild.
        updateChildren()
        updateContent()
        updateAuthorLiked()
    }

    private fun updateRootView() {
        mRootView.setBackgroundColor(
            if (mIsDark) {
                Color.BLACK
            } else {
                Color.WHITE
            }
        )
    }

    private fun updateUserView() {
        // With no author, the whole user row is left as the previous bind set it.
        mComment.author?.let { user ->
            mAvatarView.updateItem(
                mLifecycle,
                user.icon,
                user.verifications,
                user.verificationList
            )
            mAvatarView.noDoubleClick({
                this.userClickAction?.action()
                mCommentDelegate.gotoUserHomePage(mLifecycle, user)
            })

            mCommentDelegate.updateUserNameText(mLifecycle, mComment, mNameView, mIsDark)
            mNameView.noDoubleClick({ this.onCommentClick() })

            mNameView.setOnLongClickListener { mMoreAction.action(mComment); true }
            val ipLocation: String? = mComment.author?.location
            // The location is shown only when non-empty; the text is a leading bar plus the
            // formatted resource string.
            if (!ipLocation.isNullOrEmpty()) {
                mIpLocation.setVisible(true)
                mIpLocation.text =
                    "| " + getResourceString(R.string.tc_ip_location).format(user.location)
            } else {
                mIpLocation.setVisible(false)
            }
        }
    }

    private fun updateContent() {
        mCommentDelegate.updateContent(
            mLifecycle, mComment, mContentView,
            mCommentImageView, mTimeView, mMoreAction, mHomeTabModel, mIsDark
        )

        if (mComment.remoteImages.isNullOrEmpty()) {
            mGifGuideTagView.setVisible(false)
        } else {
            // Only the first remote image decides the tag. It also needs the image container
            // already made visible by the delegate call above and the stored tip flag.
            if (mComment.remoteImages[0].is_joker) {
                mGifGuideTagView.setVisible(
                    mCommentImageView.getVisible() &&
                            SharedPrefTipUtils.showGifGuideTag
                )
            } else {
                mGifGuideTagView.setVisible(false)
            }
        }
        if (mIsDark) {
            mGifGuideTagTextView.setTextColor(itemView.resources.getColor(R.color.white_60))
            mGifGuideTagTextView.background =
                itemView.resources.getDrawable(R.drawable.comment_user_liked_rounded_bkg_dark)
        } else {
            mGifGuideTagTextView.setTextColor(itemView.resources.getColor(R.color.gray_9b))
            mGifGuideTagTextView.background =
                itemView.resources.getDrawable(R.drawable.comment_user_liked_rounded_bkg)
        }

        mContentView.setOnLongClickListener { mMoreAction.action(mComment); true }
        mRootView.setOnLongClickListener { mMoreAction.action(mComment); true }

        mGifGuideTagView.setOnClickListener {
            onCommentClick(directToGif = true)
            // The page name picks the log label: the comment list, the sub-comment list, or
            // anything else reported as the detail page.
            when (mLifecycle.toPageRefer()?.pageName) {
                "page_comment_list" -> ButtonClickLogHelper.clickGifGuideBar("comment_list")
                "page_comment" -> ButtonClickLogHelper.clickGifGuideBar("sub_comment_list")
                else -> ButtonClickLogHelper.clickGifGuideBar("detail_page")
            }
        }

        mContentView.setRichTextClickListener(CommentRichTextView.RichTextClickListener {
            onCommentClick()
        })

        mRootView.noDoubleClick({ this.onCommentClick() })

        val layoutParams = mRootView.layoutParams
        // Margins change only when the root sits directly in a RecyclerView; otherwise the params
        // are handed back unchanged.
        if (layoutParams is RecyclerView.LayoutParams) {
            if (mComment.noteType == "hottest") {
                mBestCommentIcon.setVisible(true)
                // For the hottest comment this background replaces the plain color updateRootView
                // set. The spacer shows only when reply rows were attached in updateChildren.
                mRootView.setBackgroundResource(if (mIsDark) R.drawable.bg_hot_comment_dark else R.drawable.bg_hot_comment)
                mHotSpace.setVisible(mHasAttachedChild)
                layoutParams.setMargins(mBestCommentMargin, 0, mBestCommentMargin, 0)
            } else {
                mBestCommentIcon.setVisible(false)
                mRootView.setBackgroundColor(
                    if (mIsDark) {
                        Color.BLACK
                    } else {
                        Color.WHITE
                    }
                )

                mHotSpace.setVisible(false)
                layoutParams.setMargins(0, 0, 0, 0)
            }
        }
        // Reassigning the params asks for a new layout so the margin change takes effect.
        mRootView.layoutParams = layoutParams
    }

    // 点击评论弹出评论框
    private fun onCommentClick(content: String = "", directToGif: Boolean = false) {
        // The hook fires even for a comment still being published, which then only shows a toast.
        this.commentClickAction?.action()
        if (!mComment.isFake) {
            // 递归出 CommentListView
            var parent: ViewParent? = mRootView.parent
            // Walks up the view parents until a CommentListView is found. A row outside one ends
            // the click silently after the hook.
            while (parent != null && parent !is CommentListView) {
                parent = parent.parent
            }

            if (parent == null || parent !is CommentListView) return

            val view = parent
            // The list's scroll target is set before the dialog opens, so the list can scroll to
            // this comment.
            view.clickScrollParam.enable = true // 设置滚动参数
            view.clickScrollParam.clickCommentId = mComment.noteId // 设置点击评论
            val submitCommentParam = SubmitCommentParam.Builder()
                .withPost(mPost)
                .withVideo(mVideo)
                .withComment(mComment)
                .withText(content)
                .directToGif(directToGif)
            // If the lifecycle yields no dialog factory, no dialog appears, but the scroll
            // parameters stay enabled.
            mLifecycle.toDialogFactory()?.showCreateCommentDialog(
                mLifecycle,
                itemView,
                submitCommentParam,
                parent
            )
        } else {
            ToastUtils.show(R.string.comment_is_publishing_please_wait)
        }
    }

    fun updateAuthorLiked() {
        if (mIsDark) {
            mAuthorLikeView.setTextColor(itemView.resources.getColor(R.color.white_60))
            mAuthorLikeView.background =
                itemView.resources.getDrawable(R.drawable.comment_user_liked_rounded_bkg_dark)
        } else {
            mAuthorLikeView.setTextColor(itemView.resources.getColor(R.color.gray_9b))
            mAuthorLikeView.background =
                itemView.resources.getDrawable(R.drawable.comment_user_liked_rounded_bkg)
        }
        val isVisible =
            when {
                // The badge hides when the liker is the content's own author. For example, a post
                // with author_id "42" and a comment whose authorId is "42" shows nothing. For
                // videos the numeric siteId is turned into a string before comparing.
                mPost != null -> mComment.authorLiked && mPost?.author_id != mComment.authorId
                mVideo != null -> mComment.authorLiked && mVideo?.author != null &&
                        mVideo!!.author!!.siteId.toString() != mComment.authorId
                else -> false
            }
        mAuthorLikeView.setVisible(isVisible)
    }

    fun updateGifGuideView() {
        mGifGuideTagView.setVisible(false)
    }

    fun updateChildren() {
        // Reset on each bind so a non-parent list never shows the hot spacer.
        mHasAttachedChild = false
        if (mIsParentCommentList) {
            mChildrenContainer.setVisible(true)

            // Every current reply view goes back into the pool before the container is cleared,
            // and resolveChildHolder then draws from the pool.
            val childCount = mChildrenContainer.childCount
            (0 until childCount).forEach {
                mChildViewPool.add(mChildrenContainer.getChildAt(it))
            }
            mChildrenContainer.removeAllViews()
            var hasMoreReply = false
            // Traces: 5 head ids with childCount 10 bind indices 0–2 as plain rows and index 3 as
            // the "more" row, then stop, giving 4 rows. With 2 head ids and childCount 10 the loop
            // binds 2 rows, and the block below adds a "more" row.
            for ((index, cid) in mComment.headChildren.withIndex()) {
                val holder = resolveChildHolder()
                when {
                    index < 3 -> {
                        mHasAttachedChild = true
                        holder.updateView(
                            mLifecycle,
                            mComment,
                            cid,
                            mPost,
                            mVideo,
                            false,
                            mHomeTabModel
                        )
                    }
                    index == 3 -> {
                        hasMoreReply = true
                        mHasAttachedChild = true
                        holder.updateView(mLifecycle, mComment, cid, mPost, mVideo, true, mHomeTabModel)
                        break
                    }
                    else -> break
                }
            }

            // A "more" row is added when replies exceed three but the loop did not reach index 3.
            // It uses the last head id, or -1 if none were loaded; for example, no head ids and
            // childCount 5 give a single "more" row with id -1.
            if (mComment.childCount > 3 && !hasMoreReply) {
                val holder = resolveChildHolder()
                mHasAttachedChild = true
                holder.updateView(
                    mLifecycle,
                    mComment,
                    if (mComment.headChildren.isEmpty()) -1 else mComment.headChildren.last(),
                    mPost,
                    mVideo,
                    true,
                    mHomeTabModel
                )
            }
        } else {
            // The container is only hidden here, not cleared or pooled.
            mChildrenContainer.setVisible(false)
        }
    }

    private fun resolveChildHolder(): CommentChildHolder {
        val view: View = if (mChildViewPool.isNotEmpty()) {
            // Taking from the end of the list avoids shifting the remaining pooled views.
            mChildViewPool.removeAt(mChildViewPool.lastIndex)
        } else {
            val context = itemView.context
            // Inflated without a parent because the next step adds it to the container.
            LayoutInflater.from(context.applicationContext).inflate(R.layout.layout_comment_list_reply_cell, null)
        }

        // Rows are appended, so their display order is the order of resolveChildHolder calls.
        mChildrenContainer.addView(view)

        var holder = mChildrenContainer.getTag(R.id.comment_child_holder)
        if (holder == null || holder !is CommentChildHolder) {
            holder = CommentChildHolder(view, mIsDark)
            view.setTag(R.id.comment_child_holder, holder)
        }

        // Hooks are reassigned on every call, so a reused row gets this holder's current hooks.
        holder.commentClickAction = this.commentClickAction
        holder.userClickAction = this.userClickAction
        holder.likeClickAction = this.likeClickAction
        holder.longClickAction = this.longClickAction

        return holder as CommentChildHolder
    }

    /**
     * Returns the holders tagged on the container's current children in display order; children
     * without a CommentChildHolder tag are skipped.
     */
    fun collectChildHolders(): MutableList<CommentChildHolder> {
        val childCount = mChildrenContainer.childCount
        val holders: MutableList<CommentChildHolder> = ArrayList()

        (0 until childCount).forEach {
            val tag = mChildrenContainer.getChildAt(it).getTag(R.id.comment_child_holder)
            if (tag != null && tag is CommentChildHolder) {
                holders.add(tag)
            }
        }

        return holders
    }

    // 适配昵称过长的问题
    fun updateAuthorReplyIconView() {
        val name = mNameView.text.toString()
        // The name is tagged so that the posted block can tell whether a newer bind has changed
        // the name in the meantime.
        mNameView.setTag(R.id.comment_user_name, name)
        // Posted so the measured widths read below come from a completed layout pass.
        mRootView.post {
            val tag = mNameView.getTag(R.id.comment_user_name)
            // A different name means a rebind happened after this post, so its measurements are
            // dropped.
            if (tag !is String || tag != name) return@post
            val nameWidth = mNameView.paint.measureText(name)
            val rootWidth = mRootView.measuredWidth
            // 42dp reserved for the like area.
            val likeWidth = itemView.context.let {
                UiUtils.dip2Px(
                    it.applicationContext,
                    42F
                )
            }

            val modifyWidth = mRightTopLayout.measuredWidth
            val avatarWidth = mAvatarView.measuredWidth
            var identifyWidth = 0F
            val author = if (mPost != null) {
                mPost?.author_id ?: ""
            } else {
                mVideo?.author?.siteId?.toString() ?: ""
            }
            // A blank label hides the identity tag and counts as zero width.
            val authorReplyTag = mComment.authorOrAuthorReply(author)
            with(mUserIdentifyView) {
                if (authorReplyTag.isNotBlank()) {
                    setVisible(true)
                    mUserIdentifyView.text = authorReplyTag
                    // Width is estimated as characters × 13dp; a 2-character label at density 3
                    // gives 2 × 39 = 78px.
                    identifyWidth = authorReplyTag.length *
                            itemView.context.let {
                                UiUtils.dip2Px(EvviDexApplication.instance(), 13F)
                            }
                    val textLayoutParams = layoutParams
                    textLayoutParams.width = identifyWidth.toInt()
                    layoutParams = textLayoutParams
                } else {
                    setVisible(false)
                }
            }

            // Example: root 1080, like 126, right-top 150, avatar 120 and identity 78 leave 606px.
            // A name measuring 700px is clamped to 606, and one measuring 500px uses WRAP_CONTENT.
            val left = rootWidth - likeWidth - modifyWidth - avatarWidth - identifyWidth
            val nameParams = mNameView.layoutParams
            if (nameWidth > left) {
                nameParams.width = left.toInt()
            } else {
                nameParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            mNameView.layoutParams = nameParams
        }
    }

    fun updateCommentLike() {
        // Like icon and count are drawn by the shared delegate from the stored comment and its
        // post or video.
        mCommentDelegate.updateCommentLike(
            mLifecycle,
            mComment,
            mLikeImageView,
            mLikeTextView,
            mPost,
            mVideo,
            false
        )
    }
}
