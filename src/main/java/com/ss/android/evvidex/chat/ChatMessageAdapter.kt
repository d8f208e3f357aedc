/*
 * Picks one of four holder kinds for each chat message and binds messages by position.
 * getActualItemViewType decides the kind from the message author. A message with no author gets a
 * hint row. An author whose site_id equals the signed-in user id gets a right-side row, and any
 * other author gets a left-side row. onCreateActualViewHolder turns that kind into a holder and
 * passes the avatar click action to the two user rows.
 */
package com.ss.android.evvidex.chat

import android.text.TextUtils
import android.view.ViewGroup

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class ChatMessageAdapter(val pageLifecycle: PageLifecycle) : BaseRecyclerWithLoadMoreAdapter<ChatMessageItem>() {
    companion object {
        @JvmStatic
        val CHAT_MESSAGE_TYPE_LEFT = 0
        @JvmStatic
        val CHAT_MESSAGE_TYPE_RIGHT = 1
        @JvmStatic
        val CHAT_MESSAGE_TYPE_HINT=2
    }

    /**
     * This is read only when a left or right holder is created, so set it before rows are built.
     * Holders made earlier keep the old value.
     */
    var onAvatarClickAction: Action1<ChatMessageItem>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<ChatMessageItem> {
        return if (viewType == CHAT_MESSAGE_TYPE_LEFT) {
            val holder = ChatMessageUserOnLeftItemHolder.make(pageLifecycle)
            holder.onAvatarClickAction = onAvatarClickAction
            holder
        } else if (viewType == CHAT_MESSAGE_TYPE_RIGHT) {
            val holder = ChatMessageUserOnRightItemHolder.make(pageLifecycle)
            holder.onAvatarClickAction = onAvatarClickAction
            holder
        } else if (viewType == CHAT_MESSAGE_TYPE_HINT) {
            ChatMessageHintItemHolder.make()
        } else {
            // Reached only for a view type other than 0, 1 or 2, which the shown
            // getActualItemViewType never returns.
            ChatMessageEmptyHolder.make()
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<ChatMessageItem>, actualPosition: Int) {
        holder.item = items[actualPosition]
        holder.position = actualPosition
    }

    override fun getActualItemViewType(actualPosition: Int): Int {
        val author = items[actualPosition].author
        return if (author != null) {
            return if (TextUtils.equals(author.site_id, AccountManager.instance().userId)) {
                CHAT_MESSAGE_TYPE_RIGHT
            } else {
                CHAT_MESSAGE_TYPE_LEFT
            }
        } else{
            CHAT_MESSAGE_TYPE_HINT
        }
    }
}
