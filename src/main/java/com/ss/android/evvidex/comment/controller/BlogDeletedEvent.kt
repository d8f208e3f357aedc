package com.ss.android.evvidex.comment.controller

/**
 * Posted when a post turns out to be deleted, so screens showing it can close.
 */
class BlogDeletedEvent(val postId: String?)
