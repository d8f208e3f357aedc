package com.ss.android.evvidex.newfeed.event

import com.ss.android.evvidex.common.model.bean.PostCard

/**
 * Event naming the post card the feed should scroll to.
 */
data class FeedScrollToPositionEvent(val post: PostCard)
