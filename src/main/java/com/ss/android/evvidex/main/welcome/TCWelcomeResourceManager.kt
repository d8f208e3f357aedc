/*
 * Decides what the welcome screen shows and keeps a local cache of downloadable welcome resources
 * in step with the server. loadResource first picks a downloaded entry (timed or regular) or a
 * default-image stub on a background pool and posts it to the main handler, then may replace it
 * with a splash ad based on SDK init, login, view size and a daily order cursor. requestResource
 * fetches the server list, and updateWelcomeResources stores the order and timing flag, inserts
 * new entries, deletes dropped ones with their files and starts downloads. Entries move through
 * download states 0 (not downloaded), 1 (downloading) and 2 (done), and stubs use resourceType 0
 * for ads, 1 for the default image, 2 for images and 3 for videos.
 */
package com.ss.android.evvidex.main.welcome

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.db.GreenDaoDBManager
import com.ss.android.evvidex.common.entity.TCWelcomeResourceEntity
import com.ss.android.evvidex.common.entity.TCWelcomeResourceEntityDao
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.ttad.TTAdManagerHolder
import java.io.File
import java.io.IOException
import java.util.Calendar
import platform.android.util.MiuiUtils
import platform.android.util.UiUtils
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.nanoinject.NanoInject

/**
 * 欢迎页广告图加载管理器
 */
class TCWelcomeResourceManager private constructor() {

    companion object {
        /**
         * The singleton is created by a lazy delegate, so every caller shares one manager and one
         * WelcomeResourceOrderConfig.
         */
        @JvmStatic
        val instance: TCWelcomeResourceManager by lazy { TCWelcomeResourceManager() }
        // 顺序配置中表示广告的取值
        private const val ORDER_IS_AD = 0

        private const val AD_CODE_NEW = "YOUR_CSJ_AD_CODE_NEW"
        private const val AD_CODE_CHECKED = "YOUR_CSJ_AD_CODE_CHECKED"
        private const val AD_CODE_LOW = "YOUR_CSJ_AD_CODE_LOW"
        private const val AD_CODE_OPTIMIZED = "YOUR_CSJ_AD_CODE_OPTIMIZED"
    }

    /**
     * The !! throws on first use if NanoInject returns no Gson.
     */
    private val mGson: Gson by lazy  {
        NanoInject.instance().get(Gson::class.java)!!
    }

    private val mResourceDB: TCWelcomeResourceEntityDao by lazy { GreenDaoDBManager.getInstance().session.getTCWelcomeResourceEntityDao() }

    /**
     * Built with the manager, so its init reads the persisted cursor, order and timing flag from
     * shared preferences once.
     */
    private var mResourceOrderConfig = WelcomeResourceOrderConfig()

    private val mCodeId: String by lazy {
        AD_CODE_NEW
    }
    /**
     * Passed as the timeout argument of loadSplashAd.
     */
    private val mDefaultAdTimeout = 3000

    /**
     * If the holder has no manager yet, it is initialised and read again; if it is still null,
     * this stays null and loadAd reports error -500.
     */
    private val mNativeAd: TTAdNative? by lazy {
        val adManager = TTAdManagerHolder.instance.get()
        if (adManager == null) {
            TTAdManagerHolder.instance.doInit(EvviDexApplication.instance())
        }
        (adManager ?: TTAdManagerHolder.instance.get())?.createAdNative(EvviDexAppContext.getContext().applicationContext)
    }

    /**
     * Rules are checked in order: an uninitialised SDK returns the local stub; the testing flag
     * plus login always loads an ad, even over a timed resource; a timed stub is kept; otherwise
     * an ad needs a positive size, login and nextIsAd. Because of short-circuiting, nextIsAd
     * advances the cursor only when the earlier conditions hold.
     */
    fun loadResource(width: Int, height: Int, listener: (stub: TCWelcomeStub) -> Unit) {
        loadSettingResources { stub ->
            if (!TTAdManagerHolder.sInit) {
                listener.invoke(stub)
                return@loadSettingResources
            }
            if (TestingEnvManager.getSplashAlwaysAd() && AccountManager.instance().isLogin) {
                loadAd(width, height, listener)
            } else if (stub.isTiming) {
                listener.invoke(stub)
            } else if (width > 0 && height > 0 && AccountManager.instance().isLogin && mResourceOrderConfig.nextIsAd()) {
                loadAd(width, height, listener)
            } else {
                listener.invoke(stub)
            }
        }
    }

    /**
     * Each outcome is reported through the listener with resourceType 0, either carrying splashAd
     * or an error code and message.
     */
    private fun loadAd(width: Int, height: Int, listener: (stub: TCWelcomeStub) -> Unit) {
        // Xiaomi 设备不加载穿山甲广告
        if (MiuiUtils.isXiaomi) {
            android.util.Log.i("TCWelcomeResourceManager", "Xiaomi device detected, pangolin splash ads disabled")
            val stub = TCWelcomeStub()
            stub.resourceType = 0
            stub.adErrorCode = -9999
            stub.adErrorMessage = "Xiaomi device, ads disabled"
            listener.invoke(stub)
            return
        }
        try {
            val adSlot = AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height).build()
            android.util.Log.i("TCode", mCodeId)
            // Reading mNativeAd here is its first access, so it may initialise the ad SDK.
            // onSplashLoadSuccess does nothing; the listener fires from the load-fail,
            // render-success or render-fail callbacks.
            mNativeAd?.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
                override fun onSplashLoadFail(error: CSJAdError?) {
                    val stub = TCWelcomeStub()
                    stub.resourceType = 0
                    stub.adErrorCode = error?.code ?: -1001
                    stub.adErrorMessage = error?.msg ?: "splash load failed unknown error"
                    listener.invoke(stub)
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                    val stub = TCWelcomeStub()
                    stub.resourceType = 0
                    stub.splashAd = ad
                    listener.invoke(stub)
                }

                override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                    val stub = TCWelcomeStub()
                    stub.resourceType = 0
                    stub.adErrorCode = error?.code ?: -1002
                    stub.adErrorMessage = error?.msg ?: "splash render failed unknown error"
                    listener.invoke(stub)
                }

                override fun onSplashLoadSuccess(ad: CSJSplashAd?) {

                }

            }, mDefaultAdTimeout)
            // The let runs on the manager itself and only when mNativeAd is null, so no ad request
            // was made and this block is the only report.
            mNativeAd ?: let {
                val stub = TCWelcomeStub()
                stub.resourceType = 0
                stub.adErrorCode = -500
                stub.adErrorMessage = "AdSlot build failed"
                listener.invoke(stub)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            val stub = TCWelcomeStub()
            stub.resourceType = 0
            stub.adErrorCode = -500
            stub.adErrorMessage = e.message ?: "unknown ad error"
            listener.invoke(stub)
        }
    }

    /**
     * 载入本地资源
     */
    private fun loadSettingResources(listener: (stub: TCWelcomeStub) -> Unit) {
        EvviDexMethod.getCachedThreadPool().execute {
            var timingResources: List<TCWelcomeResourceEntity> = ArrayList()
            // Timed entries are read only when the server's timing flag is on. An entry is kept
            // while now lies inside its start/end window; a missing or blank bound counts as open
            // and a parse failure drops the entry. Example: blank startAt and an endAt after now
            // keeps the entry.
            if (mResourceOrderConfig.timingShow) {
                // 下载状态 2：已下载完成
                timingResources = mResourceDB.queryBuilder()
                        .where(TCWelcomeResourceEntityDao.Properties.DownloadState.eq(2))
                        .where(TCWelcomeResourceEntityDao.Properties.IsTiming.eq(true))
                        .list()
                        .filter {
                            try {
                                val currentTime = System.currentTimeMillis()
                                val startInValid = it.resource?.startAt?.takeIf { it.isNotBlank() }?.let {
                                    DateTimeUtils.DEFAULT.parse(it).time <= currentTime
                                } ?: true
                                val endInValid = it.resource?.endAt?.takeIf { it.isNotBlank() }?.let {
                                    DateTimeUtils.DEFAULT.parse(it).time >= currentTime
                                } ?: true
                                startInValid && endInValid
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                false
                            }
                        }
            }
            // Falls back to regular downloaded entries only when no timed entry is currently
            // valid.
            if (timingResources.isEmpty()) {
                val resources = mResourceDB.queryBuilder()
                        .where(TCWelcomeResourceEntityDao.Properties.DownloadState.eq(2))
                        .where(TCWelcomeResourceEntityDao.Properties.IsTiming.eq(false))
                        .list()
                if (resources.isEmpty()) {
                    EvviDexMethod.getMainHandler().post {
                        val stub = TCWelcomeStub()
                        // 资源类型 1：默认图
                        stub.resourceType = 1
                        listener.invoke(stub)
                    }
                } else {
                    EvviDexMethod.getMainHandler().post {
                        // The index is uniform in [0, size), with the generator seeded from the
                        // current time.
                        val index = kotlin.random.Random(System.currentTimeMillis()).nextInt(resources.size)
                        val stub = TCWelcomeStub()
                        // mediaType is set by downloadResource to 2 for images or 3 for videos.
                        stub.resourceType = resources[index].mediaType
                        stub.resourceEntity = resources[index]
                        listener.invoke(stub)
                    }
                }
            } else {
                EvviDexMethod.getMainHandler().post {
                    val index = kotlin.random.Random(System.currentTimeMillis()).nextInt(timingResources.size)
                    val stub = TCWelcomeStub()
                    stub.resourceType = timingResources[index].mediaType
                    stub.resourceEntity = timingResources[index]
                    // Marks the stub so loadResource keeps it instead of trying an ad.
                    stub.isTiming = true
                    listener.invoke(stub)
                }
            }
        }
    }

    /**
     * 请求并更新资源下载资源
     */
    fun requestResource() {
        val screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance())
        val screenHeight = UiUtils.getScreenHeight(EvviDexApplication.instance())
        val handler = object : JsonResponseHandler<TCWelcomeResourceResult>() {
            override fun success(data: TCWelcomeResourceResult) {
                EvviDexMethod.getCachedThreadPool().execute {
                    //更新云端资源
                    updateWelcomeResources(data)
                }
            }

            override fun failed(result: FailedResult) {
                result.setIsHandled(true)
            }
        }
        HttpAgent.get(Urls.TC_APP_GET_WELCOME_IMAGES, hashMapOf("width" to screenWidth.toString(), "height" to screenHeight.toString()), handler)
    }

    /**
     * 清空资源，重新拉取缓存
     */
    fun clearAndPreloadResources() {
        // The delete runs on the pool and the request starts right away; this method does not wait
        // for the delete before requesting.
        EvviDexMethod.getCachedThreadPool().execute {
            try {
                mResourceDB.deleteAll()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        requestResource()
    }

    /**
     * The timing flag is always overwritten, but a null or empty order list keeps the previous
     * order. Timed resources are saved before regular ones, and saveResource returns existing rows
     * for known ids, so each id is downloaded at most once unless its file is gone.
     */
    internal fun updateWelcomeResources(data: TCWelcomeResourceResult) {
        val localNewResource = ArrayList<TCWelcomeResourceEntity>()
        mResourceOrderConfig.saveTimingShow(data.appTimingShown)
        data.welcomeAds?.let {
            if (it.isNotEmpty()) {
                mResourceOrderConfig.saveOrder(it)
            }
        }
        data.appTiming?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    saveResource(it, true)?.let { e ->
                        localNewResource.add(e)
                    }
                }
            }
        }
        data.app?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    saveResource(it)?.let { e ->
                        localNewResource.add(e)
                    }
                }
            }
        }

        // All rows are read after the inserts above; new rows are in localNewResource, so they
        // survive the deletion pass.
        val localResource = mResourceDB.queryBuilder().list()
        //本地存在，但云端已去除的 删除
        localResource.forEach {
            // Matching is by resourceId, so any row whose id the server no longer lists is removed
            // along with its file.
            if (!localNewResource.any { e -> it.resourceId == e.resourceId }) {
                val file = File(it.filePath)
                if (file.exists()) {
                    file.delete()
                }
                mResourceDB.deleteInTx(it)
            }
        }
        //发出下载请求：未下载、下载中，或已下载但文件丢失
        localNewResource.forEach {
            if (it.downloadState == 0
                    || it.downloadState == 1
                    || (it.downloadState == 2 && !File(it.filePath).exists())) {
                downloadResource(it)
            }
        }
    }

    /**
     * Returns without changes if the resource, its URL, its id or a save directory is missing. The
     * file name is md5 of id plus URL, so a new URL for the same id gives a new file.
     */
    private fun downloadResource(entity: TCWelcomeResourceEntity) {
        val resource = entity.resource ?: return
        val imgUrl = resource.imageUrl ?: return
        val resourceId = entity.resourceId ?: return
        val fileName = EvviDexMethod.md5(resourceId + imgUrl)
        val savePath = getResourceSaveDirectory()?.absolutePath ?: return
        val filePath = File(savePath, fileName).absolutePath
        // The query string is dropped before the suffix check: "a.mp4?x=1" becomes "a.mp4" and
        // counts as video (3), while "a.jpg" is an image (2).
        val imgSuffix = if (imgUrl.contains("?")) {
            imgUrl.split("?")[0].endsWith("mp4")
        } else {
            imgUrl.endsWith("mp4")
        }
        // 资源类型 3：视频 2：图片
        val resourceType = if (imgSuffix) {
            3
        } else {
            2
        }
        val request = PRDownloader.download(resource.imageUrl, savePath, fileName)
                .build()
        // On completion the entry becomes state 2 only if its file exists; on error it returns to
        // state 0 so the next update retries.
        val downloadId = request.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                if (File(entity.filePath).exists()) {
                    entity.downloadState = 2
                    mResourceDB.updateInTx(entity)
                }
            }

            override fun onError(error: com.downloader.Error?) {
                entity.downloadState = 0
                mResourceDB.updateInTx(entity)
            }
        })
        // After starting the download, the entry is stored as state 1 with its path, download id
        // and media type.
        entity.downloadState = 1
        entity.filePath = filePath
        entity.downloadId = downloadId
        entity.mediaType = resourceType
        mResourceDB.updateInTx(entity)
    }

    /**
     * Returns null for a blank id or a failed insert, so that id is dropped from the new list. An
     * existing row is returned as stored, so its stored body and isTiming value are not updated
     * here.
     */
    private fun saveResource(resource: TCWelcomeResource, isTiming: Boolean = false): TCWelcomeResourceEntity? {
        val resourceId = resource.id
        if (resourceId.isNullOrBlank()) {
            return null
        }
        val localResourceEntity = mResourceDB.queryBuilder()
                .where(TCWelcomeResourceEntityDao.Properties.ResourceId.eq(resourceId))
                .list()
        if (localResourceEntity.isEmpty()) {
            //本地无资源信息,保存后异步下载
            try {
                // filePath stays empty and state 0 until downloadResource fills them.
                val entity = TCWelcomeResourceEntity()
                entity.resourceId = resourceId
                entity.filePath = ""
                entity.downloadState = 0
                entity.isTiming = isTiming
                entity.resourceBody = mGson.toJson(resource)
                mResourceDB.insertInTx(entity)
                return entity
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        } else {
            //已经存在本地资源
            return localResourceEntity[0]
        }
    }

    /**
     * 获取资源保存目录, 禁止当前目录可扫描
     */
    private fun getResourceSaveDirectory(): File? {
        val application = EvviDexApplication.instance()!!
        return try {
            val savePath = application.getExternalFilesDir("welcome_resources")
                    ?: application.cacheDir
            savePath?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
                val noMedia = File(it, ".nomedia")
                if (it.exists() && !noMedia.exists()) {
                    noMedia.createNewFile()
                }
            }
            savePath
        } catch (e: IOException) {
            val savePath = application.cacheDir
            savePath?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
                val noMedia = File(it, ".nomedia")
                if (it.exists() && !noMedia.exists()) {
                    noMedia.createNewFile()
                }
            }
            savePath
        }
    }

    /**
     * Inner class so it can use the manager's Gson. It persists four values in shared preferences:
     * the order list, the cursor index, the day that cursor belongs to, and the timing flag.
     */
    inner class WelcomeResourceOrderConfig {
        @JvmField
        internal val mResourceOrderKey = "welcome_resource_order_key"
        private val mResourceIndexKey = "welcome_resource_order_index"
        private val mResourceIndexDayKey = "welcome_resource_order_index_day"
        private val mResourceTimingShowKey = "welcome_resource_timing_shown_key"

        @JvmField
        var mOrder: ArrayList<Int>
        var timingShow: Boolean = false

        private var mCursorIndex: Int = 0

        init {
            mCursorIndex = readIndex()
            mOrder = readOrder()
            timingShow = readTimingShow()
        }

        /**
         * A new day resets the cursor to 0. Once the cursor passes the end, it returns false
         * without advancing until the next day. Example: order [0, 1, 1] on a new day gives true,
         * false, false, then false for the rest of that day.
         */
        fun nextIsAd(): Boolean {
            if (todayUniqueDay() != readIndexDay()) {
                saveIndexDay()
                mCursorIndex = 0
            }
            if (mCursorIndex >= mOrder.size) {
                return false
            }
            // The cursor advances only on this branch and is saved after each step, so the
            // position survives restarts within the same day.
            val isAd = if (mOrder.isNotEmpty() && mOrder[mCursorIndex++] == ORDER_IS_AD) {
                true
            } else {
                false
            }
            saveIndex()
            return isAd
        }

        /**
         * The in-memory order changes at once and is written to preferences on the pool. The
         * cursor is not reset, so a new order continues from the current position.
         */
        fun saveOrder(order: List<Int>?) {
            mOrder = ArrayList()
            if (order != null) {
                mOrder.addAll(order)
            }
            EvviDexMethod.getCachedThreadPool().execute {
                try {
                    val json = mGson.toJson(mOrder)
                    SharedPrefHelper.getInstance().editor.putString(mResourceOrderKey, json).apply()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        fun saveTimingShow(isShow: Boolean) {
            timingShow = isShow
            SharedPrefHelper.getInstance().editor.putBoolean(mResourceTimingShowKey, isShow).apply()
        }

        private fun readTimingShow(): Boolean {
            return SharedPrefHelper.getInstance().getBoolean(mResourceTimingShowKey, false)
        }

        /**
         * Gives year*10000 + month*100 + day, where Calendar.MONTH starts at 0; since month and
         * day are both below 100, different days give different values.
         */
        private fun todayUniqueDay(): Int {
            val calendar = Calendar.getInstance()
            return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH)
        }

        private fun saveIndexDay() {
            SharedPrefHelper.getInstance().editor.putInt(mResourceIndexDayKey, todayUniqueDay()).apply()
        }

        private fun readIndexDay(): Int {
            return SharedPrefHelper.getInstance().getInt(mResourceIndexDayKey, -1)
        }

        private fun saveIndex() {
            SharedPrefHelper.getInstance().editor.putInt(mResourceIndexKey, mCursorIndex).apply()
        }

        private fun readIndex(): Int {
            return SharedPrefHelper.getInstance().getInt(mResourceIndexKey, 0)
        }

        /**
         * Returns an empty list when nothing is stored or the JSON fails to parse; an empty order
         * makes nextIsAd return false.
         */
        private fun readOrder(): ArrayList<Int> {
            var cacheOrder = ArrayList<Int>()
            try {
                val json = SharedPrefHelper.getInstance().getString(mResourceOrderKey, "")
                // Nothing is stored before the first answer: Gson reads "" as null.
                cacheOrder = mGson.fromJson(json, object : TypeToken<List<Int>>(){}.type) ?: cacheOrder
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return cacheOrder
        }
    }
}
