/*
 * Shows the content of a chat message as a single hint line. init looks up the container and text
 * view once. Each call to updateWithItem then either hides the whole container or sets the text
 * and shows the container.
 */
package com.ss.android.evvidex.chat

import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible

@LayoutResource(R.layout.layout_chat_detail_item_hint_item)
class ChatMessageHintItemHolder(itemView: View) : BaseViewHolder<ChatMessageItem>(itemView) {

    private lateinit var mContainer : View
    private lateinit var mHint : TextView
    override fun init() {
        mContainer = itemView.findViewById(R.id.chat_detail_right_ll_hint_container)
        mHint = itemView.findViewByIdCompat(R.id.chat_detail_right_tv_hint) as TextView
    }

    override fun updateWithItem(item: ChatMessageItem) {
        // Null, empty or whitespace-only content hides the container. Because the visibility is
        // set on every bind, a recycled holder does not keep showing an earlier message.
        if (item.parsedContent?.trim().isNullOrBlank()) {
            mContainer.setVisible(false)
        } else {
            // Sets the text before showing the container.
            mHint.text = item.parsedContent
            mContainer.setVisible(true)
        }
    }

    companion object {
        @JvmStatic
        fun make(): ChatMessageHintItemHolder {
            val view = BaseViewHolder.makeView(ChatMessageHintItemHolder::class.java)
            return ChatMessageHintItemHolder(view)
        }
    }

}
