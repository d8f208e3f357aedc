/*
 * Deprecated data-class event that carries a post id, a tag id and a top flag.
 */
package com.ss.android.evvidex.detail.model

@Deprecated(message = "since 7.13.0 正式移除圈主置顶逻辑相关")
data class CircleWorkTopEvent(val postId: String, val tagId: String, val isCircleWorkTop: Boolean)
