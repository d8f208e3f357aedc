/*
 * Supplies a row that inflates layout_item_empty and shows nothing. Both init and updateWithItem
 * are empty, so the bound message has no effect on it.
 */
package com.ss.android.evvidex.chat

import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

@LayoutResource(R.layout.layout_item_empty)
class ChatMessageEmptyHolder(itemView: View) : BaseViewHolder<ChatMessageItem>(itemView) {
    override fun init() {

    }

    override fun updateWithItem(item: ChatMessageItem) {

    }

    companion object {
        @JvmStatic
        fun make(): ChatMessageEmptyHolder {
            val view = BaseViewHolder.makeView(ChatMessageEmptyHolder::class.java)
            // The adapter uses this row as its fallback for any unrecognised view type.
            return ChatMessageEmptyHolder(view)
        }
    }
}
