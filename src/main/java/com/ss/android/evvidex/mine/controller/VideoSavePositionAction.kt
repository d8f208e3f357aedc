/*
 * Reads the video controller's position and stores it on the video card of a FeedVideoHolder or
 * the course group of a FeedCourseHolder, but only when that item's id matches the controller's
 * current vid.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.main.view.viewholder.FeedCourseHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder

import platform.util.action.Action0

class VideoSavePositionAction(private val listener: VideoPlayerInflateListener) : Action0 {

    override fun action() {
        listener.apply {
            val controller = fragment.mVideoController
            // Any other controller state saves nothing.
            if (controller.isVideoPlaying() || controller.isVideoPaused() || controller.isVideoCompleted()) {
                val position = controller.getCurrentPosition()
                // A null holder also takes this branch, where the safe cast yields no card and
                // nothing is saved; any holder that is not a FeedVideoHolder goes to the course
                // branch.
                if (fragment.mCurrentVideoViewHolder == null || fragment.mCurrentVideoViewHolder is FeedVideoHolder) {
                    val card = (fragment.mCurrentVideoViewHolder as? FeedVideoHolder)?.item?.videoCard
                    if (card != null) {
                        // The id match keeps another video's position off this card: controller
                        // vid "a" with card ttVideoId "b" leaves savedPosition unchanged.
                        if (card.ttVideoId == controller.getVideoVid()) {
                            // 视频
                            card.savedPosition = position
                            LogcatUtils.e(">>> Fragment - Follow -> video ${controller.getVideoVid()} save: ${card.savedPosition}")
                        }
                    }
                } else {
                    // 课程
                    val group = (fragment.mCurrentVideoViewHolder as? FeedCourseHolder)?.item?.courseGroup
                    if (group != null) {
                        if (group.groupId == controller.getVideoVid()) {
                            group.savedPosition = position
                            LogcatUtils.e(">>> Fragment - Follow -> course ${controller.getVideoVid()} save: ${group.savedPosition}")
                        }
                    }
                }
            }
        }
    }

}
