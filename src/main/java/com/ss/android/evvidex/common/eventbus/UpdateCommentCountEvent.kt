/*
 * Plain holder for a read-only count; instances compare by identity, not value.
 */
package com.ss.android.evvidex.common.eventbus

class UpdateCommentCountEvent
@JvmOverloads constructor(val count : Int)
