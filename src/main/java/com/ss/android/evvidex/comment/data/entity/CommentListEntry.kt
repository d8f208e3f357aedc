/*
 * Identifies one comment list by content id and content type, either post or video. Being a data
 * class, its equals and hashCode cover both fields, which lets it key CommentList's map. The
 * factories set the type from the kind of card.
 */
package com.ss.android.evvidex.comment.data.entity

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
data class CommentListEntry(val contentId: String, val contentType: Int) : Serializable {

    companion object {
        private const val CONTENT_TYPE_POST = 0
        private const val CONTENT_TYPE_VIDEO = 1

        fun fromPost(post: PostCard): CommentListEntry {
            return CommentListEntry(post.post_id, CONTENT_TYPE_POST)
        }

        fun fromVideo(video: VideoCard): CommentListEntry {
            return CommentListEntry(video.vid, CONTENT_TYPE_VIDEO)
        }


        /**
         * Prefers the post when both are given; returns null when both are null.
         */
        fun from(post: PostCard?, video: VideoCard?): CommentListEntry? {
            return when {
                post != null -> CommentListEntry(post.post_id, CONTENT_TYPE_POST)
                video != null -> CommentListEntry(video.vid, CONTENT_TYPE_VIDEO)
                else -> null
            }

        }
    }

    fun isPost(): Boolean {
        return contentType == CONTENT_TYPE_POST
    }

    fun isVideo(): Boolean {
        return contentType == CONTENT_TYPE_VIDEO
    }


}
