/*
 * The flags mark which fields changed; userDesc and userAddress sit outside equals.
 */
package com.ss.android.evvidex.comment.eventbus

data class UserInfoUpdateEvent(@JvmField val updateDesc: Boolean, @JvmField val updateAddress: Boolean) {
    var userDesc: String = ""
    var userAddress: String = ""
}
