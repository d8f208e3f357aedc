package com.ss.android.evvidex.detail.controller

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import com.ss.android.evvidex.comment.controller.PostCommentListViewWrapper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.model.bean.PostCard

/**
 * A bottom dialog with the comment list of a post. With pendingReply the comment input opens
 * after the first page has loaded.
 */
class CommentDialog(activity: BaseActivity, theme: PostCommentListViewWrapper.CommentTheme, val post: PostCard,
                    pendingReply: Boolean, sourceId: String?, pageName: String, highlightNoteId: String?) {

    private val wrapper = PostCommentListViewWrapper(theme)
    private val dialog = Dialog(activity)

    init {
        dialog.setContentView(wrapper.contentView)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.resources.displayMetrics.heightPixels * 2 / 3)
        wrapper.bindPost(post, pendingReply, sourceId, pageName, activity) { dialog.dismiss() }
    }

    fun show() {
        dialog.show()
    }

    /**
     * Closes the dialog and stops the list's event delivery.
     */
    fun release() {
        dialog.dismiss()
        wrapper.release()
    }
}
