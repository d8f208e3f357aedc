/*
 * Binds one chat message item into the right-hand message layout. It fills the avatar, the text,
 * an optional timestamp row, a failure icon and an optional limit tip from a ChatMessageItem. init
 * must run before updateWithItem, because the lateinit views are only assigned there. The avatar
 * click handler is registered on every bind, but it reads onAvatarClickAction only when the click
 * happens, so the action can be set before or after binding.
 */
package com.ss.android.evvidex.chat

import android.view.View
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.view.AvatarImageView
import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.layout_chat_detail_item_user_right)
class ChatMessageUserOnRightItemHolder(
    private val pageLifecycle: PageLifecycle,
    itemView: View
) : BaseViewHolder<ChatMessageItem>(itemView) {

    private lateinit var mAvatar: AvatarImageView
    private lateinit var mText: TextView
    private lateinit var mFailedIcon: View
    private lateinit var mMessageContainer: View
    private lateinit var mMessage: TextView
    private lateinit var mLimitTip: TextView

    override fun init() {
        mAvatar = itemView?.findViewByIdCompat(R.id.chat_detail_right_fl_avatar) as AvatarImageView
        mText = itemView.findViewByIdCompat(R.id.chat_detail_right_tv_text) as TextView
        mFailedIcon = itemView.findViewById(R.id.chat_detail_right_iv_failed_icon)
        mMessageContainer = itemView.findViewById(R.id.chat_detail_right_ll_message_container)
        mMessage = itemView.findViewByIdCompat(R.id.chat_detail_right_tv_message) as TextView
        mLimitTip = itemView.findViewByIdCompat(R.id.chat_detail_right_limit_tip) as TextView
    }

    /**
     * Every optional view has its visibility set explicitly on each bind, so a recycled holder
     * does not keep the state of the previous message.
     */
    override fun updateWithItem(item: ChatMessageItem) {

        val author = item.author

        // When author is null, the avatar is not updated at all.
        if (author != null) {
            mAvatar.updateItem(pageLifecycle, author.icon, author.verifications, author.verification_list)
        }

        mText.text = item.parsedContent

        // The timestamp text is only formatted when it will be shown; a hidden container keeps
        // whatever text it had before.
        mMessageContainer.setVisible(item.timeVisible)
        if (item.timeVisible) {
            mMessage.text = DateTimeUtils.formatChatFormat(item.postedAt)
        }

        // Only a trimmed msgId equal to "-2" shows the failed icon, so " -2 " also matches; a null
        // msgId compares as null and hides it.
        val isError = item.msgId?.trim() == "-2"
        mFailedIcon.setVisible(isError)

        // The listener captures this bind's item, so a click always reports the message currently
        // shown.
        mAvatar.setOnClickListener {
            getOnAvatarClickAction()?.action(item)
        }

        // Both null and "" hide the tip; any other text, even blank spaces, shows it.
        if (item.messageLimitTip.isNullOrEmpty()) {
            mLimitTip.setVisible(false)
        } else {
            mLimitTip.setVisible(true)
            mLimitTip.text = item.messageLimitTip
        }
    }

    fun getOnAvatarClickAction(): Action1<ChatMessageItem>? {
        return onAvatarClickAction
    }

    fun setOnAvatarClickAction(onAvatarClickAction: Action1<ChatMessageItem>?) {
        this.onAvatarClickAction = onAvatarClickAction
    }

    internal var onAvatarClickAction: Action1<ChatMessageItem>? = null

    companion object {

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): ChatMessageUserOnRightItemHolder {
            return ChatMessageUserOnRightItemHolder(pageLifecycle, BaseViewHolder.makeView(ChatMessageUserOnRightItemHolder::class.java))
        }
    }
}
