/*
 * Caches home feed card lists as JSON files per signed-in user and reads them back, for two feeds:
 * recommend and follow. The public cache and load methods only pick the subfolder name and
 * delegate to cache or loadCache. Both of those build the same per-user root under the app's
 * "home" cache directory, using "unknow" when the user id is empty. File and Gson work runs on the
 * IO scheduler, while logging and callbacks run on the Android main thread. Errors are logged and
 * never passed to callers.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.glide.StorageUtils
import java.io.File
import platform.nanoinject.NanoInject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

object HomeCacheManager {

    const val RECOMMEND_PATH = "recommend"
    const val FOLLOW_PATH = "follow"

    /**
     * Returns the singleton itself, so Java callers can write HomeCacheManager.instance() instead
     * of INSTANCE.
     */
    @JvmStatic
    fun instance(): HomeCacheManager {
        return this
    }

    fun cacheFollow(list: List<FeedCard>) {
        cache(FOLLOW_PATH, list)
    }

    fun cacheRecommend(list: List<FeedCard>) {
        cache(RECOMMEND_PATH, list)
    }

    fun loadRecommendCache(cacheRetrievedAction: Action1<List<FeedCard>?>) {
        loadCache(RECOMMEND_PATH, cacheRetrievedAction)
    }

    fun loadFollowCache(cacheRetrievedAction: Action1<List<FeedCard>?>) {
        loadCache(FOLLOW_PATH, cacheRetrievedAction)
    }

    /**
     * Fire-and-forget: the method returns before the write happens. An empty list writes nothing,
     * so any earlier cache file for that path stays as it was. Example: for user id "42" and
     * FOLLOW_PATH, the directory is <home cache>/42/follow and the file name is follow.cache.
     */
    private fun cache(path: String, list: List<FeedCard>) {
        Observable.just(path)
                .map {
                    val userId = AccountManager.userId
                    var cacheUserId = userId
                    if (cacheUserId == "") {
                        cacheUserId = "unknow"
                    }
                    val cacheRoot = StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(),"home");
                    val cacheRootPath = cacheRoot.absolutePath + File.separator + cacheUserId + File.separator

                    if (list.isNotEmpty()) {
                        val gson = NanoInject.instance().get(Gson::class.java)
                        val json = gson.toJson(list)
                        FileUtil.writeFile(cacheRootPath + path,
                                "${path}.cache",
                                json)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogcatUtils.v("写入缓存成功")
                }, {
                    LogcatUtils.logException(it)
                })
    }

    /**
     * Reads <home cache>/<user>/<path>/<path>.cache on the IO thread and parses it into a FeedCard
     * list.
     */
    private fun loadCache(path: String, cacheRetrievedAction: Action1<List<FeedCard>?>) {
        Observable.just(path)
                .map {
                    val userId = AccountManager.userId
                    var cacheUserId = userId
                    if (cacheUserId == "") {
                        cacheUserId = "unknow"
                    }
                    val cacheRoot = StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(),"home");
                    val cacheRootPath = cacheRoot.absolutePath + File.separator + cacheUserId + File.separator
                    LogcatUtils.i("$cacheRootPath$path${File.separator}$path.cache")
                    val json = FileUtil.readFile("$cacheRootPath$path${File.separator}$path.cache")
                    if (json != null) {
                        val gson = NanoInject.instance().get(Gson::class.java)
                        gson.fromJson<List<FeedCard>>(json, object : TypeToken<List<FeedCard>>() {

                        }.type)
                    } else {
                        null
                    }
                }
                .filter {
                    it != null && it.isNotEmpty()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogcatUtils.v("读取cache成功")
                    // Runs on the main thread because of observeOn above.
                    cacheRetrievedAction.call(it)
                }, {
                    LogcatUtils.logException(it)
                })
    }
}
