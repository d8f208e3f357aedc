/*
 * Downloads the images referenced by a MusicModel's template items and timer backgrounds into a
 * shared cache folder, and records each file path back onto the model. A call first wraps each
 * image in a LocalizeObject and fills in cache paths derived from the MD5 of its URL. If every
 * file already exists, it returns at once through the callback. Otherwise it queues the callback
 * under the music id and fetches the images with Glide on an IO thread, copying each one into the
 * cache. The queued callbacks run on the main thread once every image has been processed, or as
 * soon as any image fails.
 */
package com.ss.android.evvidex.publish.beat.old

import android.content.Context
import android.util.LongSparseArray
import com.bumptech.glide.request.FutureTarget
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.MusicTemplateImageItem
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.glide.StorageUtils
import com.ss.android.evvidex.photomovie.model.TimerModel
import java.io.File
import platform.http.PageLifecycle
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class FilmTemplateProxy {
    private constructor() {
        mCacheDirectoryPath = cacheFilePath().absolutePath
    }

    companion object {
        private var instanceHolder: FilmTemplateProxy? = null
        /**
         * Creates the instance on the first call and returns that same instance afterwards, so the
         * cache folder is resolved only once, in the constructor.
         */
        fun getInstance(): FilmTemplateProxy {
            if (instanceHolder == null) {
                instanceHolder = FilmTemplateProxy()
            }
            return instanceHolder!!
        }
    }

    private val mCacheDirectoryPath: String

    /**
     * Callbacks waiting for each music id. Every call for an id shares this list, so the first
     * download run for that id to finish invokes and clears every callback queued so far.
     */
    private val mCallbacks = LongSparseArray<ArrayList<() -> Unit>>()
    /**
     * Starts downloads for each model without a callback, so the results show up only on the
     * models and in the cache.
     */
    fun preloadMusicModels(lifecycle: PageLifecycle, models: MutableList<MusicModel>) {
        for (musicModel in models) {
            downloadMusicModelTemplates(lifecycle, lifecycle.toActivity(), musicModel)
        }
    }

    fun downloadMusicModelTemplates(
        lifecycle: PageLifecycle?,
        context: Context?,
        model: MusicModel,
        callback: (() -> Unit)? = null
    ) {
        val localizeObjects = ArrayList<LocalizeObject>()
        for (item in model.templateImages) {
            localizeObjects.add(LocalizeObject(item, item.url, item.localPath))
        }
        for (timerModel in model.timerArray) {
            // Only timers whose background has a non-empty icon URL are localized; the others are
            // skipped.
            if (timerModel.bgModel?.iconUrl?.isNotEmpty() == true) {
                localizeObjects.add(LocalizeObject(timerModel, timerModel.bgModel?.iconUrl, timerModel.bgModel?.useImage))
            }
        }
        // With no images to fetch, the callback runs immediately.
        if (localizeObjects.isEmpty()) {
            callback?.invoke()
            return
        }
        // Assign cache paths where missing; stops at the first object whose file is not cached yet
        val allCached = localizeObjects.all { localizeObject ->
            if (localizeObject.localPath.isNullOrEmpty()
                && !localizeObject.url.isNullOrEmpty()
            ) {
                // The cache name is the MD5 of the URL with no extension, so the same URL always
                // maps to the same file.
                localizeObject.localPath = File(mCacheDirectoryPath, EvviDexMethod.md5(localizeObject.url)).absolutePath
                when (localizeObject.from) {
                    is TimerModel -> localizeObject.from.bgModel?.iconLocalPath = localizeObject.localPath!!
                    is MusicTemplateImageItem -> localizeObject.from.localPath = localizeObject.localPath!!
                }
            }
            File(localizeObject.localPath!!).exists()
        }
        if (allCached) {
            callback?.invoke()
            return
        }

        if (mCallbacks.get(model.musicId) == null) {
            mCallbacks.put(model.musicId, ArrayList())
        }
        if (callback != null) {
            mCallbacks[model.musicId]!!.add(callback)
        }

        // Counts processed items whether or not a file was copied, because map emits Unit for
        // every item.
        var successCount = 0
        Observable.from(localizeObjects)
            .map { localizeObject ->
                val glideRequests: GlideRequests? =
                    ImageLoaderUtils.genGlideRequests(lifecycle, context)
                val future: FutureTarget<File>? =
                    glideRequests?.downloadOnly()?.load(localizeObject.url)?.submit()
                // get() blocks until Glide finishes, which is acceptable because subscribeOn below
                // moves this work to the IO thread. A null request or a missing file leaves the
                // item's path unchanged.
                val imageFile: File? = future?.get()
                if (imageFile != null && imageFile.exists()) {
                    val imageName = localizeObject.url!!
                    val arr: List<String> = imageName.split(".")
                    var imagePostfix = ""
                    // For a URL ending in "a.GIF?x=1", the last part gives ".GIF?x=1", which
                    // becomes ".gif". For "a.png", the ".png" is dropped from the file name below,
                    // so only GIF files keep an extension.
                    if (arr.size > 1) {
                        imagePostfix = "." + arr[arr.size - 1]
                    }
                    if (imagePostfix.toUpperCase().startsWith(".GIF")) {
                        imagePostfix = ".gif"
                    }
                    val filePath = File(
                        mCacheDirectoryPath,
                        EvviDexMethod.md5(localizeObject.url) + (if (imagePostfix == ".gif") imagePostfix else "")
                    ).absolutePath
                    FileUtil.copyfile(imageFile.absolutePath, filePath)
                    localizeObject.localPath = filePath
                    when (localizeObject.from) {
                        is TimerModel -> localizeObject.from.bgModel?.iconLocalPath = localizeObject.localPath!!
                        is MusicTemplateImageItem -> localizeObject.from.localPath = localizeObject.localPath
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<Unit> {
                // This runs on the main thread, so the counter and the callback list are updated
                // from a single thread here.
                successCount ++

                if (successCount == localizeObjects.size) {
                    mCallbacks[model.musicId]?.let {
                        for (action in it){
                            action.invoke()
                        }
                        it.clear()
                    }
                }
            }, Action1<Throwable>{
                // An exception from any item ends the stream and skips the remaining items, but
                // the waiting callbacks still run and are then cleared.
                it.printStackTrace()
                mCallbacks[model.musicId]?.let {
                    for (action in it){
                        action.invoke()
                    }
                    it.clear()
                }
            })
    }

    private fun cacheFilePath(): File {

        // Prefers the external cache directory and falls back to the app's internal cache when
        // that is null.
        val cacheDir = StorageUtils.getExternalCacheDir(EvviDexApplication.instance())
            ?: EvviDexApplication.instance().cacheDir

        var file = File(cacheDir, "film_templates")

        if (!file.exists()) {
            file.mkdirs()
        }

        return file
    }

    /**
     * Pairs an image URL and its cache path with the model object that the path must be written
     * back to.
     */
    private class LocalizeObject(
        val from: Any, val url: String? = "", var localPath: String? = ""
    )
}
