/*
 * Supplies a CommentCountListener tied to the detail activity's card. Each count update sets the
 * activity's comment label and posts UpdateCommentCountEvent with the raw count.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.comment.list.CommentCountListener
import com.ss.android.evvidex.common.eventbus.UpdateCommentCountEvent
import com.ss.android.evvidex.common.util.NumberUtils
import de.greenrobot.event.EventBus

internal class VideoDetailActivityCommentCountListener(private val activity: VideoDetailActivity) : Function0<CommentCountListener> {

    override fun invoke(): CommentCountListener {
        return CommentCountListener(null, activity.mVideoCard) { commentCount ->
            activity.comments = if (activity.mVideoCard == null || commentCount == 0) "" else NumberUtils.parseToString(commentCount, true)
            activity.mCommentCount.setText(activity.comments)
            EventBus.getDefault().post(UpdateCommentCountEvent(commentCount))
        }
    }
}
