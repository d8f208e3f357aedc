/*
 * Listens to the comment dialog opened by CommentFaceGroupAction and shows the detail header again
 * on cancel or dismiss. Cancelling also tries to play the course group that was paused when the
 * dialog opened.
 */
package com.ss.android.evvidex.detail.controller

import android.content.DialogInterface
import com.ss.android.evvidex.common.dialog.controller.CommentDialogFragment

/**趣图表情评论监听器*/
class FaceGroupCommentListener(val action: CommentFaceGroupAction):CommentDialogFragment.CommentListener{

    override fun onCancelDialog() {
        action.fragment.tryToPlayCourseGroup()
        action.fragment.isDetailHeaderViewVisible = true
    }

    override fun onLocationChanged(y: Int) {

    }

    override fun onCommentDialogDismiss(dialog: DialogInterface?) {
        action.fragment.isDetailHeaderViewVisible = true
    }

}
