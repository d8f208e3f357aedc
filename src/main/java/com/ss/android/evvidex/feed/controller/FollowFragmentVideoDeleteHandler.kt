/*
 * Video delete result handler that, on success, posts a BlogDeleteEvent with the video id and type
 * "video" on the default EventBus; failure does nothing.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.model.BlogDeleteEvent

import de.greenrobot.event.EventBus

/**
 * @className: FollowFragmentVideoDeleteHandler
 */
internal object FollowFragmentVideoDeleteHandler: (Boolean, VideoCard) -> Unit {

    override fun invoke(success: Boolean, video: VideoCard) {
        if (success) {
            EventBus.getDefault().post(BlogDeleteEvent(video.vid, "video"))
        }
    }
}
