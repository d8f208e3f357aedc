/*
 * Saves, deletes and loads photography comment drafts through the shared GreenDao session. Each
 * draft is found by a string key built from a user id. Saving inserts a row or replaces one with
 * the same primary key. getDraft queries by that key and returns the first match, or null.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.db.GreenDaoDBManager
import com.ss.android.evvidex.common.entity.PhotographyCommentDraftEntity
import com.ss.android.evvidex.common.entity.PhotographyCommentDraftEntityDao

/**
 * 摄影点评的草稿管理器，目前摄影点评的草稿跟人绑定
 */

object PhotographyCommentDraftDBManager {

    /**
     * Example: user id 42 gives "42_photography_comment".
     */
    fun getPhCommentKey(userId: String): String {
        return "${userId}_photography_comment"
    }

    fun saveDraft(draftEntity: PhotographyCommentDraftEntity) {
        GreenDaoDBManager.session.photographyCommentDraftEntityDao.insertOrReplace(draftEntity)
    }

    fun deleteDraft(draftEntity: PhotographyCommentDraftEntity) {
        GreenDaoDBManager.session.photographyCommentDraftEntityDao.delete(draftEntity)
    }

    fun getDraft(userId: String): PhotographyCommentDraftEntity? {
        val key = getPhCommentKey(userId)
        val drafts = GreenDaoDBManager.session.photographyCommentDraftEntityDao
                .queryBuilder()
                .where(PhotographyCommentDraftEntityDao.Properties.Key.eq(key))
                .list()
        // If several rows share the key, only the first one returned by the query is used.
        return if (drafts.isNullOrEmpty()) {
            null
        } else {
            drafts[0]
        }
    }
}
