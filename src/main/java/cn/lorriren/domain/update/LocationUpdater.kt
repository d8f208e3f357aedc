/*
 * Fills in locations for assets that have coordinates but no location id, driven by changes in
 * AssetEntryMgr. onSubscribe throttles the change stream and, on each tick, hands all distinct
 * entries' assets to processData, which works in batches on the io scheduler. Each batch sends
 * coordinates to RemoteRepository; processResponse then groups assets by returned hash, edits them
 * through AssetStore and saves the locations in LocationStore. setStart resets the counter and
 * starts the monitor timer that setDone ends.
 */
package cn.lorriren.domain.update

import android.text.TextUtils

import cn.lorriren.domain.core.entity.Asset
import cn.lorriren.domain.core.entity.AssetsEditReq
import cn.lorriren.domain.core.entity.LatLong
import cn.lorriren.domain.core.entity.Location
import cn.lorriren.domain.core.model.AssetEntryMgr
import cn.lorriren.domain.core.model.AssetStore
import cn.lorriren.domain.core.model.LocationStore
import cn.lorriren.domain.core.repository.RemoteRepository
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.concurrent.EpSchedulers
import cn.lorriren.utils.monitor.MonitorKit

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import cn.lorriren.utils.ListUtils

@Singleton
class LocationUpdater @Inject constructor(private val assetStore: AssetStore,
                                          private val assetEntryMgr: AssetEntryMgr,
                                          private val locationStore: LocationStore,
                                          private val remoteRepository: RemoteRepository) {

    /**
     * Counts assets queued for a location edit since setStart; written on io threads and read in
     * setDone for the monitor.
     */
    @Volatile
    private var updateSize = 0

    /**
     * Non-null while subscribed; onSubscribe returns early when it is set, and stop clears it so a
     * later call can subscribe again.
     */
    private var worker: Disposable? = null

    fun onSubscribe() {
        if (worker != null) {
          return
        }
        // throttleLast waits DELAY_TIME seconds and keeps the last change, then throttleLatest
        // passes at most one per INTERVAL seconds; the emitted entries are only logged, since
        // mapToAssets rereads the full list.
        worker = assetEntryMgr.change
                .throttleLast(DELAY_TIME.toLong(), TimeUnit.SECONDS, EpSchedulers.io())
                .throttleLatest(INTERVAL.toLong(), TimeUnit.SECONDS, EpSchedulers.io())
                .doOnNext { assetEntries -> LogUtils.d(TAG, "assetEntries:$assetEntries") }
                .map { this.mapToAssets() }
                .subscribe { this.processData(it) }
    }

    private fun mapToAssets(): List<Asset> {
        return assetEntryMgr.allEntriesDistinct.map { it.asset }
    }

    /**
     * An empty list emits nothing; 1200 assets become batches of 500, 500 and 200, handled in
     * turn. doOnTerminate runs setDone after the last batch or an error, and errors are only
     * printed.
     */
    private fun processData(pendingProcessData: List<Asset>) {
        Observable.just(pendingProcessData)
                .filter { !ListUtils.isEmpty(it) }
                .flatMapIterable { it }
                .buffer(BATCH_SIZE)
                .doOnNext { assets ->
                    val latLongMap = buildLatLongMap(assets)
                    if (latLongMap.isEmpty()) {
                        LogUtils.d(TAG, "no asset should updateTag location")
                        return@doOnNext
                    }
                    processResponse(assets, requestLocations(latLongMap))
                }
                .doOnTerminate { setDone() }
                .subscribeOn(EpSchedulers.io())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(o: Any) {

                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onComplete() {

                    }
                })
    }

    fun setStart() {
        updateSize = 0
        MonitorKit.serviceStart("locationUpdate", "worker")
        onSubscribe()
    }

    fun stop() {
        if (worker != null) {
            worker!!.dispose()
            worker = null
        }
    }

    private fun setDone() {
        try {
            val durationSinceStart = MonitorKit.serviceEndAndGetDuration("locationUpdate", "worker")
            MonitorKit.locationUpdate(durationSinceStart, updateSize)
        } catch (e: Exception) {
            LogUtils.e(TAG, e.message)
        }
    }

    /**
     * The pair's first part maps asset localId to a location hash, and its second part maps hash
     * to Location.
     */
    private fun requestLocations(latLongMap: Map<String, LatLong>): LocationResult {
        val pair = remoteRepository.requestLocations(latLongMap)
        return LocationResult(pair.first, pair.second)
    }

    private fun processResponse(assets: List<Asset>, result: LocationResult) {

        val idToHash = result.idToHash
        val locationMap = result.locationMap
        // An empty mapping skips the whole batch, including the LocationStore update below.
        if (idToHash.isEmpty()) {
            LogUtils.d(TAG, "idtohash id empty")
            return
        }
        val unknownLocationAssets = ArrayList<Asset>()
        val needUpdateLocationAssets = mutableMapOf<String, MutableList<Asset>>()

        for (asset in assets) {
            val hash = idToHash[asset.localId] ?: continue

            // Assets on the unknown marker share one edit; any other hash is used only if
            // non-empty and present in locationMap. A and B on hash h1 plus C on the marker give
            // an h1 edit for [A, B], a marker edit for [C], and updateSize rises by 2.
            if (UNKNOWN_GEO_TAG == hash) {
                unknownLocationAssets.add(asset)
            } else if (!TextUtils.isEmpty(hash) && locationMap != null && locationMap[hash] != null) {
                val tmpList = needUpdateLocationAssets[hash]?.takeIf { it.isNotEmpty() } ?: mutableListOf<Asset>()
                tmpList.add(asset)
                needUpdateLocationAssets[hash] = tmpList
                updateSize++
            }
        }
        if (unknownLocationAssets.isNotEmpty()) {
            updateUnknownLocation(unknownLocationAssets)
        }
        if (needUpdateLocationAssets.isNotEmpty()) {
            val updateLocationReqs = mutableListOf<AssetsEditReq.UpdateLocation>()
            for ((key, value) in needUpdateLocationAssets) {
                updateLocationReqs.add(AssetsEditReq.UpdateLocation(value.map { it.localId }, key))
            }
            updateLocation(updateLocationReqs)
        }

        // Every returned Location is stored, even one that no asset in this batch was given.
        if (locationMap != null) {
            locationStore.updateLocations(locationMap.values.toList())
        }
    }

    private fun updateUnknownLocation(assets: List<Asset>) {
        updateLocation(mutableListOf(AssetsEditReq.UpdateLocation(assets.map { it.localId }, UNKNOWN_GEO_TAG)))
    }

    private fun updateLocation(editReqs: List<AssetsEditReq>) {
        assetStore.editAssets(editReqs)
    }

    /**
     * Skips assets that already have a location id or whose latitude or longitude is exactly 0.0,
     * so (0.0, 10.0) is not sent; keys are localIds, matching idToHash's keys.
     */
    private fun buildLatLongMap(assets: List<Asset>): Map<String, LatLong> {
        val map = HashMap<String, LatLong>()
        for (asset in assets) {
            if (!TextUtils.isEmpty(asset.locationId)) {
                continue
            }
            if (asset.latitude == 0.0 || asset.longitude == 0.0) {
                continue
            }

            map[asset.localId] = LatLong(asset.latitude, asset.longitude)
        }
        return map
    }

    inner class LocationResult(var idToHash: Map<String, String>, var locationMap: Map<String, Location>)

    companion object {

        const val TAG = "LocationUpdater"
        /**
         * DELAY_TIME and INTERVAL are the seconds for the two throttles in onSubscribe; BATCH_SIZE
         * is the number of assets per remote request.
         */
        const val DELAY_TIME = 2
        const val INTERVAL = 30
        const val BATCH_SIZE = 500
        private const val UNKNOWN_GEO_TAG = "unknown_geo_location"
    }
}
