/*
 * Immutable payment result: success flag, origin, course id, timestamp, back-press flag and error
 * message.
 */
package com.ss.android.evvidex.feed.model

class WXPaySuccessEvent(
    val success: Boolean,
    val from: String,
    val courseId: String,
    val timestamp: Long,
    val isBackPressed: Boolean,
    val errorMsg:String
)
