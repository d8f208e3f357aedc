/*
 * Holds a read-only top flag and id; instances compare by identity, not value.
 */
package com.ss.android.evvidex.common.eventbus

class UserOwnWorkTopEvent
@JvmOverloads constructor(val isTop : Boolean, val id : String)
