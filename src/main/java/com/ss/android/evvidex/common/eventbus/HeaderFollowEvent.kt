/*
 * Immutable event carrying a single isFollower flag, compared by value as a data class.
 */
package com.ss.android.evvidex.common.eventbus

data class HeaderFollowEvent(
    val isFollower: Boolean
)
