/*
 * Sticky-event payload pairing a card list with its intent's target_id.
 */
package com.ss.android.evvidex.publish.beat.flow

import com.ss.android.evvidex.common.model.bean.VideoCard

class BeatVideoFlowDataEvent(
        val targetId: Long,
        val videos: ArrayList<VideoCard>
)
