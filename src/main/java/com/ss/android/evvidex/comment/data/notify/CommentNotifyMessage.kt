/*
 * Describes one comment change. entries holds the affected list entries, comments holds comment
 * ids, and notifyType tells listeners which kind of change it is, defaulting to LIST.
 */
package com.ss.android.evvidex.comment.data.notify

import com.ss.android.evvidex.comment.data.entity.CommentListEntry

class CommentNotifyMessage() {
    enum class NotifyType {
        LIST, LIKE, CHILD_LIST, APPEND, REPLACE_FAKE, REMOVE
    }

    val entries = ArrayList<CommentListEntry>()
    val comments = ArrayList<Long>()
    var notifyType = NotifyType.LIST

    companion object {
        fun obtain(
            entry: CommentListEntry? = null,
            id: Long = 0,
            type: NotifyType? = null
        ): CommentNotifyMessage {
            return CommentNotifyMessage().apply {
                entry?.let {
                    entries.add(it)
                }
                // An id of zero or below, including the default 0, counts as no id and leaves
                // comments empty.
                if (id > 0) {
                    comments.add(id)
                }
                type?.let {
                    notifyType = it
                }
            }
        }
    }
}
