/*
 * Serializable data event holding one picture count, compared by value.
 */
package com.ss.android.evvidex.comment.eventbus

import java.io.Serializable

data class BlogAuthSuccessEvent(@JvmField val picCount: Int) : Serializable {
}
