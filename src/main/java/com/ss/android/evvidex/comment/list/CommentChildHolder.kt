/*
 * Binds one reply row under a parent comment, in one of two modes: a full reply row or a collapsed
 * summary row. updateView loads the reply by id, saves the page lifecycle, parent, post and video
 * in fields, then runs the matching update helpers. Both modes post a deferred width pass,
 * updateAuthorReplyIconView, that fits the name label beside the identity label, like area and
 * avatar. Taps open the parent's comment list dialog, and long presses on expanded rows open the
 * more-action menu. Several lateinit fields and lazy members are only usable after updateView has
 * run.
 */
package com.ss.android.evvidex.comment.list

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.comment.rich.CommentRichTextView
import com.ss.android.evvidex.comment.rich.GifContainerView
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.main.model.HomeTabModel
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0

/**
 * mIsDark picks white text over the gray resource or hex color in the collapse label, the name
 * color and the generated spans, and it is passed on to the delegate.
 */
class CommentChildHolder constructor(
        internal val mRootView: View,
        private val mIsDark: Boolean) {
    /**
     * Set only in updateView, so any click or helper that runs before the first bind throws on
     * this lateinit field.
     */
    internal lateinit var mLifecycle: PageLifecycle
    internal var mVideo: VideoCard? = null
    internal var mPost: PostCard? = null
    /**
     * Read inside the posted runnable, so the runnable uses the mode from the latest bind, not the
     * mode from when it was posted.
     */
    private var mCollapse = false
    private var mComment: Comment? = null
    /**
     * The parent supplies childCount and lastReplyUser for the collapsed label and noteId for the
     * comment list dialog.
     */
    private lateinit var mParent: Comment

    private val mNameView: TextView by lazy { mRootView.findViewById<TextView>(R.id.comment_reply_item_tv_name) }
    private val mAvatarView by lazy { mRootView.findViewById<AvatarImageView>(R.id.comment_reply_item_civ_avatar) }
    private val mContentView: CommentRichTextView by lazy { mRootView.findViewById<CommentRichTextView>(R.id.comment_reply_item_tv_content) }
    private val mCommentImageView: GifContainerView by lazy { mRootView.findViewById<GifContainerView>(R.id.comment_reply_item_riv_comment_image) }
    private val mTimeView: TextView by lazy { mRootView.findViewById<TextView>(R.id.comment_reply_item_tv_time) }
    private val mAuthorLikedView: View by lazy { mRootView.findViewById<View>(R.id.comment_reply_item_tv_author_liked) }
    private val mGifGuideView: LinearLayout by lazy { mRootView.findViewById<LinearLayout>(R.id.tv_gif_guide_tag) }
    private val mRightTopLayout: ViewGroup by lazy { mRootView.findViewById<ViewGroup>(R.id.comment_reply_item_ll_like) }
    private val mLikeImageView: ImageView by lazy { mRootView.findViewById<ImageView>(R.id.comment_reply_item_iv_like) }
    private val mLikeTextView by lazy { mRootView.findViewById<TextView>(R.id.comment_reply_item_tv_like) }
    private val mIpLocationTv by lazy { mRootView.findViewById<TextView>(R.id.comment_reply_ip_location) }

    internal val mCommentDelegate by lazy { CommentHolderDelegate(mRootView) }
    /**
     * Being lazy, this captures the lifecycle, the entry built from mPost and mVideo, and
     * longClickAction at its first use. Later binds with a different post or video do not rebuild
     * it.
     */
    internal val mMoreAction by lazy { CommentMoreAction(mLifecycle, CommentListEntry.from(mPost, mVideo), false, longClickAction) }
    private var mHomeTabModel: HomeTabModel? = null

    var userClickAction: Action0? = null
    var likeClickAction: Action0? = null
    var longClickAction: Action0? = null
    var commentClickAction: Action0? = null

    /**
     * collapse picks between the full reply row and the summary row. homeTabModel is only
     * forwarded to the content delegate.
     */
    fun updateView(lifecycle: PageLifecycle, parent: Comment, commentId: Long, post: PostCard?, video: VideoCard?, collapse: Boolean = false, homeTabModel: HomeTabModel? = null) {
        mHomeTabModel = homeTabModel
        val comment = Comment.query(commentId)
        mLifecycle = lifecycle
        mParent = parent
        mComment = comment
        mPost = post
        mVideo = video
        mCollapse = collapse

        // Holders can be rebound, so the expanded path undoes what updateCollapseView changed: it
        // clears the arrow drawable and shows the hidden views again.
        if (!collapse) {
            mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            setVisible(mContentView, true)
            setVisible(mCommentImageView, true)
            setVisible(mTimeView, true)
            setVisible(mRightTopLayout, true)
            setVisible(mAvatarView, true)
            // The delegate gets the callbacks as they are now, so callbacks assigned after this
            // bind reach it only on the next bind.
            mCommentDelegate.userClickAction = userClickAction
            mCommentDelegate.likeClickAction = likeClickAction
            updateUserView()
            updateAuthorReplyIconView()
            updateContentView()
            updateCommentLike()
            updateAuthorLike()
        } else
            updateCollapseView()

        // Runs on both paths, so a collapsed row also hides its identity label and resets the name
        // width.
        updateAuthorReplyIconView()
        updateIpLocation(comment)

        // Set after the branch, so a collapsed row also opens the comment list when tapped.
        mRootView.noDoubleClick(rx.functions.Action1 {
            onCommentClick()
        })
        mContentView.setRichTextClickListener(CommentRichTextView.RichTextClickListener { onCommentClick() })
    }

    /**
     * Turns the row into a summary: one label with the last replier plus the total reply count,
     * and the replier's avatar if there is one.
     */
    private fun updateCollapseView() {
        // Falls back to this reply's own author when the parent has no lastReplyUser. The avatar
        // is hidden only if both are null.
        val lastReplyUser = mParent.lastReplyUser ?: mComment?.author
        val targetUserName = lastReplyUser?.name ?: ""
        val replyMsg = "共${mParent.childCount}条回复"

        // Shows a trailing arrow on the name view. The expanded path clears it.
        mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0)
        if (lastReplyUser != null) {
            mNameView.text = generateMoreRepliesString(targetUserName, "等人", replyMsg)
        } else {
            mNameView.text = generateMoreRepliesString("", "", replyMsg)
        }

        mNameView.setTextColor(mRootView.resources.getColor(if (mIsDark) R.color.white else R.color.gray_22))

        if (lastReplyUser != null) {
            setVisible(mAvatarView, true)
            mAvatarView.updateItem(mLifecycle, lastReplyUser.icon, lastReplyUser.verifications, lastReplyUser.verificationList)
            mAvatarView.noDoubleClick(rx.functions.Action1
            {
                userClickAction?.action()
                val activity = mLifecycle.toActivity()
                if (activity != null) {
                    val refer = mLifecycle.toPageRefer()
                    if (refer != null) {
                        // Needs both an activity and a page refer. If either is missing, the tap
                        // only calls userClickAction.
                        IntentUtils.startUserPageActivity(activity, lastReplyUser.siteId.toString(), refer.pageName)
                    }
                }
            })
        } else {
            setVisible(mAvatarView, false);
        }

        // Returning false replaces the more-action long-press handlers from an earlier expanded
        // bind, so a summary row has no menu.
        mRootView.setOnLongClickListener({ false })
        mNameView.setOnLongClickListener({ false })

        setVisible(mContentView, false)
        setVisible(mCommentImageView, false)
        setVisible(mTimeView, false)
        setVisible(mRightTopLayout, false)
        setVisible(mAuthorLikedView, false)
        setVisible(mGifGuideView, false)
    }

    /**
     * Does nothing when the reply could not be loaded, which leaves the content views as the last
     * bind left them.
     */
    private fun updateContentView() {
        mComment?.let { comment ->
            mCommentDelegate.updateContent(mLifecycle, comment, mContentView, mCommentImageView, mTimeView, mMoreAction, mHomeTabModel, mIsDark)

            val list = comment.remoteImages
            // The guide tag shows only when the first remote image has is_joker set, the image
            // view is visible and the shared pref flag allows it. This depends on
            // updateContentView on the delegate having set the image view's visibility first.
            if (!list.isNullOrEmpty() && list[0].is_joker) {
                setVisible(mGifGuideView, mCommentImageView.getVisible() && (SharedPrefTipUtils.showGifGuideTag))
            } else {
                setVisible(mGifGuideView, false)
            }

            mGifGuideView.setOnClickListener {
                mLifecycle.toDialogFactory()?.let { factory ->
                    factory.showCreateCommentDialog(mLifecycle, mRootView, SubmitCommentParam.Builder().withPost(mPost).withVideo(mVideo).withComment(comment).directToGif(true))
                }
                // Maps the current page name to a log source. Any page other than the two list
                // pages, including a missing refer, is logged as detail_page.
                when (mLifecycle.toPageRefer()?.pageName) {
                    "page_comment_list" -> {
                        ButtonClickLogHelper.clickGifGuideBar("comment_list")
                    }
                    "page_comment" -> {
                        ButtonClickLogHelper.clickGifGuideBar("sub_comment_list")
                    }
                    else -> {
                        ButtonClickLogHelper.clickGifGuideBar("detail_page")
                    }
                }
            }

            // Both the content and the row consume the long press by returning true, and both open
            // the menu for this reply.
            mContentView.setOnLongClickListener {
                mMoreAction.action(comment)
                true
            }
            mRootView.setOnLongClickListener {
                mMoreAction.action(comment)
                true
            }
            mContentView.setRichTextClickListener(CommentRichTextView.RichTextClickListener { onCommentClick() })
            mRootView.noDoubleClick(rx.functions.Action1 {
                onCommentClick()
            })
        }
    }

    /**
     * Binds the avatar and name only when the reply has an author. Tapping the avatar opens the
     * user page, while tapping the name opens the comment list.
     */
    private fun updateUserView() {
        mComment?.let { comment ->
            comment.author?.let { author ->
                mAvatarView.updateItem(mLifecycle, author.icon, author.verifications, author.verificationList)
                mAvatarView.noDoubleClick(rx.functions.Action1
                {
                    userClickAction?.action()
                    mCommentDelegate.gotoUserHomePage(mLifecycle, author)
                })
                mCommentDelegate.updateUserNameText(mLifecycle, comment, mNameView, mIsDark)
                mNameView.noDoubleClick(rx.functions.Action1
                {
                    onCommentClick()
                })
                mNameView.setOnLongClickListener {
                    mMoreAction.action(comment)
                    true
                }
            }
        }
    }

    /**
     * The badge shows only when the reply has authorLiked and was not written by the post or video
     * author. A post takes priority over a video. With neither, or a video with no author, the
     * badge is hidden.
     */
    fun updateAuthorLike() {
        mComment?.let { comment ->
            setVisible(mAuthorLikedView, let {
                val post = mPost
                val video = mVideo
                return@let when {
                    post != null -> comment.authorLiked && post.author_id != comment.authorId
                    video != null -> comment.authorLiked && (video.author?.let { author -> author.siteId.toString() != comment.authorId } ?: false)
                    else -> false
                }
            })
        }
    }

    fun updateGifGuideView() {
        setVisible(mGifGuideView, false)
    }

    /**
     * Opens the list for the parent's noteId, whichever reply was tapped. A missing page refer
     * gives empty page name and refer strings.
     */
    private fun onCommentClick() {
        commentClickAction?.action()
        mLifecycle.toDialogFactory()?.let { factory ->
            factory.showCommentListDialog(mLifecycle.toPageRefer()?.pageName ?: "", mLifecycle.toPageRefer()?.pageRefer ?: "", mPost, mVideo, mParent.noteId)
        }
    }

    fun updateCommentLike() {
        mComment?.let {
            // The final true is passed to the delegate's updateCommentLike along with the views
            // and the post or video.
            mCommentDelegate.updateCommentLike(mLifecycle, it, mLikeImageView, mLikeTextView, mPost, mVideo, true)
        }
    }

    /**
     * Applies a color span and a bold span to the user part and to the reply part, and leaves the
     * middle part plain. Example: user "Ann" and a two-character middle part cover the ranges 0 to
     * 3 and 5 to 5 plus the reply length.
     */
    private fun generateMoreRepliesString(user: String, all: String, replyStr: String): SpannableString {
        val spannableString = SpannableString(user + all + replyStr)
        spannableString.setSpan(ForegroundColorSpan(if (mIsDark) Color.WHITE else Color.parseColor("#222222")), 0, user.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(TypefaceSpan("default-bold"), 0, user.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(if (mIsDark) Color.WHITE else Color.parseColor("#222222")), user.length + all.length, user.length + all.length + replyStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(TypefaceSpan("default-bold"), user.length + all.length, user.length + all.length + replyStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Saves the name text as a tag, then posts the measuring to the view's queue so it runs on a
     * later pass, when the measured widths read from the row can be available.
     */
    fun updateAuthorReplyIconView() {
        val nameView = mRootView.findViewById<TextView>(R.id.comment_reply_item_tv_name)
        val identifyView = mRootView.findViewById<TextView>(R.id.comment_reply_item_tv_user_identify)
        val oldUserName = mNameView.text.toString()
        nameView.setTag(R.id.comment_user_name, oldUserName)
        nameView.post {
            if (mCollapse) {
                setVisible(identifyView, false)
                val layoutParams = nameView.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                nameView.layoutParams = layoutParams
                // In collapsed mode the name wraps its content, is capped at the row width, and
                // the identity label is hidden.
                nameView.maxWidth = mRootView.width

            } else {
                // Skip if the name view has been rebound to another user since the post was queued
                val currentUserName = nameView.getTag(R.id.comment_user_name)
                if (currentUserName != null && (currentUserName is String) && currentUserName == oldUserName) {
                    val displayNameWidth = nameView.getPaint().measureText(oldUserName)
                    val rootViewWidth = mRootView.getMeasuredWidth()
                    val extraWidthWithoutName = UiUtils.dip2Px(mRootView.context.applicationContext, 38f)
                    var verificationViewWidth = 0f
                    val likeViewWidth = mRootView.findViewById<View>(R.id.comment_reply_item_ll_like).measuredWidth
                    val avatarWidth = mRootView.findViewById<View>(R.id.comment_reply_item_civ_avatar).measuredWidth

                    val post = mPost
                    val video = mVideo
                    // The reference author id comes from the post, else from the video's author
                    // siteId, else it is an empty string. authorOrAuthorReply then picks the label
                    // text from it.
                    val authorId = when {
                        post != null -> post.author_id ?: ""
                        video != null -> video.author?.siteId?.toString() ?: ""
                        else -> ""
                    }
                    val text = mComment?.authorOrAuthorReply(authorId)
                    if (text.isNullOrBlank()) {
                        setVisible(identifyView, false)
                    } else {
                        setVisible(identifyView, true)
                        identifyView.text = text
                        val singleTextWidth = UiUtils.dip2Px(identifyView.context.applicationContext, 13f)
                        // Width is 13dp converted to px, multiplied by the character count. A
                        // two-character label takes 26dp.
                        verificationViewWidth = singleTextWidth * (text?.length ?: 0)
                        val identifyLayoutParams = identifyView.layoutParams
                        identifyLayoutParams.width = verificationViewWidth.toInt()
                        identifyView.layoutParams = identifyLayoutParams
                    }

                    // Cap the name width so the identity label, like area and avatar still fit
                    val userNameShowIn2Rows = rootViewWidth - extraWidthWithoutName - likeViewWidth - avatarWidth - verificationViewWidth
                    val nameLayoutParams = nameView.layoutParams
                    // Example: with a row width of 1000, extras of 100, a like area of 150, an
                    // avatar of 120 and no label, the limit is 630px. A name measuring 700px gets
                    // width 630, and one measuring 500px keeps WRAP_CONTENT.
                    if (displayNameWidth > userNameShowIn2Rows) {
                        nameLayoutParams.width = userNameShowIn2Rows.toInt()
                    } else {
                        nameLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    nameView.layoutParams = nameLayoutParams
                }
            }
        }
    }

    /**
     * Hides the label when the author or location is null or empty.
     */
    private fun updateIpLocation(comment: Comment?) {
        val location = comment?.author?.location
        if (!location.isNullOrEmpty()) {
            setVisible(mIpLocationTv, true)
            // Prefixes a separator character to the location formatted into the tc_ip_location
            // resource string. The earlier check makes the non-null assertion hold.
            mIpLocationTv.text = "\uFF5C" + String.format(getResourceString(R.string.tc_ip_location), comment?.author?.location!!)
        } else {
            setVisible(mIpLocationTv, false)
        }
    }
}
