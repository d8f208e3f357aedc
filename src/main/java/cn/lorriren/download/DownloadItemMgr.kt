/*
 * Runs a download queue for cloud assets. Items are stored through the task repository with
 * numeric states, and at most MAX_POOL_SIZE of them are moved into the mRunningItems map and
 * handed to the downloader. For each started item, the downloader's listener callbacks are wrapped
 * in a Flowable. Its events go to updateItem, and its completion copies the file from the
 * temporary folder to a DCIM path, marks the item done and asks for a media scan. Every status
 * change is pushed to two streams: one emits the changed item, the other emits a snapshot of all
 * running entries. schedule() follows pause, cancel, error and completion: it drops entries that
 * are not in state 2, publishes the snapshot, then fills free slots with pending items.
 */
package cn.lorriren.download

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import cn.lorriren.domain.core.entity.AssetEntry
import cn.lorriren.domain.core.entity.AssetEntryPresenter
import cn.lorriren.domain.core.entity.getExtensionIndex
import cn.lorriren.domain.core.model.AssetEntryMgr
import cn.lorriren.domain.core.repository.AssetExtraRepository
import cn.lorriren.download.entity.DownloadItem
import cn.lorriren.download.entity.DownloadResult
import cn.lorriren.download.entity.Request
import cn.lorriren.download.entity.Status
import cn.lorriren.download.repository.DownloadTaskRepository
import cn.lorriren.network.GenericRequestBuilder
import cn.lorriren.utils.CtxUtil
import cn.lorriren.utils.FileUtils
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.PathUtils
import cn.lorriren.utils.concurrent.EpSchedulers

import com.ss.android.socialbase.downloader.depend.IDownloadListener
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.socialbase.downloader.model.HttpHeader

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

// Item states: 0 paused, 1 pending, 2 running, 3 done, 4 error, 5 canceled.
@Singleton
class DownloadItemMgr @Inject constructor(
    val assetEntryMgr: AssetEntryMgr,
    private val downloadTaskRepository: DownloadTaskRepository,
    private val assetExtraRepository: AssetExtraRepository
) {
    private val TAG = "DownloadItemMgr"
    /**
     * Used both as the downloader's pool size in init and as the limit on how many entries fillNew
     * lets into mRunningItems.
     */
    private val MAX_POOL_SIZE = 3
    /**
     * The downloader writes into this temporary directory; copyToTarget later copies each finished
     * file out of it to the item's sourcePath.
     */
    private val DOWNLOAD_PATH = PathUtils.getTmpDownloadPath()
    /**
     * Keyed by asset id. Holds items started by fillNew, plus errored, done or paused items until
     * removeEnded drops every entry whose state is not 2. It is read and written both from the io
     * scheduler and from downloader callback threads.
     */
    private var mRunningItems = ConcurrentHashMap<String, DownloadItem>()

    /**
     * Replays the latest running snapshot to each new subscriber; it starts as an empty list.
     */
    private val mRunningItemStatus: BehaviorSubject<MutableList<DownloadItem>> =
        BehaviorSubject.createDefault(mutableListOf())

    /**
     * Serialized so that onNext calls from different threads do not overlap; emits each item whose
     * status changes, with no replay for late subscribers.
     */
    private val mAllItemStatus: Subject<DownloadItem> = PublishSubject.create<DownloadItem>().toSerialized()
    /**
     * Holds an empty string at start; clearCompleteItems pushes another one after it clears
     * downloader data.
     */
    private val mStatusTrigger: BehaviorSubject<String> = BehaviorSubject.createDefault("")


    /**
     * Configures the downloader when this singleton is built, before any download here is started.
     */
    init {
        Downloader.init(DownloaderBuilder(CtxUtil.appContext()).maxDownloadPoolSize(MAX_POOL_SIZE))
    }

    val runningItemStatus: Observable<MutableList<DownloadItem>>
        get() = mRunningItemStatus

    val allItemStatus: Observable<DownloadItem>
        get() = mAllItemStatus

    /**
     * Each emission from the repository's items stream is ignored as a value and replaced by a
     * fresh query for all items in state 3.
     */
    val completeItems: Observable<Collection<DownloadItem>>
        get() = downloadTaskRepository.itemsObs.toObservable()
            .map<Collection<DownloadItem>> { downloadTaskRepository.getItemsByState(3) }

    /**
     * Same pattern as completeItems, but queries state 4.
     */
    val errorItems: Observable<Collection<DownloadItem>>
        get() = downloadTaskRepository.itemsObs.toObservable()
            .map<Collection<DownloadItem>> { downloadTaskRepository.getItemsByState(4) }

    fun getItems() = downloadTaskRepository.items

    /**
     * For each id, cancels the running download if one exists, then publishes a new DownloadItem
     * carrying only the id in state 5. All of these new objects are deleted from the repository
     * together after the loop.
     */
    fun cancelItems(assetIds: List<String>) {
        Single.just(0)
            .doOnSuccess {
                var ret = mutableListOf<DownloadItem>()
                assetIds.forEach {
                    // The running entry in mRunningItems keeps state 2 here. It leaves the map
                    // only when the downloader's cancel callback sets state 5 on it in updateItem.
                    stopItem(it)
                    val item = DownloadItem(it)
                    item.state.getAndSet(5)
                    updateStatus(item)
                    ret.add(item)
                }
                downloadTaskRepository.deleteItems(ret)
            }
            .doOnSuccess {
                // Runs after the deletion, so fillNew cannot pick any of the canceled ids as
                // pending.
                schedule()
            }.subscribeOn(EpSchedulers.io()).subscribe()
    }

    /**
     * Pauses each id, writes state 0 for all ids in one repository call, then schedules so that
     * freed slots go to pending items; any error is only logged.
     */
    fun pauseItems(assetIds: List<String>) {
        Single.just(0)
            .doOnSuccess {
                assetIds.forEach {
                    pauseItem(it)
                }
                downloadTaskRepository.updateItemState(assetIds, 0)
            }
            .doOnSuccess {
                schedule()
            }
            .subscribeOn(EpSchedulers.io())
            .subscribe({}, {
                LogUtils.e(TAG, it)
            })
    }

    /**
     * If the asset is running, the shared running item itself is set to 0, so removeEnded drops it
     * at once. Otherwise a new item with only the id is published. The state is set before
     * removeEnded, so the snapshot sent by updateStatus no longer lists the paused entry.
     */
    fun pauseItem(assetId: String) {
        var item = mRunningItems.get(assetId)
        if (item != null) {
            pauseItem(item.downloadId)
        } else {
            item = DownloadItem(assetId)
        }
        item.state.getAndSet(0)
        removeEnded()
        updateStatus(item)
    }

    /**
     * For items from mRunningItems, the id is the one updateItem stored on the PREPARE event.
     */
    fun pauseItem(downloadId: Int) {
        Downloader.getInstance(CtxUtil.appContext()).pause(downloadId)
    }

    /**
     * Returns true only when the downloader reports the id as resumable and resume has been
     * issued.
     */
    private fun resumeItem(downloadId: Int): Boolean {
        var handled = false
        if (Downloader.getInstance(CtxUtil.appContext()).canResume(downloadId)) {
            Downloader.getInstance(CtxUtil.appContext()).resume(downloadId)
            handled = true
        }
        return handled
    }

    /**
     * Runs on the io scheduler and only logs errors. The collected ids go through enqueueItem,
     * which writes state 1 and schedules when a slot is free.
     */
    fun resumeItems(assetIds: List<String>) {
        Single.just(assetIds)
            .doOnSuccess {
                val toUpdateState = mutableListOf<String>()
                // Every running item not in state 2 is tried, not only the given ids. Those the
                // downloader cannot resume are sent back to state 1 along with the given ids,
                // except ids still downloading in state 2.
                mRunningItems.values.forEach {
                    // Short-circuit: resumeItem is not called at all for entries already in state
                    // 2.
                    if (it.state.get() != 2 && !resumeItem(it.downloadId)) {
                        toUpdateState.add(it.assetId)
                    }
                }
                // Example: given ids [a, b], where a is running in state 2 and b is not in the
                // map, only b is added and a's download continues. An id that is both in the map
                // and given can appear twice; both copies write state 1.
                toUpdateState.addAll(assetIds.filter { mRunningItems[it]?.state?.get() != 2 })
                enqueueItem(toUpdateState)
            }
            .subscribeOn(EpSchedulers.io())
            .subscribe({}, {
                LogUtils.e(TAG, it)
            })
    }

    /**
     * Cold Single: nothing runs until it is subscribed. It clears downloader data for each id,
     * emits true, then signals mStatusTrigger. Repository records are left untouched, unlike
     * clear().
     */
    fun clearCompleteItems(downloadIds: List<Int>): Single<Boolean> {
        return Single.fromCallable {
            for (downloadId in downloadIds) {
                Downloader.getInstance(CtxUtil.appContext()).clearDownloadData(downloadId)
            }
            true
        }
            .doOnSuccess {
                mStatusTrigger.onNext("")
            }
            .subscribeOn(EpSchedulers.io())
    }

    /**
     * Does nothing when the asset is not in mRunningItems.
     */
    private fun stopItem(assetId: String) {
        val item = mRunningItems.get(assetId)
        if (item != null) {
            stopItem(item.downloadId)
        }
    }

    private fun stopItem(downloadId: Int) {
        Downloader.getInstance(CtxUtil.appContext()).cancel(downloadId)
    }

    /**
     * Writes state 1 in chunks. It schedules only while the map is below the pool size, and that
     * count includes ended entries not yet removed. Otherwise the pending items wait for the
     * schedule() that runs after some running item ends.
     */
    fun enqueueItem(assetIds: List<String>) {
        val items = assetIds.map { DownloadItem(it) }
        batchUpdateItemsState(ArrayList(assetIds), 1)

        if (mRunningItems.size < MAX_POOL_SIZE)
            schedule()
    }

    /**
     * Only persists the records; it neither changes their state through batchUpdateItemsState nor
     * schedules.
     */
    fun addItems(assetIds: List<String>) {
        val items = assetIds.map { DownloadItem(it) }
        downloadTaskRepository.saveItems(items)
    }

    /**
     * removeEnded must come first, so that fillNew computes free slots from entries still in state
     * 2. The snapshot published in between already excludes ended items.
     */
    private fun schedule() {
        removeEnded()
        updateRunningStatus()
        fillNew()
    }

    /**
     * Synchronized so that concurrent schedule calls do not read the same free-slot count. Each
     * item is persisted as 2 inside the lock, so a later call does not fetch it again as pending.
     * Example: with 1 running entry, it asks for up to 2 items in state 1.
     */
    @Synchronized
    private fun fillNew() {
        if (mRunningItems.size >= MAX_POOL_SIZE) return
        val nextItems = downloadTaskRepository.getItemsByState(
            1,
            MAX_POOL_SIZE - mRunningItems.size
        )
        for (item in nextItems) {
            // The item is put in the map as state 2 before startItem, whose failure path removes
            // it again and marks it 4.
            mRunningItems[item.assetId] = item
            item.state.getAndSet(2)
            downloadTaskRepository.updateItemState(listOf(item.assetId), 2)

            // startItem returns right after subscribing; the transfer and its callbacks run on the
            // io scheduler.
            startItem(item)
            LogUtils.d(TAG, "fill.new.updateState:${item.assetId}")
        }
    }

    /**
     * Removes through the iterator while walking the map, which ConcurrentHashMap allows. Any
     * state other than 2 counts as ended.
     */
    private fun removeEnded() {
        val it = mRunningItems.entries.iterator()
        while (it.hasNext()) {
            val e = it.next()
            LogUtils.d(TAG, "item state :${e.value.state}| id: ${e.value.assetId}")
            if (e.value.state.get() != 2) {
                it.remove()
                LogUtils.d(TAG, "download itemmgr removeEnded:${e.value.assetId}")
            }
        }
    }

    /**
     * Splits the ids into sublists of at most 800 per repository call. Example: 1700 ids give the
     * ranges [0,800), [800,1600) and [1600,1700). An empty list makes no call.
     */
    private fun batchUpdateItemsState(assets: List<String>, state: Int) {
        var i = 0
        while (i * 800 < assets.size) {
            var left = i * 800
            var right = (i + 1) * 800
            if (right >= assets.size)
                right = assets.size
            downloadTaskRepository.updateItemState(assets.subList(left, right), state)
            i++
        }
    }

    /**
     * Uses the file name taken from the extra record's sourcePath. It falls back to getDefaultName
     * when there is no record, the path is null or empty, or the path starts with "ios" in any
     * letter case.
     */
    private fun getFileName(assetEntry: AssetEntry): String {
        val assetExtra = assetExtraRepository.get(assetEntry.asset.localId)
        val s = if (assetExtra != null) {
            if (assetExtra.sourcePath.isNullOrEmpty()) {
                getDefaultName(assetEntry)
            } else {
                if (assetExtra.sourcePath.startsWith("ios", true)) {
                    getDefaultName(assetEntry)
                } else {
                    FileUtils.getFileName(assetExtra.sourcePath)
                }
            }
        } else {
            getDefaultName(assetEntry)
        }
        LogUtils.d("DownloadInfo", s)
        return s
    }

    /**
     * Builds "IMG_" + the creation time as yyyyMMdd_HHmmss in the default locale + "_" + a random
     * number from 0 to 9999 + "." + extension when one exists. The number is not padded, and two
     * calls for the same asset usually give different names.
     */
    private fun getDefaultName(assetEntry: AssetEntry): String {
        val sb = StringBuffer()
        val extension = getExtensionIndex(assetEntry.asset.mimeIndex)
        sb.append("IMG_")
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val format = sdf.format(Date(assetEntry.asset.creationTime))
        val i = Random().nextInt(10000)
        sb.append(format)
        sb.append("_")
        sb.append(i)
        if (!TextUtils.isEmpty(extension)) {
            sb.append(".$extension")
        }
        return sb.toString()
    }

    /**
     * The asset's md5 plus the extension, if any. It names the temporary file in DOWNLOAD_PATH, so
     * the same asset always maps to the same temporary name.
     */
    private fun getMd5Name(assetEntry: AssetEntry): String {
        val extension = getExtensionIndex(assetEntry.asset.mimeIndex)
        var md5 = assetEntry.asset.md5
        if (!TextUtils.isEmpty(extension)) {
            md5 += ".$extension"
        }
        LogUtils.d("DownloadInfo", md5)
        return md5
    }

    /**
     * With no entry or no cloud copy, the item is marked 4, persisted and removed from the map
     * without calling schedule; fillNew's loop still goes on to its other items.
     */
    private fun startItem(item: DownloadItem) {
        val assetEntry =
            assetEntryMgr.getFirstEntryByAsset(item.assetId)

        if (assetEntry == null || !assetEntry.hasCloud()) {
            updateErrorStatus(item)
            downloadTaskRepository.updateItems(listOf(item))
            mRunningItems.remove(item.assetId)
            return
        }

        // The final destination, fixed before the download starts; copyToTarget and
        // updateMediaStore both read it.
        item.sourcePath = PathUtils.getDCIMLorrirenPath() + File.separator + getFileName(assetEntry)

        val request = Request(getMd5Name(assetEntry), AssetEntryPresenter.getAssetOriginalUri(assetEntry).toString(), DOWNLOAD_PATH, "asset")
        request.extra = assetEntry.asset.localId
        request.headers = GenericRequestBuilder().buildHttpHeaders(CtxUtil.appContext())
        // The listener pushes callbacks into this emitter, and BUFFER keeps every event.
        // throttleLatest then passes at most one event per 1200 ms window, keeping the newest, so
        // events in between can be skipped; error and completion still reach the subscriber.
        Flowable.create(FlowableOnSubscribe<DownloadResult> { emitter ->
            val headers = buildHttpHeaders(request.headers)
            val downloadListener =
                DownloadListener(emitter)

            // The title is the current time in milliseconds, and extra carries the asset's localId
            // taken from request.extra.
            val downloadBuilder = Downloader.with(CtxUtil.appContext())
                .name(request.name)
                .url(request.url)
                .md5(assetEntry.asset.md5)
                .title(System.currentTimeMillis().toString())
                .savePath(request.savePath)
                .subThreadListener(downloadListener)
                .mimeType(request.mimeType)
                .extra(request.extra)

            downloadBuilder.extraHeaders(headers)
            downloadBuilder.download()
        }, BackpressureStrategy.BUFFER)
            .throttleLatest(1200, TimeUnit.MILLISECONDS, EpSchedulers.io())
            .subscribeOn(EpSchedulers.io())
            .subscribe({ downloadResult ->
                LogUtils.d(TAG, "assetId = ${item.assetId}, id = ${downloadResult.id}, status = ${downloadResult.status}")
                // Each throttled event updates the shared item, the map and the status streams.
                updateItem(item, downloadResult)
            }, { throwable ->
                LogUtils.d(TAG, "assetId = ${item.assetId}, onError")
                throwable.printStackTrace()
                // The error code and message are set first, so the published and persisted item
                // carries them. schedule() then drops this state-4 entry and fills its slot.
                handleException(item, throwable)
                updateErrorStatus(item)
                downloadTaskRepository.updateItems(listOf(item))
                schedule()
            }, {
                LogUtils.d(TAG, "assetId = ${item.assetId}, onComplete")
                // Order matters: copy out of the temporary folder, persist and publish state 3,
                // broadcast the scan for the copied file, then schedule, which drops the done
                // entry.
                checkIntegrity(item)
                copyToTarget(item)
                updateDoneStatus(item)
                updateMediaStore(item)
                schedule()
            })
    }

    /**
     * Puts the item back in the map in state 4 so it appears in the snapshot until the next
     * removeEnded.
     */
    private fun updateErrorStatus(item: DownloadItem) {
        item.state.getAndSet(4)
        mRunningItems[item.assetId] = item
        updateStatus(item)
    }

    /**
     * For a BaseException, its errorCode is stored and mapped to a fixed message. Codes missing
     * from the table, such as 1024, get the fallback message. Any other throwable gets errCode 4
     * and its own message, which may be null.
     */
    private fun handleException(item: DownloadItem, e: Throwable) {
        if (e is BaseException) {
            val errorCode = e.errorCode
            item.errCode = errorCode
            when (errorCode) {
                1001 -> item.errMsg = "拷贝同一目录下的不同文件名的文件失败"
                1002 -> item.errMsg = "无法处理的http错误码"
                1003 -> item.errMsg = "prepare前错误"
                1004 -> item.errMsg = "http数据错误"
                1005 -> item.errMsg = "临时文件不存在"
                1006 -> item.errMsg = "空间不足"
                1007 -> item.errMsg = "存储设备找不到"
                1008 -> item.errMsg = "处理onComplete过程中发生失败"
                1009 -> item.errMsg = "文件已存在"
                1010 -> item.errMsg = "文件已存在同名的文件夹中"
                1011 -> item.errMsg = "https错误"
                1012 -> item.errMsg = "用户取消"
                1013 -> item.errMsg = "仅wifi情况下可以下载"
                1014 -> item.errMsg = "DownloadRunnable not alive后remove失败"
                1015 -> item.errMsg = "DB锁定异常"
                1016 -> item.errMsg = "DB只读异常"
                1017 -> item.errMsg = "DB磁盘IO异常"
                1018 -> item.errMsg = "重试次数全部用完"
                1019 -> item.errMsg = "无网络访问权限"
                1020 -> item.errMsg = "线程被中断"
                1021 -> item.errMsg = "参数错误"
                1022 -> item.errMsg = "网络接口无法得到Connection或者InputStream"
                1023 -> item.errMsg = "其他IO错误"
                1025 -> item.errMsg = "存在另一个相同的下载任务"
                1026 -> item.errMsg = "下载完成时curBytes小于等于0"
                1027 -> item.errMsg = "下载完成时curBytes不等于totalBytes"
                1028 -> item.errMsg = "下载文件存储路径为空"
                1029 -> item.errMsg = "下载文件名为空"
                1030 -> item.errMsg = "下载目录无法创建"
                1031 -> item.errMsg = "下载目录不是文件夹"
                1032 -> item.errMsg = "分块数错误"
                1033 -> item.errMsg = "分块数和缓存不一致"
                1034 -> item.errMsg = "md5非法"
                1035 -> item.errMsg = "临时文件路径是一个文件夹"
                1036 -> item.errMsg = "临时文件创建失败"
                1037 -> item.errMsg = "临时文件转存到目标文件时，目标文件已经存在了，需要删除目标文件，但删除失败"
                1038 -> item.errMsg = "临时文件转存目标文件失败"
                1039 -> item.errMsg = "创建OutputStream发生的IO异常"
                1040 -> item.errMsg = "OutputStream setLength发生的IO异常"
                1041 -> item.errMsg = "网络库连接IO异常"
                1042 -> item.errMsg = "网络库连接的InputStream异常"
                1043 -> item.errMsg = "重试次数为null"
                1044 -> item.errMsg = "下载完成时totalBytes小于等于0"
                1045 -> item.errMsg = "下载线程未知错误"
                1046 -> item.errMsg = "下载线程收尾动作未知错误"
                1047 -> item.errMsg = "403错误"
                1048 -> item.errMsg = "socket超时、连接IO超时、网关超时"
                1049 -> item.errMsg = "网络不可用"
                1050 -> item.errMsg = "无SD卡权限"
                1051 -> item.errMsg = "http请求数据响应解析失败"
                1052 -> item.errMsg = "获取可用空间错误"
                1053 -> item.errMsg = "目标文件目录创建失败"
                1054 -> item.errMsg = "RandomAccessOutputStream seek发生的IO异常"
                1055 -> item.errMsg = "无法找到主机IP地址"
                1056 -> item.errMsg = "无法连接到主机"
                1057 -> item.errMsg = "未知服务异常"
                1058 -> item.errMsg = "端口不可达"
                1059 -> item.errMsg = "socket异常"
                1060 -> item.errMsg = "http请求需重试"
                1061 -> item.errMsg = "协议错误"
                1062 -> item.errMsg = "url错误"
                1063 -> item.errMsg = "文件不存在"
                1064 -> item.errMsg = "IO中断"
                1065 -> item.errMsg = "编码不支持"
                1066 -> item.errMsg = "文件结尾异常"
                1067 -> item.errMsg = "okhttp3 stream reset 错误"
                else -> item.errMsg = "未知错误"
            }
        } else {
            item.errCode = 4
            item.errMsg = e.message
        }
    }

    /**
     * Publishes and persists state 3; the entry stays in the map until the schedule() that
     * follows.
     */
    private fun updateDoneStatus(item: DownloadItem) {
        item.state.getAndSet(3)
        mRunningItems[item.assetId] = item
        updateStatus(item)
        downloadTaskRepository.updateItems(listOf(item))
    }

    /**
     * The temporary file path comes from the last stored downloadInfo. If that file does not
     * exist, nothing is copied, and the caller still goes on to mark the item done.
     */
    private fun copyToTarget(item: DownloadItem) {
        val rawFile = File(item.downloadInfo.savePath + File.separator + item.downloadInfo.name)
        if (rawFile.exists()) {
            FileUtils.safeCopy(rawFile, File(item.sourcePath))
        }
    }

    /**
     * Broadcasts a scan request for the destination file; it is skipped when sourcePath is null.
     */
    private fun updateMediaStore(item: DownloadItem) {
        if (item.sourcePath != null) {
            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val contentUri = Uri.fromFile(File(item.sourcePath))
            scanIntent.data = contentUri
            CtxUtil.appContext().sendBroadcast(scanIntent)
        }
    }

    private fun checkIntegrity(item: DownloadItem) {

    }

    /**
     * Emits the single item first, then a fresh snapshot of all running entries.
     */
    private fun updateStatus(item: DownloadItem) {
        mAllItemStatus.onNext(item)
        updateRunningStatus()
    }

    /**
     * Each entry is wrapped in a new DownloadItem built from it, and the list sent is a new one on
     * every call.
     */
    private fun updateRunningStatus() {
        val runningItemStatus = mutableListOf<DownloadItem>()
        for (entry in mRunningItems.values) {
            LogUtils.i(TAG, "updateRunningStatus: $entry")
            val ds = DownloadItem(entry)
            runningItemStatus.add(ds)
        }
        mRunningItemStatus.onNext(runningItemStatus)
    }

    /**
     * Stamps curTime on every event. PREPARE stores the downloader's id and persists it. PROGRESS
     * computes speed from the stored info. PAUSE and CANCELED return early. Any other status, such
     * as START, IDLE or SUCCESSED, only falls through to store the info and publish.
     */
    private fun updateItem(item: DownloadItem, downloadResult: DownloadResult) {
        downloadResult.curTime = System.currentTimeMillis()
        when (downloadResult.status) {
            Status.PREPARE -> {
                item.downloadId = downloadResult.id
                downloadTaskRepository.updateItems(listOf(item))

                item.downloadInfo = downloadResult
            }

            Status.PROGRESS -> {
                // Byte delta against the previously stored result. Example: 1,000,000 bytes before
                // and 1,600,000 now gives a speed of 600000.0. Because events are throttled, this
                // is bytes per received event, not per second.
                val diffByte = downloadResult.curBytes - item.downloadInfo.curBytes
                LogUtils.i("DownloadInfo", "diffByte: $diffByte")
                downloadResult.speed = diffByte.toDouble()
                LogUtils.i("DownloadInfo", "${item.sourcePath}, speed: ${downloadResult.speed}")
                LogUtils.i("DownloadInfo", "last curBytes: ${item.downloadInfo.curBytes}, curTime: ${item.downloadInfo.curTime}")
                LogUtils.d("DownloadInfo", "now curBytes: ${downloadResult.curBytes}, curTime: ${downloadResult.curTime}")
                item.downloadInfo = downloadResult
                mRunningItems[item.assetId] = item
            }

            // The item's state is not changed here; pauseItem has already set 0. This branch only
            // drops ended entries and republishes, without storing the info.
            Status.PAUSE -> {
                removeEnded()
                updateRunningStatus()
                return
            }

            // Sets 5 on the shared running item, so removeEnded drops it, and then schedule fills
            // the freed slot.
            Status.CANCELED -> {
                item.state.getAndSet(5)
                item.downloadInfo = downloadResult
                removeEnded()
                updateStatus(item)
                schedule()
                return
            }
            else -> {}
        }

        item.downloadInfo = downloadResult
        updateStatus(item)
    }

    /**
     * A null map gives an empty header list.
     */
    private fun buildHttpHeaders(requestHeaders: Map<String, String>?): List<HttpHeader> {
        val list = ArrayList<HttpHeader>()
        if (requestHeaders != null) {
            for ((key, value) in requestHeaders) {
                list.add(HttpHeader(key, value))
            }
        }
        return list
    }

    /**
     * Deletes every record in state 3 and clears downloader data for those with a nonzero
     * downloadId. It returns true at once, before the io work has run.
     */
    fun clear(): Boolean {
        Single.just(0)
            .map {
                val items = downloadTaskRepository.getItemsByState(3)
                items
            }
            .doOnSuccess { items ->
                downloadTaskRepository.deleteItems(items)
                items.forEach {
                    if (it.downloadId == 0) return@forEach
                    Downloader.getInstance(CtxUtil.appContext()).clearDownloadData(it.downloadId)
                }
            }
            .subscribeOn(EpSchedulers.io())
            .subscribe({}, {
                LogUtils.e(TAG, it)
            })
        return true
    }

    /**
     * Turns the downloader's callbacks into stream events. onFailed ends the stream with an error,
     * onSuccessed completes it, onRetry sends nothing, and the other callbacks emit a
     * DownloadResult tagged with a Status.
     */
    class DownloadListener(private val emitter: FlowableEmitter<DownloadResult>) :
        IDownloadListener {

        /**
         * Skips the action once the subscriber has cancelled, so no event is pushed into a
         * disposed stream.
         */
        private fun checkIsDispose(func: () -> Unit) {
            if (!emitter.isCancelled) {
                func()
            }
        }

        /**
         * Emitted as IDLE, which updateItem handles only by storing the info and publishing it.
         */
        override fun onRetryDelay(entity: DownloadInfo?, e: BaseException?) {
            LogUtils.i("DownloadItemMgr", "onRetryDelay")

            val downloadResult = DownloadResult(Status.IDLE)
            downloadResult.setInfo(entity)

            checkIsDispose {
                emitter.onNext(downloadResult)
            }
        }

        /**
         * The stream ends here, and startItem's error handler receives the BaseException itself.
         */
        override fun onFailed(entity: DownloadInfo?, e: BaseException) {
            LogUtils.i("DownloadItemMgr", "onFailed")
            val downloadResult = DownloadResult(Status.FAILED)
            downloadResult.setInfo(entity)

            checkIsDispose {
                emitter.onError(e)
            }
        }

        override fun onPause(entity: DownloadInfo?) {
            LogUtils.i("DownloadItemMgr", "onPause")
            val downloadResult = DownloadResult(Status.PAUSE)
            downloadResult.setInfo(entity)

            checkIsDispose {
                emitter.onNext(downloadResult)
            }
        }

        /**
         * Sent as an ordinary SUCCESSED event; only onSuccessed completes the stream.
         */
        override fun onFirstSuccess(entity: DownloadInfo?) {
            val downloadResult = DownloadResult(Status.SUCCESSED)
            downloadResult.setInfo(entity)

            checkIsDispose {
                emitter.onNext(downloadResult)
            }
        }

        /**
         * This event carries the download id that updateItem stores on the item.
         */
        override fun onPrepare(entity: DownloadInfo?) {
            LogUtils.i("DownloadItemMgr", "onPrepare")
            val downloadResult = DownloadResult(Status.PREPARE)
            downloadResult.setInfo(entity)

            checkIsDispose {
                emitter.onNext(downloadResult)
            }
        }

        override fun onRetry(entity: DownloadInfo?, e: BaseException?) {
            LogUtils.i("DownloadItemMgr", "onRetry")
        }

        override fun onProgress(entity: DownloadInfo?) {
            val downloadResult = DownloadResult(Status.PROGRESS)
            downloadResult.setInfo(entity)

            checkIsDispose {
                emitter.onNext(downloadResult)
            }
        }

        /**
         * Handled in updateItem by setting state 5 and scheduling.
         */
        override fun onCanceled(entity: DownloadInfo?) {
            LogUtils.i("DownloadItemMgr", "onCanceled")
            val downloadResult = DownloadResult(Status.CANCELED)
            downloadResult.setInfo(entity)

            checkIsDispose {
                emitter.onNext(downloadResult)
            }
        }

        /**
         * Emits START, the same status that onStart uses.
         */
        override fun onFirstStart(entity: DownloadInfo?) {
            LogUtils.i("DownloadItemMgr", "onFirstStart")
            val downloadResult = DownloadResult(Status.START)
            downloadResult.setInfo(entity)

            checkIsDispose {
                emitter.onNext(downloadResult)
            }
        }

        /**
         * Completing the stream runs startItem's finish steps; the downloader's info itself is not
         * emitted.
         */
        override fun onSuccessed(entity: DownloadInfo?) {
            LogUtils.i("DownloadInfo", "onSuccessed --> ${entity?.savePath}${File.separator}${entity?.name} | md5: ${entity?.md5}")
            val downloadResult = DownloadResult(Status.SUCCESSED)
            downloadResult.setInfo(entity)

            checkIsDispose {
                emitter.onComplete()
            }
        }

        override fun onStart(entity: DownloadInfo?) {
            LogUtils.i("DownloadInfo", "onStart --> ${entity?.savePath}${File.separator}${entity?.name} | md5: ${entity?.md5}")
            val downloadResult = DownloadResult(Status.START)
            downloadResult.setInfo(entity)

            checkIsDispose {
                emitter.onNext(downloadResult)
            }
        }
    }
}
