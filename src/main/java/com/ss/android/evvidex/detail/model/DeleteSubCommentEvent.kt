/*
 * Immutable value holder for a post id, a note id and a parent note id, exposed as plain Java
 * fields.
 */
package com.ss.android.evvidex.detail.model

import kotlin.jvm.JvmField

data class DeleteSubCommentEvent(
        @JvmField
        val postId: String,
        @JvmField
        val noteId: String,
        @JvmField
        val parentNoteId: String
)
