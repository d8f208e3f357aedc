/*
 * Stores video upload records in the shared GreenDao session. saveInitVideoUploadEntity builds and
 * inserts a record from the upload item, JSON-encoded lists, optional extra fields and an optional
 * Gson-serialized VideoOtherInfo, then saveVideoInfo and updateEntity write later changes back.
 * getVideoUploadEntity reads the signed-in user's records newest first, returns the first whose
 * file still exists, and deletes the stale ones it passes. deleteCache clears the whole table.
 */
package com.ss.android.evvidex.common.db

import com.google.gson.Gson
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.common.entity.VideoUploadEntity
import com.ss.android.evvidex.common.entity.VideoUploadEntityDao
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.bduploader.BDVideoInfo

import java.io.File
import java.io.Serializable

import kotlin.jvm.JvmStatic

import platform.nanoinject.NanoInject

/**
 * [Description]
 * 视频数据相关的数据库操作
 */
object VideoDbManager {
    /**
     * Inserts the new entity and returns that same instance, so callers can later hand it to
     * saveVideoInfo or updateEntity.
     */
    fun saveInitVideoUploadEntity(userId: String, videoUpItem: VideoUpItem,
                                  title: String,
                                  categories: List<String>,
                                  events: List<Pair<String, String>>,
                                  eventIds: List<String>,
                                  commonTags: List<String>,
                                  extraInfo: VideoEntityExtraInfo? = null,
                                  otherInfo: VideoOtherInfo? = null): VideoUploadEntity {
        val videoUploadEntity = VideoUploadEntity()
        videoUploadEntity.userId = userId
        videoUploadEntity.title = title
        if (extraInfo != null) {
            videoUploadEntity.musicId = extraInfo.musicId
            videoUploadEntity.effectId = extraInfo.effectId
            videoUploadEntity.imageIdString = extraInfo.idImageString
            videoUploadEntity.isSelf = extraInfo.isSelf
            videoUploadEntity.videoType = extraInfo.videoType
            videoUploadEntity.photoCount = extraInfo.photoCount
            videoUploadEntity.isSaveToLocal = extraInfo.isSaveToLocal
            videoUploadEntity.isAuthorize = extraInfo.isAuthorize
            videoUploadEntity.enterFrom = extraInfo.enterFrom
            videoUploadEntity.coverPath = extraInfo.coverPath
            videoUploadEntity.musicName = extraInfo.musicName
            videoUploadEntity.templateName = extraInfo.templateName
            videoUploadEntity.logBeatVideoName = extraInfo.logBeatVideoName
            videoUploadEntity.syncToToutiao = extraInfo.syncToToutiao
            videoUploadEntity.syncToDouyin = extraInfo.syncToDouyin
            videoUploadEntity.circleCount = extraInfo.circleCount
            videoUploadEntity.publishFromCircleId = extraInfo.publishFromCircleId
            videoUploadEntity.publishFromCircleName = extraInfo.publishFromCircleName
            videoUploadEntity.device = extraInfo.device
        } else {
            videoUploadEntity.musicId = ""
            videoUploadEntity.effectId = ""
            videoUploadEntity.imageIdString = ""
            videoUploadEntity.isSelf = false
            videoUploadEntity.videoType = ""
            videoUploadEntity.photoCount = 0
            videoUploadEntity.isSaveToLocal = false
            videoUploadEntity.isAuthorize = false
            videoUploadEntity.enterFrom = ""
            videoUploadEntity.coverPath = ""
            videoUploadEntity.musicName = ""
            videoUploadEntity.templateName = ""
            videoUploadEntity.syncToToutiao = false
            videoUploadEntity.circleCount = 0
            videoUploadEntity.device = ""
        }
        // The lists are stored as JSON text via JsonUtil, so readers must decode them into the
        // same shapes.
        videoUploadEntity.tagJsonStr = JsonUtil.toJson(commonTags)
        videoUploadEntity.categoryJsonStr = JsonUtil.toJson(categories)
        videoUploadEntity.eventJsonStr = JsonUtil.toJson(events)
        videoUploadEntity.eventIdJsonStr = JsonUtil.toJson(eventIds)
        videoUploadEntity.filePath = videoUpItem.filePath
        // New records start at status 1, and getVideoUploadEntity excludes only status 2, so a
        // freshly saved record can be returned by it.
        videoUploadEntity.uploadStatus = 1
        videoUploadEntity.createTime = System.currentTimeMillis()
        videoUploadEntity.updateTime = System.currentTimeMillis()
        // Gson comes from the NanoInject container, not from JsonUtil, and otherInfoString stays
        // unset when otherInfo is null.
        val gson: Gson = NanoInject.instance().get(Gson::class.java)
        if (otherInfo != null) {
            videoUploadEntity.otherInfoString = gson.toJson(otherInfo)
        }
        // Uses insert rather than insertOrReplace, so each call adds a new row.
        GreenDaoDBManager.session.videoUploadEntityDao.insert(videoUploadEntity)
        return videoUploadEntity
    }
    /**
     * Stores the uploader's video info as JSON on the entity and writes the whole entity back in a
     * transaction. The entity must already have been inserted for the update to take effect.
     */
    fun saveVideoInfo(entity: VideoUploadEntity, videoInfo: BDVideoInfo) {
        entity.videoInfo = JsonUtil.toJson(videoInfo)
        GreenDaoDBManager.session.videoUploadEntityDao.updateInTx(entity)
    }

    fun deleteVideoUploadedEntity(entity: VideoUploadEntity) {
        GreenDaoDBManager.session.videoUploadEntityDao.delete(entity)
    }

    /**
     * Lets Java callers call VideoDbManager.updateEntity directly instead of going through
     * INSTANCE.
     */
    @JvmStatic
    fun updateEntity(entity: VideoUploadEntity) {
        GreenDaoDBManager.session.videoUploadEntityDao.update(entity)
    }

    /**
     * Deletes the upload records of every user, not just the signed-in one.
     */
    fun deleteCache() {
        GreenDaoDBManager.session.videoUploadEntityDao.deleteAll()
    }

    /**
     * Returns null when no user is signed in or when no remaining record has an existing file.
     */
    fun getVideoUploadEntity(): VideoUploadEntity? {
        val userId = AccountManager.userId
        if (userId.isNullOrEmpty()) {
            return null
        }
        // Rows are ordered most recently updated first, so the newest usable record wins.
        val list: List<VideoUploadEntity> = GreenDaoDBManager.session.videoUploadEntityDao.queryBuilder()
                .where(VideoUploadEntityDao.Properties.UserId.eq(userId),
                        VideoUploadEntityDao.Properties.UploadStatus.notEq(2)
                ).orderDesc(VideoUploadEntityDao.Properties.UpdateTime).list()
        for (entity in list) {
            val file = File(entity.filePath)
            //存在则可以返回
            if (file.exists()) {
                return entity
            }
            // A record whose file is gone is deleted as the loop passes it, and rows after the
            // first match are left alone. For example, with A (file missing) followed by B (file
            // present), A is deleted and B is returned.
            deleteVideoUploadedEntity(entity)
        }
        return null
    }

    /**
     * These optional values are copied onto the entity by saveInitVideoUploadEntity, and each
     * property defaults to empty, false or zero.
     */
    class VideoEntityExtraInfo {
        var isSelf: Boolean = false
        var isSaveToLocal: Boolean = false
        var isAuthorize: Boolean = false
        var photoCount: Int = 0
        var idImageString: String = ""
        var musicId: String = ""
        var effectId: String = ""
        var videoType: String = ""
        var enterFrom: String = ""
        var coverPath: String = ""
        var musicName: String = ""
        var templateName: String = ""
        var syncToToutiao: Boolean = false
        var syncToDouyin: Boolean = false
        var logBeatVideoName: String = ""
        var circleCount: Int = 0
        var publishFromCircleId: String = ""
        var publishFromCircleName: String = ""
        var device: String = "" // 视频来源设备
    }

    /**
     * Gson serializes the whole object into otherInfoString, so the property names become the
     * stored JSON keys and renaming one changes what is written.
     */
    @KeepClassAndMembers
    class VideoOtherInfo : Serializable {
        var isFromDraft: Boolean = false
        var momentType: String? = ""
        var videoContent:String = ""
        var videoDevice:String = ""
        var videoCoverByUser:String = ""
    }
}
