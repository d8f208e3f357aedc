/*
 * Copies the follow feed video controller's current position into the data item of the view holder
 * the fragment is tracking. This happens only while the controller is playing, paused or
 * completed. The position is written to a video card or a course group, and only when that item's
 * id equals the controller's current vid.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.main.view.viewholder.FeedCourseHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import platform.util.action.Action0

class SavePlaybackPositionAction(private val fragment: FollowFragment): Action0 {

    override fun action() {
        val controller = fragment.mVideoController

        if (controller.isVideoPlaying() || controller.isVideoPaused() || controller.isVideoCompleted()) {
            val position = controller.getCurrentPosition()
            // A null holder also counts as a video holder; the nullable cast then gives a null
            // videoCard, and nothing is saved.
            val isVideoHolder = null == fragment.mCurrentVideoViewHolder || fragment.mCurrentVideoViewHolder is FeedVideoHolder
            if (isVideoHolder) {
                val videoCard = (fragment.mCurrentVideoViewHolder as FeedVideoHolder?)?.item?.videoCard

                // The id match keeps a position from a different clip from being written onto this
                // card.
                if (null != videoCard && videoCard.ttVideoId == controller.getVideoVid()) {
                    videoCard.savedPosition = position
                    LogcatUtils.e(">>> Fragment - Follow -> video ${controller.getVideoVid()} save: ${videoCard.savedPosition}")
                }
            } else if (null == fragment.mCurrentVideoViewHolder || fragment.mCurrentVideoViewHolder is FeedCourseHolder) {
                val courseGroup = (fragment.mCurrentVideoViewHolder as FeedCourseHolder?)?.item?.courseGroup

                // A course group is matched by groupId against the same vid used for video cards.
                if (null != courseGroup && courseGroup.groupId == controller.getVideoVid()) {
                    courseGroup.savedPosition = position
                    LogcatUtils.e(">>> Fragment - Follow -> course ${controller.getVideoVid()} save: ${courseGroup.savedPosition}")
                }
            }
        }
    }
}
