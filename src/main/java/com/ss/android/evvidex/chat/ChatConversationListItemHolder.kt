/*
 * Binds one conversation to a swipeable list row. make inflates the layout named by
 * @LayoutResource and builds the holder. init then looks up the child views once. updateWithItem
 * fills the views and rebinds every click listener to the item it was given, reading each action
 * only when a click happens. resetSwipeState closes the row's swipe menu.
 */
package com.ss.android.evvidex.chat

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.view.AvatarImageView

import kotlin.jvm.JvmStatic

import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.layout_chat_conversation_list_item)
class ChatConversationListItemHolder(private val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<ChatConversationListItem>(itemView) {
    /**
     * The swipe root is resolved lazily, on the first call to resetSwipeState.
     */
    private val mSwipeRootViewLazy = bind<SwipeMenuLayout>(itemView, R.id.chat_item_v_root)
    private val mSwipeRootView get() = mSwipeRootViewLazy.value
    private lateinit var mAvatar: AvatarImageView
    lateinit var mUsername: TextView
    lateinit var messageCount: TextView
    lateinit var mReplay: TextView
    private lateinit var mTime: TextView
    private lateinit var mDelete: TextView
    private lateinit var messageAll: View
    var onDeleteClickAction: Action1<ChatConversationListItem>? = null
    var onAvatarClickAction: Action1<ChatConversationListItem>? = null
    var onMessageAllClickAction: Action1<ChatConversationListItem>? = null
    override fun init() {
        mAvatar = itemView.findViewByIdCompat(R.id.chat_item_fl_avatar) as AvatarImageView
        messageCount = itemView.findViewByIdCompat(R.id.message_count) as TextView
        mUsername = itemView.findViewByIdCompat(R.id.chat_item_tv_username) as TextView
        mReplay = itemView.findViewByIdCompat(R.id.chat_item_tv_reply) as TextView
        mTime = itemView.findViewByIdCompat(R.id.chat_item_tv_time) as TextView
        mDelete = itemView.findViewByIdCompat(R.id.chat_item_tv_delete) as TextView
        // The view is cast to RelativeLayout but kept only as a View for click handling.
        messageAll = itemView.findViewByIdCompat(R.id.chat_item_tv_all) as RelativeLayout
    }

    override fun updateWithItem(item: ChatConversationListItem) {
        val user = item.user
        // Avatar and name are updated only when the item carries a user.
        if (user != null) {
            mAvatar.updateItem(pageLifecycle, user.icon, user.verifications, user.verification_list)
            mUsername.text = user.name
        }
        // The badge appears only for unread rows. With read false and unread_num 3, it is visible
        // and shows "3".
        messageCount.setVisible(!item.read)
        if (!item.read) {
            messageCount.text = "${item.unread_num}"
        }
        mReplay.text = item.excerpt
        // A null updated value, or any parse or format failure, leaves the time label untouched.
        item.updated?.let {
            try {
                val date = DateTimeUtils.parse(it)
                mTime.text = DateTimeUtils.formatPretty(date)
            } catch (e: Exception) {
                // ignore
            }
        }
        // Each listener captures this bind's item and is replaced on the next bind. A null action
        // makes the click do nothing.
        mAvatar.setOnClickListener {
            onAvatarClickAction?.action(item)
        }
        messageAll.setOnClickListener {
            onMessageAllClickAction?.action(item)
        }
        mDelete.setOnClickListener {
            onDeleteClickAction?.action(item)
        }
    }

    fun resetSwipeState() {
        (mSwipeRootView as SwipeMenuLayout).quickClose();
    }


    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): ChatConversationListItemHolder {
            // The view is inflated from the layout named by this class's @LayoutResource
            // annotation.
            val view = BaseViewHolder.makeView(ChatConversationListItemHolder::class.java)
            return ChatConversationListItemHolder(pageLifecycle, view)
        }
    }
}
