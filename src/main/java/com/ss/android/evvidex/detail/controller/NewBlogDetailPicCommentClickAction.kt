package com.ss.android.evvidex.detail.controller

import android.content.DialogInterface
import android.view.View
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.common.dialog.controller.CommentDialogFragment
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import platform.util.action.Action3

/**
 * The comment entry of the new picture detail: opens the comment input for the post, with the
 * text or face chosen in the entry. While the input is open the header counts as hidden.
 */
internal fun commentClickAction(fragment: NewBlogDetailPicFragment, view: View): Action3<String, String, Boolean> =
    object : Action3<String, String, Boolean> {
        override fun action(content: String, unused: String, directToEmoji: Boolean) {
            val post = fragment.mPostCard ?: return
            fragment.isDetailHeaderViewVisible = false
            fragment.mDialogFactory.showCreateCommentDialog(fragment, view,
                SubmitCommentParam.Builder().withPost(post).withText(content).directToEmoji(directToEmoji),
                object : CommentDialogFragment.CommentListener {
                    override fun onCancelDialog() {
                        fragment.isDetailHeaderViewVisible = true
                    }

                    override fun onLocationChanged(location: Int) {
                    }

                    override fun onCommentDialogDismiss(dialog: DialogInterface?) {
                        fragment.isDetailHeaderViewVisible = true
                    }
                })
            fragment.logRecommendByParam("comment")
        }
    }
