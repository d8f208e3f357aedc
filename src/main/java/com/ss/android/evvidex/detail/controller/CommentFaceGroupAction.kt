/*
 * Starts a comment from the face-group entry. It hides the detail header and opens the
 * create-comment dialog prefilled with the text and the directToEmoji flag. It then logs a
 * "comment" recommend event and pauses the course video. The paired FaceGroupCommentListener shows
 * the header again when the dialog closes.
 */
package com.ss.android.evvidex.detail.controller

import android.view.View
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import platform.util.action.Action3

/**趣图表情点击评论时对评论弹层的操作*/
class CommentFaceGroupAction(private val view: View, val fragment: BlogDetailPicFragment):Action3<String,String,Boolean> {

    override fun action(content: String, unused: String, directToEmoji: Boolean) {
        fragment.isDetailHeaderViewVisible = false
        fragment.mDialogFactory?.showCreateCommentDialog(fragment,view,
                SubmitCommentParam.Builder().withPost(fragment.post).withText(content).directToEmoji(directToEmoji),
                FaceGroupCommentListener(this))
        fragment.logRecommendByParam("comment")
        fragment.detailCourseView.pauseVideo()
    }

}
