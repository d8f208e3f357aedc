/*
 * Keeps an in-memory index of local media files that have been turned into assets, and publishes
 * it as an entry list and a folder map. The first subscription to localEntries or folders starts a
 * pipeline: it loads the stored path-to-asset relations, then processes every media list from
 * LocalMediaStore on one worker thread. Each path is resolved to a known asset id or gets a new
 * asset built from file and EXIF data, which is then stored. Resolved paths are appended in
 * batches and pushed to both subjects. The add and remove methods change the same state from
 * outside that pipeline.
 */
package cn.lorriren.domain.core.model

import android.text.TextUtils
import cn.lorriren.domain.core.entity.Asset
import cn.lorriren.domain.core.entity.AssetEntryRelation
import cn.lorriren.domain.core.entity.AssetExtraInfo
import cn.lorriren.domain.core.entity.Exif
import cn.lorriren.domain.core.entity.Folder
import cn.lorriren.domain.core.entity.LocalMedia
import cn.lorriren.domain.core.entity.Resource
import cn.lorriren.domain.core.entity.getMimeStr
import cn.lorriren.domain.core.repository.AssetEntryRelationRepository
import cn.lorriren.domain.core.repository.AssetExtraRepository
import cn.lorriren.domain.core.repository.ExifRepository
import cn.lorriren.utils.FileUtils
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.PathUtils
import cn.lorriren.utils.SimpleThreadFactory
import cn.lorriren.utils.concurrent.EpSchedulers
import cn.lorriren.utils.exception.ClientError
import cn.lorriren.utils.measureTime
import cn.lorriren.utils.monitor.MonitorKit
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocalEntryStore @Inject constructor(
    private val localMediaStore: LocalMediaStore,
    private val assetEntryRelationRepository: AssetEntryRelationRepository,
    private val assetStore: AssetStore,
    private val exifRepository: ExifRepository,
    private val assetExtraRepository: AssetExtraRepository
) {

    /**
     * Set under the init() lock so the pipeline is subscribed to only once.
     */
    private var inited: Boolean = false
    /**
     * Read and written through setWorking() only, which compares against it before emitting.
     */
    @Volatile
    private var isWorking: Boolean = false
    private var tmpAssetCount: Int = 0

    /**
     * Media path to asset id. Filled from stored relations, new assets and add(); remove() takes
     * entries out.
     */
    private val mAlreadyMap: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * Paths already published, in the order they were appended. The entry subject emits copies of
     * this list.
     */
    private val mLocalEntries: MutableList<String> = ArrayList()
    private val relationsSubject: Subject<List<String>> = BehaviorSubject.create<List<String>>()
    /**
     * Folders keyed by the path value a Folder computes from a file path. Each one holds its
     * member paths and a cover path.
     */
    private val mFolders: MutableMap<String, Folder> = ConcurrentHashMap()
    private val folderSubject: Subject<Map<String, Folder>> = BehaviorSubject.create<Map<String, Folder>>()
    private val isWorkingSub: Subject<Boolean> = BehaviorSubject.create<Boolean>()
    /**
     * Runs processLocalMedias, so only one media list is worked on at a time.
     */
    private val mScheduler: Scheduler


    init {
        mScheduler =
                Schedulers.from(
                    Executors.newFixedThreadPool(
                        1,
                        SimpleThreadFactory(TAG, false)
                    )
                )
        LogUtils.d(TAG, "LocalEntryStore()")
    }

    /**
     * Reading this starts the import pipeline if it is not running yet. The BehaviorSubject
     * replays the latest list to late subscribers.
     */
    val localEntries: Observable<List<String>>
        get() {
            init()
            return relationsSubject
        }

    fun isWorking(): Subject<Boolean> {
        return isWorkingSub
    }

    fun getAssetIdByPath(path: String): String? {
        return mAlreadyMap[path]
    }

    /**
     * Synchronized together with the inited flag, so callers racing through localEntries and
     * folders still set up only one subscription.
     */
    @Synchronized
    private fun init() {
        if (inited) {
            return
        }
        inited = true
        LogUtils.d(TAG, "inited")

        // The one-shot relation load must finish before combineLatest emits anything. This way
        // mAlreadyMap is full before any media list is processed, and already-known paths are not
        // created again. Only the media list goes further down the chain.
        Observable.combineLatest(
            Observable.fromCallable { loadAssetEntries() },
            localMediaStore.localMedias,
            BiFunction<Boolean, List<LocalMedia>, List<LocalMedia>> { _, t2 -> t2 }
        )
            .observeOn(mScheduler)
            .doOnNext { LogUtils.d(TAG, "localMedia:" + it.size) }
            .toFlowable(BackpressureStrategy.LATEST)
            .doOnNext { LogUtils.d(TAG, "localMedia.flowable:" + it.size) }
            .doOnNext { localMedias -> processLocalMedias(localMedias) }
            .subscribeOn(EpSchedulers.io())
            .subscribe()
    }

    /**
     * Brackets the work with setWorking(true/false). When nothing is published yet, the whole list
     * is imported. Otherwise only the difference with mLocalEntries is applied.
     */
    private fun processLocalMedias(localMedias: Collection<LocalMedia>) {
        setWorking(true)
        if (mLocalEntries.isNotEmpty()) {
            val newPathsList = localMedias.asSequence().filter { FileUtils.exists(it.path()) }
                .map { it.path() }.toList()
            LogUtils.v(TAG, "new path found !!. size = " + newPathsList.size)
            // List minus drops every occurrence of the other list's elements. With entries [a,b]
            // and new paths [b,c], this gives [c] to save, and the next step gives [a] to delete.
            val hasNeedSavePath: List<String> = newPathsList.minus(mLocalEntries)
            LogUtils.v(TAG, "has need save path !!. size = " + hasNeedSavePath.size)
            // Only the in-memory list and the folders are changed here. mAlreadyMap and the
            // relation repository keep these paths, unlike remove().
            val hasNeedDeleteList: List<String> = mLocalEntries.minus(newPathsList)
            LogUtils.v(TAG, "has need delete path. size = " + hasNeedDeleteList.size)
            if (hasNeedDeleteList.isNotEmpty()) {
                LogUtils.v(TAG, "delete existed path. size = " + hasNeedDeleteList.size)
                removeExisted(hasNeedDeleteList)
            }

            val needSaveList = localMedias.filter { e -> hasNeedSavePath.contains(e.path()) }
            // Also called with an empty list. appendLocalAssetEntries still emits, so subscribers
            // get the current state after deletions.
            updateAssets(needSaveList)
        } else {
            // An empty list still goes through updateAssets, so an empty entry list and folder map
            // are emitted and subscribers are not left waiting.
            if (localMedias.isEmpty()) {
                updateAssets(localMedias)
            } else {
                // For example, 1200 media become chunks of 500, 500 and 200. Each chunk drops
                // missing files, publishes already-known assets at once, and then creates assets
                // for the rest.
                localMedias.chunked(TMP_ASSET_COUNT_MAX)
                    .asSequence()
                    .map { filterNotExist(it) }
                    .map { updateKnownAssets(it) }
                    .forEach { updateAssets(it) }
            }
        }
        setWorking(false)
    }

    private fun removeExisted(delete: List<String>) {
        mLocalEntries.removeAll(delete)
        removeFromFolder(delete)
    }

    private fun filterNotExist(localMedias: Collection<LocalMedia>): Collection<LocalMedia> {
        LogUtils.d(TAG, "checkMediaExist.before.size:" + localMedias.size)
        val filted = localMedias.filter { localMedia -> FileUtils.exists(localMedia.path()) }
        LogUtils.d(TAG, "checkMediaExist.filted.size:" + filted.size)
        return filted
    }

    /**
     * Always returns true. The value only exists to feed combineLatest.
     */
    private fun loadAssetEntries(): Boolean {
        val relations = assetEntryRelationRepository.all
        for (relation in relations) {
            mAlreadyMap[relation.assetEntryId] = relation.assetId
        }
        return true
    }

    /**
     * Paths with an id in mAlreadyMap are published without touching storage. Only the others are
     * returned for creation.
     */
    private fun updateKnownAssets(localMedias: Collection<LocalMedia>): Collection<LocalMedia> {
        val remain = ArrayList<LocalMedia>()
        val knowns = ArrayList<String>()
        for (localMedia in localMedias) {
            if (null == getKnownAsset(localMedia)) {
                remain.add(localMedia)
            } else {
                knowns.add(localMedia.path())
            }
        }
        LogUtils.d(TAG, "updateKnownAssets" + knowns.size)
        if (knowns.size > 0) appendLocalAssetEntries(knowns)
        LogUtils.d(TAG, "remain" + remain.size)
        return remain
    }

    /**
     * Publishes created paths about once per second of work instead of once per item. The measured
     * costs are compared with 1000. For example, costs 400, 350 and 300 reach 1050 on the third
     * item, which flushes three paths. The final call publishes the rest, or emits an empty list.
     */
    private fun updateAssets(localMedias: Collection<LocalMedia>) {
        val bufferPaths = mutableListOf<String>()
        var totalCost = 0.0
        for (localMedia in localMedias) {
            val cost = measureTime {
                getOrCreateAssetEntry(localMedia).takeIf { it.isNotEmpty() }?.let { bufferPaths.add(it) }
            }
            LogUtils.v(TAG, "createAssetEntry cost = $cost")
            totalCost += cost

            LogUtils.v(TAG, "totalCost = $totalCost")
            if (totalCost > TimeUnit.SECONDS.toMillis(TIMESPAN.toLong())) {
                LogUtils.v(TAG, "invoke appendLocalAssetEntries, bufferPaths.size = " + bufferPaths.size)
                appendLocalAssetEntries(bufferPaths)
                bufferPaths.clear()
                totalCost = 0.0
            }
        }
        appendLocalAssetEntries(bufferPaths)
    }

    /**
     * Transitions to the same state are ignored. This keeps the monitor from starting twice, or
     * ending without a start.
     */
    private fun setWorking(isWorking: Boolean) {
        if (this.isWorking == isWorking) {
            return
        }
        this.isWorking = isWorking
        isWorkingSub.onNext(isWorking)
        if (isWorking) {
            MonitorKit.serviceStart("importLocalAssets", TAG)
        } else {
            monitorResult()
        }
        LogUtils.d(TAG, "notifyIsWorking:$isWorking")
    }

    /**
     * Errors are only logged, so a monitoring failure cannot stop the worker from clearing the
     * working flag.
     */
    private fun monitorResult() {
        try {
            MonitorKit.mediaImport(
                MonitorKit.serviceEndAndGetDuration("importLocalAssets", TAG),
                mLocalEntries.size,
                mFolders.size
            )
        } catch (e: Exception) {
            LogUtils.e(TAG, e.message)
        }
    }

    private fun clearLocalEntries() {
        mLocalEntries.clear()
        mFolders.clear()
    }

    /**
     * Each path joins the list and its folder before both subjects emit once for the whole batch.
     */
    private fun appendLocalAssetEntries(paths: List<String>) {
        for (path in paths) {
            mLocalEntries.add(path)
            addInFolder(path)
        }
        notifyAssets()
        notifyFolders()
    }

    /**
     * The newest path added to a folder becomes its cover.
     */
    private fun addInFolder(path: String) {
        var folder = Folder(path)
        val existing = mFolders[folder.path]
        if (null == existing) {
            mFolders[folder.path] = folder
        } else {
            folder = existing
        }
        folder.paths.add(path)
        folder.coverPath = path
    }

    /**
     * An emptied folder is removed. If the removed path was the cover, the last remaining path
     * takes its place.
     */
    private fun removeFromFolder(paths: List<String>) {
        for (path in paths) {
            val folder = Folder(path)
            val existing = mFolders[folder.path]
            if (null != existing && null != existing.paths) {
                existing.paths.remove(path)
                if (existing.paths.isEmpty()) {
                    mFolders.remove(folder.path)
                } else if (existing.coverPath == path) {
                    existing.coverPath = existing.paths.last()
                }
            }
        }
        notifyFolders()
    }

    private fun notifyAssets() {
        LogUtils.d(TAG, "notifyLocalEntries:" + mLocalEntries.size)
        // Emits a copy, so later changes to mLocalEntries do not reach what subscribers already
        // hold.
        relationsSubject.onNext(ArrayList(mLocalEntries))
    }

    private fun notifyFolders() {
        LogUtils.d(TAG, "notifyFolders:" + mFolders.size)
        // Emits the live ConcurrentHashMap, not a copy.
        folderSubject.onNext(mFolders)
    }

    /**
     * Returns the media path when an asset id was found or created, and an empty string otherwise.
     * updateAssets uses the empty string to skip the item.
     */
    internal fun getOrCreateAssetEntry(localMedia: LocalMedia): String {
        return if (TextUtils.isEmpty(getOrCreateAsset(localMedia))) {
            ""
        } else localMedia.path()

    }

    private fun getAssetEntryRelation(path: String, assetId: String): AssetEntryRelation {
        return AssetEntryRelation(path, assetId)
    }

    private fun getKnownAsset(localMedia: LocalMedia): String? {
        val path = localMedia.path()
        return mAlreadyMap[path]
    }

    /**
     * Known paths return their cached id without any storage work. Otherwise the asset is built,
     * cached in mAlreadyMap, inserted into the asset store, and linked by a path relation. A build
     * failure or an empty id returns an empty string and stores nothing.
     */
    private fun getOrCreateAsset(localMedia: LocalMedia): String {
        val knownAsset = getKnownAsset(localMedia)
        if (knownAsset != null) {
            return knownAsset
        }
        val path = localMedia.path()
        var asset: Asset? = null
        try {
            asset = createAsset(localMedia)
        } catch (e: Throwable) {
            ClientError.fromJavaException(e)
        }

        if (null == asset) {
            LogUtils.e(TAG, "path doesn't exist!" + localMedia.path())
            return ""
        }
        if (TextUtils.isEmpty(asset.localId)) {
            LogUtils.e(TAG, "createAsset but id is empty:" + localMedia.path())
            return ""
        }
        mAlreadyMap[path] = asset.localId
        val assets = ArrayList<Asset>()
        assets.add(asset)

        assetStore.insertAssetsIgnoreExist(assets)

        assetEntryRelationRepository.insert(getAssetEntryRelation(path, asset.localId))
        return asset.localId

    }

    /**
     * Values from MediaStore come first, and file or EXIF data fills the gaps. Creation time falls
     * back to the file's last-modified time when it is zero or less. The EXIF original time
     * replaces taken when it is positive and different. Width and height are both replaced when
     * either is zero or less. Latitude and longitude are each replaced only when exactly 0.0.
     */
    private fun createAsset(localMedia: LocalMedia): Asset {
        val resource = Resource.createFromFile(localMedia.path())
        var exif: Exif? = null
        val file = File(localMedia.path())
        var creationTime = localMedia.creationTime
        if (creationTime <= 0) {
            LogUtils.v("MediaStoreRepoImpl", "creationTime <=0,use file")
            if (file.exists()) {
                creationTime = file.lastModified()
            }
        }
        var width = localMedia.width
        var height = localMedia.height
        var taken = localMedia.taken()
        var latitude = localMedia.latitude
        var longitude = localMedia.longitude

        val info = exifRepository.readFromExif(localMedia.path(), getMimeStr(localMedia.mime))

        if (null != info) {
            exif = info.exif
            val timeFromExif = info.dateTimeOriginal
            if (timeFromExif > 0 && taken != timeFromExif) {
                LogUtils.v(
                    "MediaStoreRepoImpl",
                    "over write taken:$taken with timeFromExif:$timeFromExif"
                )
                taken = timeFromExif
            }
            if (width <= 0 || height <= 0) {
                width = info.width
                height = info.height
            }
            if (latitude == 0.0) {
                latitude = info.latitude
            }
            if (longitude == 0.0) {
                longitude = info.longitude
            }
        }

        val isInternalPath = PathUtils.isInternalPath(localMedia.path())
        val asset = Asset(
            resource.uid,
            0L,
            localMedia.type(),
            resource.size,
            taken,
            creationTime,
            0L,
            localMedia.duration(),
            localMedia.orientation, localMedia.mime,
            width,
            height,
            latitude,
            longitude,
            "",
            0L,
            0L,
            0L,
            0,
            0L,
            null
        )
        if (isInternalPath) {
            LogUtils.d(TAG, localMedia.path())
        }

        // Extra info holding the EXIF block and source path is upserted here, before
        // getOrCreateAsset inserts the asset itself.
        val extraInfo =
            AssetExtraInfo(asset.localId)
        extraInfo.exif = exif
        extraInfo.sourcePath = localMedia.path()
        assetExtraRepository.upsert(extraInfo)
        return asset

    }

    val folders: Observable<Map<String, Folder>>
        get() {
            init()
            return folderSubject
        }

    /**
     * A live view of the folder map's values, with no pipeline start.
     */
    val folderMap: Collection<Folder>
        get() = mFolders.values

    /**
     * Removes the paths from every place they are held: the id map, the entry list, stored
     * relations and folders. Folder and entry subscribers are both notified.
     */
    fun remove(paths: List<String>) {
        for (path in paths) {
            mAlreadyMap.remove(path)
        }
        mLocalEntries.removeAll(paths)
        assetEntryRelationRepository.deleteAll(paths)
        removeFromFolder(paths)
        notifyAssets()
    }

    /**
     * Registers an asset that was created elsewhere, both in memory and as a stored relation. Only
     * the entry subject is re-emitted here.
     */
    fun add(assetId: String, path: String) {
        mAlreadyMap[path] = assetId
        mLocalEntries.add(path)
        assetEntryRelationRepository.insert(getAssetEntryRelation(path, assetId))
        addInFolder(path)
        notifyAssets()
    }

    fun delete(paths: List<String>?, mimes: List<String>?): Boolean {
        // Hands deletion over to LocalMediaStore and returns its result. The index here is not
        // changed directly.
        return localMediaStore.delete(paths, mimes)
    }

    companion object {
        private const val TAG = "LocalEntryStore"
        private const val TMP_ASSET_COUNT_MAX = 500
        /**
         * Seconds of creation work that updateAssets allows before it publishes a batch.
         */
        const val TIMESPAN = 1
    }
}
