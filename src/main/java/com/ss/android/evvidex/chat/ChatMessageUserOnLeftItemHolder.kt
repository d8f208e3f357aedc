/*
 * Binds one ChatMessageItem to a left-side chat row: the author avatar, an optional top image, the
 * message text, an optional timestamp, title, action button with divider and limit tip. Views are
 * looked up once in init and reused on every updateWithItem call. Styling follows the item:
 * notifications get a full-width container, wider padding and no triangle, while a top image or
 * action button caps the text's line count. Action links are parsed with BridgeUtil and opened
 * from the activity that pageLifecycle resolves to. The make factory builds the item view and
 * wraps it in a new holder.
 */
package com.ss.android.evvidex.chat

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.android.extension.findViewByIdCompat
import platform.android.extension.visible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.layout_chat_detail_item_user_left)
class ChatMessageUserOnLeftItemHolder(
    private val pageLifecycle: PageLifecycle,
    itemView: View
) : BaseViewHolder<ChatMessageItem>(itemView) {
    private lateinit var mAvatar: AvatarImageView
    private lateinit var mText: TextView
    private lateinit var mMessageContainer: View
    private lateinit var mMessage: TextView
    private lateinit var mTitle: TextView
    private lateinit var mOperateButton: TextView
    private lateinit var mTopImage: ImageView
    private lateinit var mLeftTriangleImg: View
    private lateinit var mContentContainer: View
    private lateinit var mSplitLineView: View
    private lateinit var mLimitTv: TextView
    /**
     * Set by the owner of the holder; while it is null, tapping the avatar does nothing.
     */
    var onAvatarClickAction: Action1<ChatMessageItem>? = null
    /**
     * Converted from dp on first use with the application context, then cached for later binds.
     */
    private val padding16 by lazy { UiUtils.dip2Px(EvviDexApplication.instance(), 16f).toInt() }
    private val padding8 by lazy { UiUtils.dip2Px(EvviDexApplication.instance(), 8f).toInt() }
    private val padding10 by lazy { UiUtils.dip2Px(EvviDexApplication.instance(), 10f).toInt() }

    /**
     * Must run before updateWithItem, since reading any of the lateinit view fields before
     * assignment throws.
     */
    override fun init() {
        mAvatar = itemView.findViewByIdCompat(R.id.chat_detail_left_fl_avatar) as AvatarImageView
        mText = itemView.findViewByIdCompat(R.id.chat_detail_left_tv_text) as TextView
        mMessageContainer = itemView.findViewById(R.id.chat_detail_left_ll_message_container)
        mMessage = itemView.findViewByIdCompat(R.id.chat_detail_left_tv_message) as TextView
        mTitle = itemView.findViewById(R.id.chat_detail_left_title)
        mOperateButton = itemView.findViewById(R.id.chat_detail_operate_btn)
        mTopImage = itemView.findViewById(R.id.chat_detail_left_top_img)
        mLeftTriangleImg = itemView.findViewById(R.id.chat_detail_triangle_img)
        mContentContainer = itemView.findViewById(R.id.chat_detail_left_container)
        mSplitLineView = itemView.findViewById(R.id.chat_detail_left_line)
        mLimitTv = itemView.findViewById(R.id.chat_detail_left_limit_tip)
    }

    /**
     * Each optional view has its visibility set on both branches, so a recycled holder does not
     * keep the previous item's image, title, button or tip.
     */
    override fun updateWithItem(item: ChatMessageItem) {
        val site = item.author
        // With no author, the avatar is not updated and keeps whatever it last showed.
        if (site != null) {
            mAvatar.updateItem(pageLifecycle, site.icon, site.verifications, site.verification_list)
        }
        if (item.topImgUrl.isNullOrEmpty()) {
            mTopImage.visible = false
        } else {
            mTopImage.visible = true
            GlideApp.with(itemView.context)
                .load(item.topImgUrl)
                .into(mTopImage)
        }
        mText.setText(item.parsedContent)
        val timeVisible = item.timeVisible
        mMessageContainer.visible = timeVisible
        if (timeVisible) {
            mMessage.text = DateTimeUtils.formatChatFormat(item.postedAt)
        }
        mAvatar.setOnClickListener { onAvatarClickAction?.action(item) }
        if (!item.parsedTitle.isNullOrEmpty()) {
            mTitle.visible = true
            mTitle.text = item.parsedTitle
        } else {
            mTitle.visible = false
        }
        // Resetting the row listener to the holder on every bind clears any link listener left by
        // an earlier item that had a top image.
        itemView.setOnClickListener(this)
        // The button and its divider appear only when both the label and the jump URI are
        // non-empty; either one missing hides both.
        if (item.parsedActionButtonText.isNullOrEmpty()
            || item.actionBtnJumpUri.isNullOrEmpty()
        ) {
            mOperateButton.visible = false
            mSplitLineView.visible = false
        } else {
            mOperateButton.visible = true
            mSplitLineView.visible = true
            mOperateButton.text = item.parsedActionButtonText
            mOperateButton.setOnClickListener {
                // The URI is parsed at click time, not at bind time; if the lifecycle yields no
                // activity, the click does nothing.
                val refer: ReferenceEntity? = BridgeUtil.parseWebViewUrl(item.actionBtnJumpUri)
                val activity = pageLifecycle.toActivity()
                if (activity != null) {
                    BridgeUtil.openPageFromType(activity, null, refer, activity.pageName)
                }
            }

            // With a top image, the whole card opens the action link too
            if (mTopImage.visible) {
                // Replaces the holder listener set earlier in this method, so the row no longer
                // goes through the holder's own click handling.
                itemView.setOnClickListener {
                    val refer = BridgeUtil.parseWebViewUrl(item.actionBtnJumpUri)
                    val activity = pageLifecycle.toActivity()
                    if (activity != null) {
                        BridgeUtil.openPageFromType(activity, null, refer, activity.pageName)
                    }
                }
            }
        }
        val isNotification: Boolean = item.isNotification
        if (isNotification) {
            // A visible title pulls the text up to 8dp from the top; otherwise all four sides get
            // 16dp.
            mText.setPadding(
                padding16,
                if (mTitle.visible) padding8 else padding16,
                padding16,
                padding16
            )
        } else {
            mText.setPadding(padding10, padding10, padding10, padding10)
        }
        if (isNotification) {
            // Notification cards stretch to the full row width, while plain messages wrap to fit
            // their text.
            mContentContainer.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        } else {
            mContentContainer.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        }
        // Text under a top image is cut to 2 lines with a trailing ellipsis. A card with only an
        // action button allows 5 lines. Any other message shows all its lines.
        if (mTopImage.visible) {
            // Same as TruncateAt.END. For example, an item with a top image and a button still
            // gets 2 lines here, because this branch is checked first.
            mText.ellipsize = TextUtils.TruncateAt.valueOf("END")
            mText.maxLines = 2
        } else if (!item.parsedActionButtonText.isNullOrEmpty() && !item.actionBtnJumpUri.isNullOrEmpty()) {
            mText.ellipsize = TextUtils.TruncateAt.valueOf("END")
            mText.maxLines = 5
        } else {
            // Clearing both limits matters because a recycled view would otherwise keep the 2- or
            // 5-line cap from an earlier item.
            mText.ellipsize = null
            mText.maxLines = Int.MAX_VALUE
        }
        // Only non-notification messages show the speech-bubble triangle.
        mLeftTriangleImg.visible = !item.isNotification

        if (item.messageLimitTip.isNullOrEmpty()) {
            mLimitTv.visible = false
        } else {
            mLimitTv.visible = true
            mLimitTv.text = item.messageLimitTip
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): ChatMessageUserOnLeftItemHolder {
            // Builds the item view from the holder class, then wraps it in a new holder tied to
            // the given lifecycle.
            return BaseViewHolder.makeView(ChatMessageUserOnLeftItemHolder::class.java).let {
                ChatMessageUserOnLeftItemHolder(pageLifecycle, it)
            }
        }
    }
}
