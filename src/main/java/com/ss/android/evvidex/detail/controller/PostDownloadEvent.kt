package com.ss.android.evvidex.detail.controller

/**
 * Posted after a picture of a post was saved.
 */
class PostDownloadEvent(val postId: String)
