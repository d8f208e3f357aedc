package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.FeedCard

/**
 * The feed cards handed to the full-screen video list.
 */
class VideoListEvent(val feedCards: List<FeedCard>)
