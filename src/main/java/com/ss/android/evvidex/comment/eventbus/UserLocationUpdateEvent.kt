/*
 * Data event carrying one location address, compared by value.
 */
package com.ss.android.evvidex.comment.eventbus

data class UserLocationUpdateEvent(@JvmField val locationAddress: String) {

}
