/*
 * Keeps one in-memory CommentList for each CommentListEntry in a shared map, and updates it from
 * feed cards, single comment actions and paged list results. Every update overload goes through
 * queryAndSaveEntry, so it creates and registers a list on first use. By contrast, query,
 * increaseCount and decreaseCount only work on a list already registered and return null when
 * there is none. The lists hold comment ids (noteId), not comments; each Comment.update call
 * returns the Comment whose id is then stored.
 */
package com.ss.android.evvidex.comment.data.entity

import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.detail.model.CommentListResultModel
import platform.android.extension.toIntSafely
import java.io.Serializable

/**
 * Holds the id lists and counters for one content item's comments; in this file, instances are
 * only built inside the companion's queryAndSaveEntry.
 */
@KeepClassAndMembers
class CommentList(private val commentEntry: CommentListEntry) : Serializable {

    /**
     * keep [commentList] all comments
     */
    val commentList: ArrayList<Long> = ArrayList()
    /**
     * keep [hotComments] all comments
     */
    val hotComments: ArrayList<Long> = ArrayList()
    /**
     * total count
     */
    var totalCommentCount: Int = 0
    /**
     * page count [commentList]
     * [CommentListResultModel]
     */
    var page = 0
    /**
     * page timestamp [commentList]
     * [CommentListResultModel]
     */
    var pageTimestamp = 0

    companion object {

        /**
         * Action codes read by update(entry, comment, action); any other value leaves the list
         * unchanged.
         */
        const val ACTION_APPEND = 0
        const val ACTION_REPLACE_FAKE = 1
        const val ACTION_REMOVE = 2
        /**
         * ACTION_APPEND adds a new top-level comment to hotComments only while it holds fewer than
         * 5 ids.
         */
        private const val mFastCommentsMax = 5
        /**
         * Shared registry; because CommentListEntry is a data class, entries with equal contentId
         * and contentType map to the same list.
         */
        private val mCommentListMap: HashMap<CommentListEntry, CommentList> = HashMap()
        /**
         * Style codes with no reads in this file.
         */
        const val EXPERIMENT_HOT_COMMENT_STYLE_NONE = 0
        const val EXPERIMENT_HOT_COMMENT_STYLE_STRONG = 1
        const val EXPERIMENT_HOT_COMMENT_STYLE_WEAK = 2

        fun query(entry: CommentListEntry): CommentList? {
            return mCommentListMap[entry]
        }

        /**
         * Returns the registered list, or creates and stores one; the containsKey branch also
         * creates one if the stored value is null.
         */
        private fun queryAndSaveEntry(entry: CommentListEntry): CommentList {
            return if (mCommentListMap.containsKey(entry)) {
                mCommentListMap[entry] ?: CommentList(entry).apply {
                    mCommentListMap[entry] = this
                }
            } else {
                val commentList = CommentList(entry)
                mCommentListMap[entry] = commentList
                commentList
            }
        }


        /**
         * Uses postCard when both cards are set, and returns null when neither is.
         */
        fun update(feed: FeedCard): CommentList? {
            return if (feed.postCard != null) {
                update(feed.postCard!!)
            } else if (feed.videoCard != null) {
                update(feed.videoCard!!)
            } else {
                null
            }
        }

        /**
         * Takes the total from the post and rebuilds hotComments to hold only the best comment, or
         * nothing; commentList ids stay untouched.
         */
        fun update(post: PostCard): CommentList {
            val entry = CommentListEntry.fromPost(post)
            val commentList = queryAndSaveEntry(entry)
            commentList.totalCommentCount = post.comments
            if (post.commentBest != null) {
                commentList.hotComments.clear()
                val comment = Comment.update(post.commentBest!!, Comment.CHILD_TYPE_HOT)
                commentList.hotComments.add(comment.noteId)
            } else {
                commentList.hotComments.clear()
            }
            return commentList
        }

        /**
         * For videos only the total is refreshed; hotComments and commentList keep their ids.
         */
        fun update(video: VideoCard): CommentList {
            val entry = CommentListEntry.fromVideo(video)
            val commentList = queryAndSaveEntry(entry)
            commentList.totalCommentCount = video.comments.toIntSafely()
            return commentList
        }

        fun update(entry: CommentListEntry, comment: Comment, action: Int): CommentList {
            val commentList = queryAndSaveEntry(entry)

            // Replies (comments with a parent) change nothing here, and the list is returned as it
            // was.
            if (!comment.hasParent()) {
                if (action == ACTION_APPEND) {//add
                    commentList.totalCommentCount++
                    commentList.commentList.add(0, comment.noteId)

                    if (commentList.hotComments.size < mFastCommentsMax) {
                        commentList.hotComments.add(comment.noteId)
                    }

                } else if (action == ACTION_REPLACE_FAKE) {
                    //fake -> real
                    if (comment.fakeNoteId > 0) {
                        // Replaces the fake id with the real one at the same position; a fake id
                        // absent from a list is skipped.
                        val idxComment = commentList.commentList.indexOf(comment.fakeNoteId)
                        if (idxComment >= 0) {
                            commentList.commentList[idxComment] = comment.noteId
                        }

                        val idxHot = commentList.hotComments.indexOf(comment.fakeNoteId)
                        if (idxHot >= 0) {
                            commentList.hotComments[idxHot] = comment.noteId
                        }
                    }

                } else if (action == ACTION_REMOVE) {//remove
                    val removeFromComment = commentList.commentList.remove(comment.noteId)
                    val removeFromHot = commentList.hotComments.remove(comment.noteId)

                    // The total falls only if the id was held, by the comment plus its replies
                    // (childCount 3 removes 4), and is clamped at 0.
                    if (removeFromComment || removeFromHot) {
                        commentList.totalCommentCount -= (comment.childCount + 1)
                        if (commentList.totalCommentCount < 0) {
                            commentList.totalCommentCount = 0
                        }
                    }
                }
            }
            return commentList
        }

        /**
         * Applies one fetched page. On refresh, or when the result reports a nonzero count, the
         * total becomes comments plus pendingCount, e.g. 20 + 2 = 22; otherwise the old total is
         * kept.
         */
        fun update(entry: CommentListEntry, result: CommentListResultModel, pendingCount: Int, refresh: Boolean): CommentList {
            val commentList = queryAndSaveEntry(entry)

            if (refresh || result.comments != 0) {
                commentList.totalCommentCount = result.comments + pendingCount
            }

            // A refresh or page <= 0 means a first load: old ids are cleared. Any later page appends
            // after the ids already held.
            if (refresh || commentList.page <= 0) {
                commentList.commentList.clear()
                commentList.page = 1
            } else {
                ++commentList.page
            }

            // Each page overwrites pageTimestamp with the result's beforeTimestamp.
            commentList.pageTimestamp = result.beforeTimestamp

            for (model in result.commentList) {
                val comment = Comment.update(model, Comment.CHILD_TYPE_HEAD)
                //append comment
                if (comment.noteId > 0) {
                    // Ids of 0 or less are skipped.
                    commentList.commentList.add(comment.noteId)
                }
            }

            return commentList
        }

        /********************************* Increase Or Decrease Count ****************************************************************/
        fun increaseCount(entry: CommentListEntry): CommentList? {
            // Adds one to the total of an existing list only; returns null rather than creating
            // one.
            val commentList = query(entry)
            if (commentList != null) {
                commentList.totalCommentCount = commentList.totalCommentCount + 1
            }

            return commentList
        }

        fun decreaseCount(entry: CommentListEntry): CommentList? {
            // Subtracts one, never below 0; returns null if no list is registered.
            val commentList = query(entry)
            if (commentList != null) {
                commentList.totalCommentCount = commentList.totalCommentCount - 1
                if (commentList.totalCommentCount < 0) {
                    commentList.totalCommentCount = 0
                }
            }

            return commentList
        }
    }
}
