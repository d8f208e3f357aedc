/*
 * Keeps a list of comment listeners with no duplicates and passes each CommentNotifyMessage to
 * them. The message goes to an explicit target list, to the registered listeners minus any
 * exclusions, or to every registered listener.
 */
package com.ss.android.evvidex.comment.data.notify

class CommentMessageDispatcher {
    private val listeners = ArrayList<CommentMessageListener>()

    fun registerMessageListener(listener: CommentMessageListener) {
        // contains uses equals, so a listener registered twice is still kept and notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterMessageListener(listener: CommentMessageListener) {
        listeners.remove(listener)
    }

    fun notify(
        message: CommentNotifyMessage,
        only: List<CommentMessageListener>? = null,
        exclude: List<CommentMessageListener>? = null
    ) {
        // A non-empty only list takes precedence and exclude is then ignored; its listeners are
        // called even if they were never registered.
        if (!only.isNullOrEmpty()) {
            only.forEach {
                it.onCommentUpdated(message)
            }
        } else if(!exclude.isNullOrEmpty()) {
            listeners.filter {
                !exclude.contains(it)
            }.forEach {
                it.onCommentUpdated(message)
            }
        } else
        listeners.forEach { it.onCommentUpdated(message) }
    }

}
