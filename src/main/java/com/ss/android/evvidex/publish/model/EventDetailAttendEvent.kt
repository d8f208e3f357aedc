package com.ss.android.evvidex.publish.model

/**
 * 处理活动参与后的数据处理
 */
class EventDetailAttendEvent(var tagId: String, val eventCategory: String?)
