/*
 * Binds one comment-message row in a list. `init` caches the row's views and the page lifecycle,
 * and it must run before `updateWithItem`, which reads those lateinit properties. `updateWithItem`
 * fills in the sender's avatar, the time, the comment text and a title line chosen by message
 * type. It then shows a preview of the commented post or video, as either a picture or a text
 * title. Taps on the row, avatar, content and preview go to nullable callbacks set by the owner,
 * so a tap does nothing while its callback is unset.
 */
package com.ss.android.evvidex.dynamic.view

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.dynamic.model.CommentMsgModel
import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.android.extension.toLongSafely
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

@LayoutResource(R.layout.review_comment_item)
class UserCommentViewHolder(
        itemView: View) : BaseViewHolder(itemView) {

    /**
     * Resolved on first access, which happens in `updateWithItem` when the row click listener is
     * set.
     */
    private val mRootView: View by lazy { itemView.findViewById<View>(R.id.comment_msg_item_rl_root) }
    var itemClickAction: Action1<CommentMsgModel>? = null
    var commentClickAction: Action1<CommentMsgModel>? = null
    var userClickAction: Action1<UserModel>? = null
    /**
     * The second argument is "post" or "video" and tells the listener which kind of card was
     * tapped.
     */
    var contentClickAction: Action2<CommentMsgModel, String>? = null
    private lateinit var pageLifecycle: PageLifecycle
    private lateinit var mAvatarImage: AvatarImageView
    private lateinit var mPicImage: ImageView
    private lateinit var mUserName: TextView
    private lateinit var mTime: TextView
    private lateinit var mContent: TextView
    private lateinit var mContentTitle: TextView

    /**
     * Call this before any `updateWithItem`, because the lateinit views and `pageLifecycle` are
     * read there and would otherwise throw `UninitializedPropertyAccessException`.
     */
    fun init(lifecycle: PageLifecycle) {
        pageLifecycle = lifecycle
        mAvatarImage = itemView.findViewByIdCompat(R.id.avatar) as AvatarImageView
        mUserName = itemView.findViewByIdCompat(R.id.user_name) as TextView
        mContent = itemView.findViewByIdCompat(R.id.content) as TextView
        mTime = itemView.findViewByIdCompat(R.id.time) as TextView
        mPicImage = itemView.findViewByIdCompat(R.id.image) as ImageView
        mContentTitle = itemView.findViewByIdCompat(R.id.content_title) as TextView
    }

    fun updateWithItem(commentSlef: CommentMsgModel) {
        // Each bind replaces the listener, so the click always reports the model from the latest
        // bind.
        mRootView.noDoubleClick {
            itemClickAction?.action(commentSlef)
        }

        val user = commentSlef.user
        val postCard = commentSlef.feedCard.postCard
        val videoCard = commentSlef.feedCard.videoCard
        // When `user` is null, the avatar, time, content and title line are left as they are, so a
        // reused holder keeps the previous item's values.
        user?.apply {
            mAvatarImage.updateItem(pageLifecycle, this.icon, this.verifications, this.verificationList)
            mAvatarImage.setOnClickListener {
                userClickAction?.action(user)
            }
            mTime.text = Utils.getTimeStr(commentSlef.createdAt)
            mContent.text = commentSlef.content
            mContent.setOnClickListener { commentClickAction?.action(commentSlef) }
            var commentMsgTitle: SpannableStringBuilder

            when (commentSlef.messageType) {
                "receive" -> {
                    commentMsgTitle = SpannableStringBuilder("${user.name} 评论了我")
                    // The bold span runs from index 0 to the name's length, so only the name is
                    // bold; for the name "Ann" this covers indices 0 to 3 of "Ann 评论了我".
                    commentMsgTitle.setSpan(StyleSpan(Typeface.BOLD), 0, user.name.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mUserName.text = commentMsgTitle
                }
                "mention" -> {
                    commentMsgTitle = SpannableStringBuilder("${user.name} 评论中提到了我")
                    commentMsgTitle.setSpan(StyleSpan(Typeface.BOLD), 0, user.name.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mUserName.text = commentMsgTitle
                }
                else -> {
                    // The first match among these checks is used: a positive `parentNoteId` comes
                    // first, then the post's site, then the video's author.
                    if (commentSlef.parentNoteId.toLongSafely() > 0) {
                        commentMsgTitle = SpannableStringBuilder("我评论了 ${user.name}")
                    } else if (commentSlef.feedCard?.postCard?.site != null) {
                        commentMsgTitle = SpannableStringBuilder("我评论了 ${commentSlef.feedCard?.postCard?.site?.name}")
                    } else if (commentSlef.feedCard?.videoCard?.author != null) {
                        commentMsgTitle = SpannableStringBuilder("我评论了 ${commentSlef.feedCard?.videoCard?.author?.name}")
                    } else {
                        commentMsgTitle = SpannableStringBuilder("")
                    }
                    // An empty builder from the last branch falls through to the model's own
                    // `title`.
                    if (!commentMsgTitle.isBlank()) {
                        // Index 4 skips the four-character prefix before the space, so the bold
                        // runs from that space to the end of the name.
                        commentMsgTitle.setSpan(StyleSpan(Typeface.BOLD), 4, commentMsgTitle.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        mUserName.text = commentMsgTitle
                    } else {
                        mUserName.text = commentSlef.title
                    }
                }
            }
        }
        // Both preview views are reset on every bind. If neither a post card nor a video card is
        // present, both stay invisible.
        mContentTitle.visibility = View.INVISIBLE
        mPicImage.visibility = View.INVISIBLE
        if (postCard != null) {
            // A non-text post makes the picture view visible even when `images` is null or empty.
            // In that case no new image is loaded and no click listener is set here.
            if ("text" != postCard.type) {
                mPicImage.visibility = View.VISIBLE
                if (postCard.images != null && postCard.images.isNotEmpty()) {
                    val imageEntity = postCard.images[0]
                    // The path comes from the `image_url` format string filled with the user id,
                    // the literal "g" and the image id, and `API_IMAGE_SERVER_URL` is prefixed to
                    // it.
                    val imagePath = itemView.resources.getString(R.string.image_url, imageEntity.user_id,
                            "g", imageEntity.img_id)
                    val imageUrl = Urls.API_IMAGE_SERVER_URL + imagePath
                    ImageLoaderUtils.displayImage(pageLifecycle, imageUrl, mPicImage)

                    mPicImage.setOnClickListener {
                        contentClickAction?.action(commentSlef, "post")
                    }
                }

            } else if (postCard.title_image != null) {
                // A text post with a title image uses that image's `url` as given, with no server
                // prefix.
                mPicImage.visibility = View.VISIBLE
                val imagePath = postCard.title_image.url
                ImageLoaderUtils.displayImage(pageLifecycle, imagePath, mPicImage)
                mPicImage.setOnClickListener {
                    contentClickAction?.action(commentSlef, "post")
                }
            } else {
                // A text post without a title image shows its title text in place of a picture.
                mContentTitle.visibility = View.VISIBLE
                mContentTitle.text = postCard.title
                mContentTitle.setOnClickListener {
                    contentClickAction?.action(commentSlef, "post")
                }
            }
        } else if (videoCard != null) {
            // A video card is only used when `postCard` is null, and its `cover` is loaded
            // directly as the preview.
            mPicImage.visibility = View.VISIBLE
            val coverStr = videoCard.cover
            ImageLoaderUtils.displayImage(pageLifecycle, coverStr, mPicImage)
            mPicImage.setOnClickListener {
                contentClickAction?.action(commentSlef, "video")
            }
        }

    }

}
