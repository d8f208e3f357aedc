/*
 * Supplies conversation rows to a load-more list. Each holder receives the three click actions by
 * copy when it is created, so actions must be assigned before holders are built. Actions changed
 * later do not reach holders that already exist. The swipe menu is closed on both attach and
 * detach, so a row never reappears with its menu open.
 */
package com.ss.android.evvidex.chat

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class ChatConversationListAdapter(private val pageLifecycle: PageLifecycle): BaseRecyclerWithLoadMoreAdapter<ChatConversationListItem>() {
    var onDeleteClickAction: Action1<ChatConversationListItem>? = null
    var onAvatarClickAction: Action1<ChatConversationListItem>? = null
    var onMessageAllClickAction: Action1<ChatConversationListItem>? = null
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<ChatConversationListItem> {
        return ChatConversationListItemHolder.make(pageLifecycle).apply {
            onAvatarClickAction = this@ChatConversationListAdapter.onAvatarClickAction
            onMessageAllClickAction = this@ChatConversationListAdapter.onMessageAllClickAction
            onDeleteClickAction = this@ChatConversationListAdapter.onDeleteClickAction
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<ChatConversationListItem>, actualPosition: Int) {
        // The base adapter passes actualPosition as an index into items, not as the raw adapter
        // position.
        holder.setItem(items[actualPosition])
        holder.position = actualPosition
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<ChatConversationListItem>) {
        super.onViewAttachedToWindow(holder)
        // Only this holder type has a swipe menu to close.
        if (holder is ChatConversationListItemHolder) {
            holder.resetSwipeState()
        }
    }


    override fun onViewDetachedFromWindow(holder: BaseViewHolder<ChatConversationListItem>) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ChatConversationListItemHolder) {
            holder.resetSwipeState()
        }
    }
}
