/*
 * Data holder wrapping one list of feed cards; equality compares that list.
 */
package com.ss.android.evvidex.feed.model

import com.ss.android.evvidex.common.model.bean.FeedCard

data class VideoListDetailTransferLargeDataEvent(
    var videoFeedList: List<FeedCard>,
)
