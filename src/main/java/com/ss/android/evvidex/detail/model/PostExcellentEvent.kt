package com.ss.android.evvidex.detail.model

/**
 * @Desc 精品或取消精品事件
 */
data class PostExcellentEvent (
val id: String, val contentType: String,  val tagId: String, val isExcellent: Boolean)
