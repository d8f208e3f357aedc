/*
 * Stores welcome-image records from a WelcomeImgsResult through GreenDAO and tracks each record's
 * download_state as expired, flying or downloaded. addAllWelcomeImages writes the normal and
 * timing lists, keeping any state already stored for the same vid, and then marks old rows in the
 * list table as expired. Callers read flying rows, or downloaded rows of a given type, and can
 * delete expired rows or wipe the list table together with the files under
 * WELCOME_IMAGE_DOWNLOAD_PATH. The member methods rely on the lateinit session and DAOs, which
 * instance() fills on the one shared manager, so instance() must run first.
 */
package com.ss.android.evvidex.common.db

import com.ss.android.evvidex.common.entity.DaoSession
import com.ss.android.evvidex.common.entity.WelcomeImgEntity
import com.ss.android.evvidex.common.entity.WelcomeImgEntityDao
import com.ss.android.evvidex.common.entity.WelcomeImgListEntity
import com.ss.android.evvidex.common.entity.WelcomeImgListEntityDao
import com.ss.android.evvidex.common.entity.WelcomeImgTimingEntity
import com.ss.android.evvidex.common.entity.WelcomeImgTimingEntityDao
import com.ss.android.evvidex.common.entity.WelcomeImgsResult
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.LogcatUtils

import java.io.File

import com.ss.android.evvidex.detail.controller.ClipboardUtils

/**
 *  启动页视频管理。
 */

class WelcomeImagesDbManager {

    companion object {
        private var WELCOME_IMAGE_FILE_NAME = "welcome_image"
        /**
         * 启动界面视频的存储路径
         */
        val WELCOME_IMAGE_DOWNLOAD_PATH: String = ClipboardUtils.getStorageDir(false) + File.separator + WELCOME_IMAGE_FILE_NAME
        /**
         * Shared instance whose lateinit fields stay unset until instance() runs. Using it
         * directly before then throws UninitializedPropertyAccessException on the first DAO
         * access.
         */
        val manager: WelcomeImagesDbManager = WelcomeImagesDbManager()

        @JvmStatic
        fun instance(): WelcomeImagesDbManager {
            // Every call reassigns the session and all three DAOs, so the manager always uses the
            // session GreenDaoDBManager returns at that moment.
            manager.session = GreenDaoDBManager.getInstance().session
            manager.welQueryDao = manager.session.welcomeImgListEntityDao
            manager.welTimingDao = manager.session.welcomeImgTimingEntityDao
            manager.welNormalDao = manager.session.welcomeImgEntityDao
            return manager
        }

        @JvmStatic
        fun getFilePath(url: String): String {
            // The file name is url.hashCode(), so the same URL always gives the same path, and
            // distinct URLs with equal hash codes give the same path too.
            return ClipboardUtils.getStorageDir(false)+ File.separator + WELCOME_IMAGE_FILE_NAME + File.separator + url.hashCode()
        }
    }

    lateinit var session: DaoSession

    lateinit var welTimingDao: WelcomeImgTimingEntityDao

    lateinit var welNormalDao: WelcomeImgEntityDao

    lateinit var welQueryDao: WelcomeImgListEntityDao

    object ImageStatus {
        // 过期数据
        val EXPIRED = -1

        // 飞行数据
        val FLYING = 0

        // 已下载数据
        val DOWNLOADED = 1
    }

    /**
     * These values are compared with the Type column in getDownloadedImages.
     */
    object ImageType {
        val TIMING = 1
        val NORMAL = 0
    }

    fun addAllWelcomeImages(pWelcomeImgsResult: WelcomeImgsResult) {
        LogcatUtils.e("WelcomeImagesDbManager addAllWelcomeImages")
        val pWelcomeImgList = pWelcomeImgsResult.app
        val pTimeWelcomeImgList = pWelcomeImgsResult.app_timing

        /*将数据插入数据库*/
        addWelcomeImages(pWelcomeImgList)
        // checkExpiredImagesData runs last, after both lists are written.
        addTimingWelcomeImages(pTimeWelcomeImgList)
        checkExpiredImagesData()
        LogcatUtils.e("WelcomeImagesDbManager addAllWelcomeImages ok")
    }

    private fun addTimingWelcomeImages(pTimeWelcomeImgList: List<WelcomeImgTimingEntity>) {
        LogcatUtils.e("WelcomeImagesDbManager addTimingWelcomeImages")
        // Indexes the stored rows by vid; if several stored rows share a vid, the last one read
        // wins.
        val map = HashMap<String, WelcomeImgTimingEntity>()
        val timingImages = welTimingDao.queryBuilder().list()
        for (element in timingImages) {
            map.put(element.vid, element)
        }

        for (element in pTimeWelcomeImgList) {
            // 原始表中存在该图则更新其状态
            if (map.containsKey(element.vid)) {
                val item = map.get(element.vid)
                // Copies the stored download_state onto the incoming entity so the replace below
                // keeps the existing state. Incoming entities with a new vid keep the state they
                // arrived with.
                element.setDownload_state(item?.download_state)
            }
        }

        // Writes the whole list in one transaction, replacing rows whose keys already exist.
        welTimingDao.insertOrReplaceInTx(pTimeWelcomeImgList)
    }

    private fun addWelcomeImages(pWelcomeImgList: List<WelcomeImgEntity>) {
        LogcatUtils.e("WelcomeImagesDbManager addWelcomeImages")
        val map = HashMap<String, WelcomeImgEntity>()
        val timingImages = welNormalDao.queryBuilder().list()
        for (element in timingImages) {
            map.put(element.vid, element)
        }

        for (element in pWelcomeImgList) {
            // 原始表中存在该图则更新其状态
            if (map.containsKey(element.vid)) {
                val item = map.get(element.vid)
                // Same state carry-over as in the timing path, applied to the normal table.
                element.setDownload_state(item?.download_state)
            }
        }

        welNormalDao.insertOrReplaceInTx(pWelcomeImgList)
    }

    fun deleteWelcomeImagesAllData() {
        LogcatUtils.e("WelcomeImagesDbManager deleteWelcomeImagesAllData")
        welQueryDao.deleteAll()
        // Only the list table is cleared here; the timing and normal tables are not touched.
        FileUtil.deleteFolderFile(WELCOME_IMAGE_DOWNLOAD_PATH, false)
    }

    fun updateWelcomeImagesStatus(item: WelcomeImgListEntity, status: Int) {
        // Mutates the passed entity before writing it, so the caller's object also shows the new
        // status.
        item.download_state = status
        welQueryDao.update(item)
    }

    fun updateWelcomeImagesStatus(itemVid: String, status: Int) {
        // Every row with this vid is updated; an unknown vid updates nothing.
        val goodItems = welQueryDao.queryBuilder().where(WelcomeImgListEntityDao.Properties.Vid.eq(itemVid)).list()
        for (item in goodItems) {
            updateWelcomeImagesStatus(item, status)
        }
    }

    private fun checkExpiredImagesData() {
        LogcatUtils.e("WelcomeImagesDbManager checkExpiredImagesData")
        val EXPIRED_TIME = 172800000
        val now = System.currentTimeMillis()
        // 172800000 ms is 48 hours. For example, with now = 1,000,000,000,000 the cutoff is
        // 999,827,200,000, so a row updated at 999,800,000,000 becomes EXPIRED.
        val expiredTime = now - EXPIRED_TIME.toLong()
        // 更新过期图片的状态
        val allWelImages = welQueryDao.queryBuilder().list()
        for (element in allWelImages) {
            // The comparison is strict, so a row exactly at the cutoff is kept. Each expired row
            // is written by its own update call, not in one transaction.
            if (element.updateTime < expiredTime) {
                updateWelcomeImagesStatus(element, ImageStatus.EXPIRED)
            }
        }
    }

    /**
     * 删除过期数据
     */
    fun deleteExpiredImages() {
        LogcatUtils.e("WelcomeImagesDbManager deleteExpiredImages")
        // Removes only rows already marked EXPIRED, in one transaction; files on disk are not
        // deleted here.
        welQueryDao.deleteInTx(welQueryDao.queryBuilder().where(WelcomeImgListEntityDao.Properties.Download_state.eq(ImageStatus.EXPIRED)).list())
    }

    fun getFlyingImages(): List<WelcomeImgListEntity> {
        // Returns FLYING rows of every type.
        return welQueryDao.queryBuilder().where(WelcomeImgListEntityDao.Properties.Download_state.eq(ImageStatus.FLYING)).list()
    }

    fun getDownloadedImages(type:Int): List<WelcomeImgListEntity> {
        // Both conditions must hold; type is meant to be one of the ImageType values.
        return welQueryDao.queryBuilder().where(WelcomeImgListEntityDao.Properties.Download_state.eq(ImageStatus.DOWNLOADED),WelcomeImgListEntityDao.Properties.Type.eq(type)).list()
    }

    fun getAllWelImages(): List<WelcomeImgListEntity> {
        return welQueryDao.queryBuilder().list()
    }
}
