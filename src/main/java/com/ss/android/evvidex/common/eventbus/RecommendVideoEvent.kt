/*
 * Immutable value wrapping one VideoCard, with equality delegated to that card.
 */
package com.ss.android.evvidex.common.eventbus

import com.ss.android.evvidex.common.model.bean.VideoCard

data class RecommendVideoEvent
@JvmOverloads constructor(val videoCard: VideoCard)
