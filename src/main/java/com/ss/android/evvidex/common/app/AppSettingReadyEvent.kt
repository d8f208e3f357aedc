/*
 * Data class event carrying one mutable isFirstNewCourseTab flag.
 */
package com.ss.android.evvidex.common.app

data class AppSettingReadyEvent(
    var isFirstNewCourseTab: Boolean
)
