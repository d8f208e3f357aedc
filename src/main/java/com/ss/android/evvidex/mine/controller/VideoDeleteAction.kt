/*
 * A confirmed video delete posts a BlogDeleteEvent with the card's vid and "video" on the default
 * EventBus; an unconfirmed call does nothing.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.model.BlogDeleteEvent

import de.greenrobot.event.EventBus

object VideoDeleteAction : ((Boolean, VideoCard) -> Unit) {
    override fun invoke(confirmed: Boolean, data: VideoCard) {
        if (confirmed) {
            EventBus.getDefault().post(BlogDeleteEvent(data.vid, "video"))
        }
    }
}
