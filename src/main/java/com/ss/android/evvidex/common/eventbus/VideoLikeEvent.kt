/*
 * Immutable event carrying a video's id, its new liked state and like count, and the user and card
 * involved.
 */
package com.ss.android.evvidex.common.eventbus

import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.model.bean.VideoCard

import kotlin.jvm.JvmField

data class VideoLikeEvent(
        @JvmField val vid: String,
        @JvmField val liked: Boolean,
        @JvmField val likes: Int,
        @JvmField val user: SiteBase,
        @JvmField val videoCard: VideoCard)
