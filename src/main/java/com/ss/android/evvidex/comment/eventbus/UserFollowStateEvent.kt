/*
 * Data event holding a follow flag, a user id and a page name.
 */
package com.ss.android.evvidex.comment.eventbus

data class UserFollowStateEvent(
        @JvmField val followState: Boolean,
        @JvmField val UserId: String,
        @JvmField val pageName: String
) {

}
