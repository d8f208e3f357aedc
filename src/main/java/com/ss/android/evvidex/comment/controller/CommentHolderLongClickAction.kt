/*
 * Opens the same comment option menu on a long press of a comment row, by passing the holder's
 * item to one CommentClickMoreAction built from the same arguments.
 */
package com.ss.android.evvidex.comment.controller

import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.detail.model.CommentModel

import platform.http.PageLifecycle
import platform.util.action.Action1

class CommentHolderLongClickAction(
    mLifecycle: PageLifecycle?,
    isVideo: Boolean = false,
    isSub: Boolean = false,
    deleteSuccessCallback: ((comment: CommentModel) -> Unit)? = null
) : Action1<BaseViewHolder<CommentModel>> {

    private val mAction = CommentClickMoreAction(mLifecycle, isVideo, isSub, deleteSuccessCallback)

    override fun action(t: BaseViewHolder<CommentModel>) {
        // A holder with no item is ignored.
        t.item?.apply {
            mAction.action(this)
        }
    }

}
