package com.ss.android.evvidex.main.controller

/**
 * Posted when the home page is opened on a hot post; hotFirstPostId is the post to show first.
 */
class HotPostEvent(val hotFirstPostId: String)
