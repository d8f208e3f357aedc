package com.ss.android.evvidex.newfeed.event

import com.ss.android.evvidex.common.model.entity.FeedListResult

/**
 * Event carrying a feed result, flagged when it is a load-more page.
 */
data class LoadFeedDataEvent(val isLoadMore: Boolean, val feedListResult: FeedListResult)
