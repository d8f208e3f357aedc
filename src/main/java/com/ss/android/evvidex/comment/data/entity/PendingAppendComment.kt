/*
 * Tracks one comment being appended to an entry, with its call, cancel flag and image ids.
 */
package com.ss.android.evvidex.comment.data.entity

import okhttp3.Call

class PendingAppendComment(val entry: CommentListEntry, val comment: Comment) {

    var call: Call? = null
    var cancel = false
    var imageProcessed = false
    var uploadImageId = ""
    var remoteGifImageId = ""

}
