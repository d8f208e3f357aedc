/*
 * When scrolling, saves the playback position onto the current view holder's item, but only if the
 * player is playing, paused or completed and its vid matches that item. Four holder types are
 * checked in order: video cards are matched by ttVideoId and course groups by groupId.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.feed.view.RecommendCommonVideoHolder
import com.ss.android.evvidex.feed.view.RecommendCourseHolder
import com.ss.android.evvidex.main.view.viewholder.FeedCourseHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import platform.util.action.Action0

/**
 * 滑动时保存当前视频的播放进度
 */
class ScrollSavePositionAction(private val listener: InflateFinishedListener) : Action0 {
    override fun action() {
        // The controller is read through the fragment on every call, so it is always the current
        // mVideoController.
        val controller = listener.fragment.mVideoController
        if (controller.isVideoPlaying()  // 当前播放
                || controller.isVideoPaused()  // 暂停
                || controller.isVideoCompleted()) {  // 播放完成
            val currentPosition = controller.getCurrentPosition()
            // A null holder takes this first branch; the cast then gives null and the safe calls
            // make the write a no-op, so the later branches only see non-null holders of other
            // types.
            if (listener.fragment.mCurrentVideoViewHolder == null
                    || listener.fragment.mCurrentVideoViewHolder is RecommendCommonVideoHolder) {
                val viewHolder = listener.fragment.mCurrentVideoViewHolder as RecommendCommonVideoHolder?
                if (viewHolder?.getItem()?.videoCard?.ttVideoId == controller.getVideoVid()) {  // 防止为null时和播放器特征码匹配上,因为有可能刚开始就滑动回到顶部了
                    viewHolder?.getItem()?.videoCard?.savedPosition = currentPosition
                }
            } else if (listener.fragment.mCurrentVideoViewHolder == null
                    || listener.fragment.mCurrentVideoViewHolder is FeedVideoHolder) {
                val viewHolder = listener.fragment.mCurrentVideoViewHolder as FeedVideoHolder?
                if (viewHolder?.item?.videoCard?.ttVideoId == controller.getVideoVid()) {  // 防止为null时和播放器特征码匹配上,因为有可能刚开始就滑动回到顶部了
                    viewHolder?.item?.videoCard?.savedPosition = currentPosition
                }
            } else if (listener.fragment.mCurrentVideoViewHolder == null
                    || listener.fragment.mCurrentVideoViewHolder is RecommendCourseHolder) {
                // Course holders compare groupId, not ttVideoId, with the player's vid, and store
                // the position on the course group.
                val viewHolder = listener.fragment.mCurrentVideoViewHolder as RecommendCourseHolder?
                if (viewHolder?.item?.courseGroup?.groupId == controller.getVideoVid()) {  // 防止为null时和播放器特征码匹配上,因为有可能刚开始就滑动回到顶部了
                    viewHolder?.item?.courseGroup?.savedPosition = currentPosition
                }
            } else if (listener.fragment.mCurrentVideoViewHolder == null
                    || listener.fragment.mCurrentVideoViewHolder is FeedCourseHolder) {
                // A holder of any type other than these four leaves every saved position
                // unchanged.
                val viewHolder = listener.fragment.mCurrentVideoViewHolder as FeedCourseHolder?
                if (viewHolder?.item?.courseGroup?.groupId == controller.getVideoVid()) {  // 防止为null时和播放器特征码匹配上,因为有可能刚开始就滑动回到顶部了
                    viewHolder?.item?.courseGroup?.savedPosition = currentPosition
                }
            }
        }
    }
}
