/*
 * Watches the asset library through two query streams and turns matching media into GifMoment
 * records in the repository. Photo lists are bucketed by a GroupKey of format, location,
 * orientation, exact size and day; buckets of three to ten photos become one moment each, while
 * larger buckets are split again by relative position in time until they fit or drop out. Each
 * qualifying video becomes its own single-asset moment. Both paths insert through the same
 * repository call and report counts to MonitorKit, with per-moment detail only in debug mode.
 */
package cn.lorriren.gifmoment.domain.entity

import cn.lorriren.domain.core.entity.AssetEntry
import cn.lorriren.domain.core.entity.AssetQuery
import cn.lorriren.domain.core.model.AssetQueryMgr
import cn.lorriren.domain.di.coreDomainComponent
import cn.lorriren.gifmoment.domain.di.gifMomentComponent
import cn.lorriren.gifmoment.domain.repository.GifMomentRepository
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.date.CalendarUtil
import cn.lorriren.utils.debug.DebugUtil
import cn.lorriren.utils.monitor.MonitorKit

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class PhotoScanner(
        private val queryMgr: AssetQueryMgr = coreDomainComponent().assetQueryMgr,
        private val repo: GifMomentRepository = gifMomentComponent().momentRepository
) {

    companion object {
        const val TAG = "GifMomentPhotoScanner"
    }

    /**
     * Set once and never cleared, so only the first run() call subscribes; later calls return
     * without starting new streams.
     */
    private var running = false
    fun run() {
        if (running) {
            return
        }
        running = true
        startRunPhoto()
        startRunVideo()
    }

    private fun startRunPhoto() {
        val q = AssetQuery.create().assetMinSize(1080, 1080).excludeVideo()
                .screenShot(false).mimeType(1)
        // throttleLatest passes at most one list per three seconds, always the newest, so a burst
        // of library changes triggers one full rescan instead of one per change; the work happens
        // in doOnNext, which is why onNext stays empty.
        queryMgr.getAll(q)
                .throttleLatest(3, TimeUnit.SECONDS, Schedulers.newThread())
                .doOnNext { scanPhoto(it) }
                .subscribe(object : Observer<List<AssetEntry>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: List<AssetEntry>) {
                    }

                    // An error ends this stream, and because running stays true this instance
                    // never resubscribes.
                    override fun onError(e: Throwable) {
                        LogUtils.e(TAG, "error:$e")
                        e.printStackTrace()
                    }

                })
    }


    private fun scanPhoto(assets: List<AssetEntry>) {
        LogUtils.d(TAG, "scan.assets:${assets.size}")
        // First pass: assets that match on format, coordinates, orientation, exact width and
        // height, and calendar day share a bucket; timeRangePosition is fixed at 0 here.
        val grouped = mutableMapOf<GroupKey, MutableList<AssetEntry>>()
        for (a in assets) {
            val ai = a.asset
            val k = GroupKey(
                    1,
                    ai.mimeIndex,
                    ai.latitude.toFloat(),
                    ai.longitude.toFloat(),
                    ai.orientation,
                    ai.width,
                    ai.height,
                    CalendarUtil.getDay(ai.displayTime), 0)
            grouped.getOrPut(k) { mutableListOf() }.add(a)
        }
        val sameDay = mutableMapOf<GroupKey, List<AssetEntry>>()
        for (g in grouped) {
            // Only buckets of three or more assets go on; pairs and single assets never produce a
            // moment.
            if (g.value.size > 2) {
                sameDay[g.key] = g.value
            }
        }
        LogUtils.d(TAG, "scan.sameDay:${sameDay.size}")
        val result = mutableListOf<List<AssetEntry>>()
        processGroups(result, sameDay)
        // Each accepted list becomes one moment, taking its time and dimensions from the first
        // asset.
        val beInserted = result.map { createMoment(it) }
        insertMoments(beInserted)
        if (DebugUtil.isInDebugMode()) {
            for (i in beInserted) {
                MonitorKit.refreshGifMoment(
                        "refreshGifMomentDetail", i.id, i.contentTime, i.assets.size, "photo")
            }
        }
        // The total is reported even when no moment was created.
        MonitorKit.refreshGifMoment("refreshGifMoment", beInserted.size, "photo")
    }

    private fun processGroups(result: MutableList<List<AssetEntry>>,
                              groups: Map<GroupKey, List<AssetEntry>>) {
        for (dayGroup in groups) {
            processGroup(result, dayGroup)
        }
    }

    /**
     * Data-class equality over all nine fields is what drives bucketing through getOrPut; type is
     * 1 at every construction in this file, and timeRangePosition holds the time-bucket index
     * after splitting.
     */
    data class GroupKey(
            val type: Int,//Image,vs,Video
            val mime: Int,
            val latitude: Float,
            val longitude: Float,
            val orientation: Int,
            val width: Int,
            val height: Int,
            val creationDay: Int,
            val timeRangePosition: Int
    ) {
        fun hasLocation(): Boolean {
            // Only a positive latitude counts, so a latitude of zero or below is handled as having
            // no location.
            return latitude > 0
        }
    }

    private fun processGroup(result: MutableList<List<AssetEntry>>,
                             group: Map.Entry<GroupKey, List<AssetEntry>>) {
        // Both branches apply the same rule: ten or fewer assets stay one moment, eleven or more
        // are split by time.
        if (group.key.hasLocation()) {
            processHasLoc(result, group)
        } else {
            processNoLoc(result, group)
        }
    }

    private fun processHasLoc(result: MutableList<List<AssetEntry>>,
                              group: Map.Entry<GroupKey, List<AssetEntry>>) {
        if (group.value.size <= 10) {
            result.add(group.value)
        } else {
            groupByTimeRange(result, group.value)
        }
    }

    /**
     * time range between 0~100
     */
    private fun groupByTimeRange(result: MutableList<List<AssetEntry>>, value: List<AssetEntry>) {
        // The span runs from the first entry to the last, which expects the list ordered newest
        // first; if first minus last is zero or negative the whole list is dropped and yields no
        // moment.
        val beginTime = value.first().asset.displayTime
        val endTime = value.last().asset.displayTime
        val timeRange = beginTime - endTime
        if (timeRange <= 0) {
            return;
        }
        val groupedByTime = mutableMapOf<GroupKey, MutableList<AssetEntry>>()
        for (ae in value) {
            val ai = ae.asset
            // Scales each asset's offset from the first into a bucket index: with begin 1000 and
            // end 0, an asset at 500 gets (1000 - 500) * 100 / 1000 = 50.
            val position = (beginTime - ai.displayTime) * 100 / timeRange
            val k = GroupKey(
                    1,
                    ai.mimeIndex,
                    ai.latitude.toFloat(),
                    ai.longitude.toFloat(),
                    ai.orientation,
                    ai.width,
                    ai.height,
                    CalendarUtil.getDay(ai.displayTime), position.toInt())
            groupedByTime.getOrPut(k) { mutableListOf() }.add(ae)
        }
        val sameTime = mutableMapOf<GroupKey, List<AssetEntry>>()
        for (g in groupedByTime) {
            if (g.value.size > 2) {
                sameTime[g.key] = g.value
            }
        }
        // Sub-buckets of three or more re-enter processGroup; the first entry always lands at
        // position 0 and the last at 100, so every sub-bucket is smaller than its parent and
        // recursion ends, and one with identical times is dropped at the timeRange check.
        processGroups(result, sameTime)
    }

    private fun processNoLoc(result: MutableList<List<AssetEntry>>,
                             group: Map.Entry<GroupKey, List<AssetEntry>>) {
        if (group.value.size <= 10) {
            result.add(group.value)
        } else {
            groupByTimeRange(result, group.value)
        }
    }


    private fun processBySize(value: List<AssetEntry>) {

    }

    private fun startRunVideo() {
        // Same minimum size as photos, but images are excluded and there is no screenshot or mime
        // filter.
        val q = AssetQuery.create().assetMinSize(1080, 1080).excludeImage()
        queryMgr.getAll(q)
                .throttleLatest(3, TimeUnit.SECONDS, Schedulers.newThread())
                .doOnNext { processVideo(it) }
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.e(TAG, "video.error:$e")
                        e.printStackTrace()
                    }

                })
    }

    private fun processVideo(videos: List<AssetEntry>) {
        val beInserted = mutableListOf<GifMoment>()
        for (v in videos
                .filter { it.asset.size > 1024 && it.asset.videoDuration >= 3000 }) {
            val ai = v.asset
            // Each surviving video becomes its own moment, with its localId passed both as the
            // single-item list and as the fifth argument.
            beInserted.add(GifMoment(
                    listOf(ai.localId), ai.displayTime, ai.width, ai.height, ai.localId, false, 1))
        }
        insertMoments(beInserted)
        if (DebugUtil.isInDebugMode()) {
            for (i in beInserted) {
                MonitorKit.refreshGifMoment(
                        "refreshGifMomentDetail", i.id, i.contentTime, i.assets.size, "video")
            }
        }
        // Reported on every throttled emission, including when nothing passed the filter.
        MonitorKit.refreshGifMoment("refreshGifMoment", beInserted.size, "video")
    }

    private fun insertMoments(gifMoments: List<GifMoment>) {
        repo.insert(gifMoments)
    }

    /**
     * Reads asset[0] without a check; every list reaching here has at least three entries because
     * of the size > 2 filters.
     */
    private fun createMoment(asset: List<AssetEntry>): GifMoment {
        return GifMoment(asset.map { it.asset.localId },
                asset[0].asset.displayTime, asset[0].asset.width, asset[0].asset.height,
                asset[0].asset.localId)
    }

    private fun removeAllMoments() {
        repo.removeAll()
    }

}
