/*
 * Saves, updates, deletes and looks up publish drafts through the draft DAO, which is fetched from
 * the GreenDao session on every call. Lookups filter by user id and a type string, "video" or
 * "photo". They return the first matching row, or null when no row matches.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.db.GreenDaoDBManager
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntityDao

object PublishDraftDBManager {

    fun saveDraft(draftEntity: PublishVideoDraftEntity) {
        val dao = GreenDaoDBManager.session.publishVideoDraftEntityDao
        // insertOrReplace overwrites a row with the same key, so saving the same draft again does
        // not add a duplicate.
        dao.insertOrReplace(draftEntity)
    }

    fun updateDraft(draftEntity: PublishVideoDraftEntity) {
        val dao = GreenDaoDBManager.session.publishVideoDraftEntityDao
        dao.update(draftEntity)
    }

    fun deleteDraft(draftEntity: PublishVideoDraftEntity) {
        val dao = GreenDaoDBManager.session.publishVideoDraftEntityDao
        dao.delete(draftEntity)
    }

    fun getNewestVideoDraft(uid: String): PublishVideoDraftEntity? {
        val videoList = getDraft(uid, "video")

        if (videoList.isNotEmpty()) {
            // Takes the first row in the order the query returns. No sort is applied here.
            return videoList[0]
        }
        return null
    }

    fun getNewestPhotoDraft(uid: String): PublishVideoDraftEntity? {
        val videoList = getDraft(uid, "photo")

        if (videoList.isNotEmpty()) {
            return videoList[0]
        }
        return null
    }

    private fun getDraft(uid: String, type: String): List<PublishVideoDraftEntity> {
        val videoList = GreenDaoDBManager.session.publishVideoDraftEntityDao
            .queryBuilder()
            .where(PublishVideoDraftEntityDao.Properties.UserId.eq(uid),
                PublishVideoDraftEntityDao.Properties.Type.eq(type))
            .list()
        return videoList
    }
}
