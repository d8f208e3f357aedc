package com.ss.android.evvidex.detail.controller

/**
 * Posted after a post was shared, with its new share count.
 */
class PostShareEvent(val postId: String, val shares: Int)
