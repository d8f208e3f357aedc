/*
 * Opens the create-comment dialog for the host fragment's post, prefilled with the given text, and
 * keeps the detail header hidden while that dialog is up. The second string argument is ignored,
 * and directToEmoji goes into the SubmitCommentParam builder.
 */
package com.ss.android.evvidex.detail.controller

import android.content.DialogInterface
import android.view.View
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.common.dialog.controller.CommentDialogFragment
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import platform.util.action.Action3

internal class CommentSubmitAction(
    val fragment: NewBlogDetailPicFragment,
    val view: View
) : Action3<String, String, Boolean> {
    override fun action(content: String, unused: String, directToEmoji: Boolean) {
        // The header stays hidden while the comment dialog is open.
        fragment.isDetailHeaderViewVisible = false
        fragment.mDialogFactory?.showCreateCommentDialog(
            fragment,
            view,
            SubmitCommentParam.Builder()
                .withPost(fragment.mPostCard)
                .withText(content)
                .directToEmoji(directToEmoji),
            object : CommentDialogFragment.CommentListener {

                override fun onLocationChanged(location: Int) {

                }

                // Either dismissal or cancellation can end the dialog, so both callbacks must
                // restore the header.
                override fun onCommentDialogDismiss(dialog: DialogInterface?) {
                    fragment.isDetailHeaderViewVisible = true
                }

                override fun onCancelDialog() {
                    fragment.isDetailHeaderViewVisible = true
                }
            })

        // This is logged once per call, whether or not a dialog factory was present.
        fragment.logRecommendByParam("comment")

    }
}
