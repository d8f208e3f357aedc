package com.ss.android.evvidex.comment.controller

/**
 * Posted after a reply was deleted, with the id of the comment it belonged to.
 */
class CommentDeletedEvent(val noteId: String, val parentNoteId: String)
