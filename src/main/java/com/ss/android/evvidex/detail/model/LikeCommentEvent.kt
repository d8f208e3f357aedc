/*
 * Reports a note's new like state and like count, exposed to Java as plain fields.
 */
package com.ss.android.evvidex.detail.model

import kotlin.jvm.JvmField

data class LikeCommentEvent(@JvmField val noteId: String,
                            @JvmField val liked: Boolean,
                            @JvmField val likes: Int)
