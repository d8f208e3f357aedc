package com.ss.android.evvidex.comment.controller

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.model.bean.PostCard

/**
 * A bottom dialog with the replies under comment noteId of a post.
 */
class ReplyCommentDialog(activity: FragmentActivity, theme: PostCommentListViewWrapper.CommentTheme, pageName: String,
                         val noteId: String, post: PostCard, highlightNoteId: String?) {

    val postId: String = post.post_id
    private val wrapper = CommentExpandViewWrapper(theme)
    private val dialog = Dialog(activity)

    init {
        dialog.setContentView(wrapper.contentView)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.resources.displayMetrics.heightPixels * 2 / 3)
        dialog.setOnDismissListener { wrapper.release() }
        (activity as? BaseActivity)?.let { wrapper.bind(it, pageName, noteId, post) { dismiss() } }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
