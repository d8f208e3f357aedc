/*
 * Binds one comment row: the author's avatar and clickable name (or "name 回复 name" when the
 * comment answers someone other than its parent), the like icon and count, the content, the
 * formatted time, an optional delete button, and up to three inline replies plus a "查看回复(n)" row.
 * Clicks on the avatar, names, like, delete and reply area are passed to the nullable action
 * fields the caller sets, and each carries this holder. init assigns the lateinit views, so
 * updateWithItem depends on it having run first. Reply rows are recycled between binds, and the
 * theme picks the layout, colours and icons.
 */
package com.ss.android.evvidex.detail.view

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.controller.PostCommentListViewWrapper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.detail.model.CommentModel

import platform.android.extension.findColor
import platform.android.extension.findDrawable
import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.android.extension.toIntSafely
import platform.android.extension.toLongSafely
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.tuple.Tuple2

/**
 * postAuthorName marks matching names with a suffix in decorateUserName; mTheme picks the layout,
 * background, border, like icon and reply text colour.
 */
class CommentItemViewHolder(itemView: View,
                            private val postAuthorName: String,
                            private val pageLifeCycle: PageLifecycle,
                            private val mTheme: PostCommentListViewWrapper.CommentTheme) : BaseViewHolder<CommentModel>(itemView) {

    /*
     * 外部调用
     * */
    var userClickAction: Action2<UserModel, CommentItemViewHolder>? = null
    /**
     * Each action gets this holder rather than the comment, so the receiver reads the current item
     * from it.
     */
    var likeClickAction: Action1<CommentItemViewHolder>? = null
    var deleteClickAction: Action1<CommentItemViewHolder>? = null
    var replyItemClickAction: Action1<CommentItemViewHolder>? = null
    /**
     * When set, used to tell whether this comment answers the parent itself; when null, any
     * non-empty replyTo shows as a reply to another user.
     */
    var parentComment: CommentModel? = null
    /**
     * Only NORMAL shows the inline reply block; any other value hides it.
     */
    var mode: Int = NORMAL

    companion object {
        @JvmStatic
        /*
         * 生成
         * */
        fun make(pageLifeCycle: PageLifecycle, postAuthorName: String = "",
                 theme: PostCommentListViewWrapper.CommentTheme = PostCommentListViewWrapper.CommentTheme.LIGHT): CommentItemViewHolder {
            // The light theme gets its own layout; every other theme uses the dark one.
            val layoutId = if (theme == PostCommentListViewWrapper.CommentTheme.LIGHT) R.layout.widget_comment_item_view_light else R.layout.widget_comment_item_view_dark
            // Inflated with the application context and a null parent, so the root view's layout_*
            // attributes are not applied here.
            val itemView = LayoutInflater.from(EvviDexApplication.instance()).inflate(layoutId, null)
            return CommentItemViewHolder(itemView, postAuthorName, pageLifeCycle, theme)
        }

        /**
         * mode is only ever compared with NORMAL here; PARENT_COMMENT and SUB_COMMENT just serve
         * as other values that hide replies.
         */
        @JvmField
        val NORMAL = 0
        @JvmField
        var PARENT_COMMENT = 1// 一级评论
        @JvmField
        var SUB_COMMENT = 2 // 二级评论
    }

    private lateinit var ivAvatar:AvatarImageView
    private lateinit var tvName:TextView
    private lateinit var llLike:LinearLayout
    private lateinit var ivLike:ImageView
    private lateinit var tvLike:TextView
    private lateinit var rlContent: RelativeLayout
    private lateinit var tvContent:TextView
    private lateinit var tvTime:TextView
    private lateinit var tvDelete:TextView
    private lateinit var llReply:LinearLayout


    /**
     * Each cast throws if an id is missing from the inflated layout or names a different view
     * type.
     */
    private fun assignViews() {
        ivAvatar = itemView.findViewByIdCompat(R.id.iv_avatar) as AvatarImageView
        tvName = itemView.findViewByIdCompat(R.id.tv_name) as TextView
        llLike = itemView.findViewByIdCompat(R.id.ll_like) as LinearLayout
        ivLike = itemView.findViewByIdCompat(R.id.iv_like) as ImageView
        tvLike = itemView.findViewByIdCompat(R.id.tv_like) as TextView
        rlContent = itemView.findViewByIdCompat(R.id.rl_content) as RelativeLayout
        tvContent = itemView.findViewByIdCompat(R.id.tv_content) as TextView
        tvTime = itemView.findViewByIdCompat(R.id.tv_time) as TextView
        tvDelete = itemView.findViewByIdCompat(R.id.tv_delete) as TextView
        llReply = itemView.findViewByIdCompat(R.id.ll_reply) as LinearLayout
    }

    override fun init() {
        assignViews()
        // The author is read from item when the click happens, so the listener follows whatever
        // was bound last.
        ivAvatar.setOnClickListener {
            item?.let {
                it.author?.let{
                    userClickAction?.action(it, this)
                }
            }
        }
        llLike.setOnClickListener {
            likeClickAction?.action(this)
        }
        tvDelete.setOnClickListener {
            deleteClickAction?.action(this)
        }
        llReply.setOnClickListener {
            replyItemClickAction?.action(this)
        }

    }

    override fun updateWithItem(item: CommentModel) {
        // The avatar and name are bound from the author; with no author the name is cleared and
        // the rest of the comment is still bound.
        item.author?.let { author ->

            with(ivAvatar) {
                updateItem(pageLifeCycle, author.icon, author.verifications, author.verificationList)
                if (mTheme == PostCommentListViewWrapper.CommentTheme.DARK) {
                    setBorderColor(R.color.gray_99)
                }
            }

            // One colour, shared by every name span in this row.
            val colorValue = itemView.findColor(R.color.gray_99)
            // 评论人
            var isCommentSelf = item.replyTo.isNullOrEmpty()
            // The check runs only when replyTo is non-empty, which is also what lets the else
            // branch below index replyTo[0].
            if (!isCommentSelf && parentComment != null) {
                // A non-zero replyToNoteId is matched against the parent's note id; otherwise the
                // first replyTo user's siteId is matched against the parent's authorId, e.g.
                // authorId "42" and siteId 42 count as answering the parent.
                isCommentSelf = if (item.replyToNoteId != 0L) {
                    parentComment!!.noteId.toLongSafely() == item.replyToNoteId
                } else {
                    parentComment!!.authorId.toIntSafely() == item.replyTo!![0].siteId
                }
            }


            tvName.text = if (isCommentSelf) {
                makeSpannable("%", Tuple2(decorateUserName(author.name), UserNameSpan(author, colorValue)))
            } else {
                val replyTo = item.replyTo!![0]

                makeSpannable("% 回复 %", Tuple2(decorateUserName(author.name),UserNameSpan(author, colorValue)),
                        Tuple2(decorateUserName(replyTo.name),UserNameSpan(replyTo, colorValue)))
            }
            // enable click
            tvName.movementMethod = LinkMovementMethod.getInstance()
        } ?: run { tvName.text = "" }

        // Goes through the public method so a like toggle can later update just the icon and
        // count.
        updateCommentLike(item.liked, item.likes)
        tvContent.text = item.content
        tvTime.text = DateTimeUtils.formatPretty(DateTimeUtils.parse(item.createdAt), DateTimeUtils.POINT_SPLIT_DATE)

        if (item.delete) {
            tvDelete.setVisible(true)
        } else {
            tvDelete.setVisible(false)
        }
        // makeReplyItems runs only when the block will be shown; when hidden, old rows stay in
        // llReply until the next shown bind.
        if (mode == NORMAL && item.subNotes.isNotEmpty()) {
            makeReplyItems(item)
            llReply.visibility = View.VISIBLE
        } else {
            llReply.visibility = View.GONE
        }

        // The background is set on every bind so a recycled view never keeps another theme's
        // colour.
        if (mTheme == PostCommentListViewWrapper.CommentTheme.LIGHT) {
            itemView.setBackgroundColor(itemView.findColor(R.color.white))
        } else {
            itemView.setBackgroundColor(itemView.findColor(R.color.gray_22))
        }
    }


    /**
     * 昵称装饰。
     */
    private fun decorateUserName(originName: String): String {
        // TextUtils.equals treats two nulls as equal and one null as unequal.
        if (TextUtils.equals(originName, postAuthorName)) {
            return "$originName${itemView.context.getString(R.string.comment_list_user_decorator)}"
        }
        return originName
    }

    /**
     * 更新评论点赞信息。
     *
     * @param hasLiked 是否已点赞。
     * @param likeCount 点赞数量。
     */
    fun updateCommentLike(hasLiked: Boolean, likeCount: Int) {
        // A liked comment always shows the red icon, whatever the theme.
        val likeIconDrawableId = when {
            hasLiked -> R.drawable.feed_like_red
            mTheme == PostCommentListViewWrapper.CommentTheme.LIGHT -> R.drawable.feed_like_black
            else -> R.drawable.feed_like_solid_gray
        }
        ivLike.setImageResource(likeIconDrawableId)
        // A count of zero shows no text; any other value, negative included, is shown as is.
        tvLike.text = if (likeCount != 0) likeCount.toString() else ""
    }

    private fun makeReplyItems(item: CommentModel) {
        // reuse cells
        val spareCells = mutableListOf<View>()
        val indices = 0 until llReply.childCount
        for (i in indices) {
            val child = llReply.getChildAt(i)
            spareCells.add(child)
        }

        llReply.removeAllViews()

        // At most three replies are shown inline, however many subNotes hold.
        val itemsToDisplay = item.subNotes.size.coerceAtMost(3)
        val colorValue = itemView.findColor(R.color.gray_99)
        for (i in 0 until itemsToDisplay) {
            val replyItem = reuseReplyItem(spareCells)
            val tvContent = replyItem.findViewById<TextView>(R.id.comment_reply_item_tv_name)
            val tvBody = replyItem.findViewById<TextView>(R.id.comment_reply_item_tv_content)
            val civAvatar = replyItem.findViewById<AvatarImageView>(R.id.comment_reply_item_civ_avatar)
            // These resets undo what the "view all" row below sets, since any saved row may have
            // served as that row last time.
            tvContent.setCompoundDrawables(null, null, null, null)
            tvBody.setVisible(true)
            civAvatar.visibility = View.VISIBLE

            val reply = item.subNotes[i]
            // A reply with no author adds no row, so fewer than three rows may appear and its
            // saved row is dropped.
            reply.author?.let { replyAuthor ->
                civAvatar.setOnClickListener {
                    userClickAction?.action(replyAuthor, this)
                }
                tvContent.setOnClickListener {
                    userClickAction?.action(replyAuthor, this)
                }


                // Unlike updateWithItem, the reference here is always the outer item, never
                // parentComment.
                val isCommentSelf = if (reply.replyTo.isNullOrEmpty()) true else {
                    if (reply.replyToNoteId != 0L) {
                        item.noteId.toLongSafely() == reply.replyToNoteId
                    } else {
                        item.authorId.toIntSafely() == reply.replyTo!![0].siteId
                    }
                }



                // A tap on the row reports this holder, not the reply, so the receiver cannot tell
                // which reply was tapped.
                replyItem.setOnClickListener {
                    replyItemClickAction?.action(this)
                }
                with(civAvatar) {
                    updateItem(pageLifeCycle, replyAuthor.icon, replyAuthor.verifications, replyAuthor.verificationList)
                }
                tvBody.text = reply.content

                tvContent.text = if (isCommentSelf) {
                    makeSpannable("%", Tuple2(decorateUserName(replyAuthor.name),UserNameSpan(replyAuthor, colorValue)))
                } else {
                    val orderTo = reply.replyTo!![0]

                    makeSpannable("% 回复 %", Tuple2(decorateUserName(replyAuthor.name),UserNameSpan(replyAuthor, colorValue)),
                            Tuple2(decorateUserName(orderTo.name),UserNameSpan(orderTo, colorValue)))
                }

                // Returning true consumes long presses so a row does not trigger the row's outer
                // long-press handling.
                replyItem.setOnLongClickListener { true } // consume
                llReply.addView(replyItem)
            }
        }
        // 查看全部
        if (item.subNotesCount > 3) {
            val replyItem = reuseReplyItem(spareCells)
            val tvBody = replyItem.findViewById<View>(R.id.comment_reply_item_tv_content)
            tvBody.setVisible(false)
            val civAvatar = replyItem.findViewById<View>(R.id.comment_reply_item_civ_avatar)
            civAvatar.visibility = View.INVISIBLE
            val tvContent = replyItem.findViewById<TextView>(R.id.comment_reply_item_tv_name)
            // The cast fails if the arrow resource is not a bitmap; explicit bounds are needed
            // because setCompoundDrawables draws with the drawable's current bounds.
            val drawable = itemView.findDrawable(R.drawable.arrow) as BitmapDrawable
            drawable.bounds = Rect(0, 0, drawable.bitmap.width, drawable.bitmap.height)
            tvContent.setCompoundDrawables(null, null, drawable, null)
            tvContent.text = "查看回复(${item.subNotesCount})"
            tvContent.setOnClickListener {
                replyItemClickAction?.action(this)
            }
            llReply.addView(replyItem)
        }
    }

    /**
     * 制造可点击富文本。
     */
    private fun makeSpannable(format: String, vararg replacements: Tuple2<String, CharacterStyle>): SpannableString {
        // Collects the position of each '%' in format; for "% 回复 %" this gives [0, 5].
        var counter = 0
        val formatIndices = format.mapNotNull { char ->
            (if (char == '%') counter else null).also { counter += 1 }
        }

        val replacementIndices = mutableListOf<Int>()
        var builder = StringBuilder(format)
        var offset = 0
        // Each '%' is replaced in turn, and offset shifts later positions by the growth; names
        // "Ann" and "Bo" give "Ann 回复 Bo", locations 0 and 7.
        for ((i, formatIndex) in formatIndices.withIndex()) {
            // There must be at least as many replacements as '%' marks; extra replacements are
            // ignored.
            val replacementText = replacements[i].first!!

            val location = formatIndex + offset
            builder.replace(location, location + 1, replacementText)

            replacementIndices.add(location)
            offset += replacementText.length - 1
        }

        val textSpan = SpannableString(builder.toString())
        for ((i, replacementIndex) in replacementIndices.withIndex()) {
            val replacement = replacements[i]
            // Each span covers exactly its inserted name, e.g. [0, 3) and [7, 9) in the example
            // above.
            textSpan.setSpan(replacement.second, replacementIndex, replacementIndex + replacement.first!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return textSpan
    }

    /**
     * 获取缓存回复。
     */
    private fun reuseReplyItem(spareCells: MutableList<View>): View {
        // Taking from the end avoids shifting the list on each removal.
        return if (spareCells.isNotEmpty()) {
            val lastIndex = spareCells.size - 1
            spareCells.removeAt(lastIndex)
        } else {
            val inflater = LayoutInflater.from(itemView.context.applicationContext)
            val replyItem = inflater.inflate(R.layout.layout_comment_list_reply_cell, null)

            // Only newly inflated rows get their text colour; saved rows keep the colour they were
            // created with, which matches because the theme is fixed per holder.
            if (mTheme == PostCommentListViewWrapper.CommentTheme.LIGHT) {
                replyItem.findViewById<TextView>(R.id.comment_reply_item_tv_content).setTextColor(itemView.context.resources.getColor(R.color.black))
            } else {
                replyItem.findViewById<TextView>(R.id.comment_reply_item_tv_content).setTextColor(itemView.context.resources.getColor(R.color.white))
            }
            replyItem
        }
    }


    /**
     * Makes a name tappable in its row colour with no underline; LinkMovementMethod on the
     * TextView is what delivers the taps.
     */
    private inner class UserNameSpan(private val user: UserModel?, private val color: Int) : ClickableSpan() {

        override fun onClick(widget: View) {
            // A span built with a null user ignores taps.
            user?.let {
                userClickAction?.action(it, this@CommentItemViewHolder)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }


}
