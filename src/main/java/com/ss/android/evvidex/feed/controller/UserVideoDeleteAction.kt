/*
 * Callback for the result of deleting a video: on success it posts BlogDeleteEvent with the
 * video's vid and the type "video"; on failure nothing happens.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import de.greenrobot.event.EventBus

/**
 * Description: 视频删除成功后，发送 BlogDeleteEvent 事件
 */
object UserVideoDeleteAction : (Boolean, VideoCard) -> Unit {
    override fun invoke(success: Boolean, video: VideoCard) {
        if (success) {
            EventBus.getDefault().post(BlogDeleteEvent(video.vid, "video"))
        }
    }
}
