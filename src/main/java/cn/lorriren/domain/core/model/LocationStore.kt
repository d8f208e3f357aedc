/*
 * Keeps locations in memory, keyed by id, and fills the map once on an io thread when the
 * singleton is built. Reads do not wait for that load, so a lookup made before it finishes gets
 * the unknown location. New locations from updateLocations go into the map and are also inserted
 * through the repository.
 */
package cn.lorriren.domain.core.model

import cn.lorriren.domain.core.entity.Location
import cn.lorriren.domain.core.repository.AssetRepository
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.concurrent.EpSchedulers
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LocationStore @Inject
constructor(private val assetRepository: AssetRepository) {
    companion object {
        const val TAG = "LocationStore"
    }
    // Written by the io loader and by updateLocations while readers may run at the same time,
    // hence a concurrent map.
    private val locationMap = ConcurrentHashMap<String, Location>()

    init {
        loadFromRepository()
    }

    private fun loadFromRepository() {
        // The bare subscribe ignores the returned map; filling locationMap is the only effect.
        Observable.fromCallable {
            val allLocations = assetRepository.allLocations
            for (location in allLocations) {
                locationMap[location.id] = location
            }
            LogUtils.d(TAG, "load locations done, size: ${locationMap.size}")
            locationMap
        }.subscribeOn(EpSchedulers.io())
                .subscribe()
    }

    fun getLocation(id: String): Location {
        return locationMap[id] ?: Location.UNKNOWN_LOCATION
    }

    fun getAllLocations(): List<Location> {
        // Returns a copy, so callers cannot change the map and later updates do not show up in it.
        return locationMap.values.toMutableList()
    }

    fun updateLocations(locations: List<Location?>) {
        val newLocations = locations.filter {
            // The containsKey check runs against the map as it is before this batch, so two new
            // entries with the same id both pass: the map keeps the later one and the repository
            // receives both.
            it != null && it.id.isNotEmpty() && !locationMap.containsKey(it.id) && it.id != "unknown_geo_location"
        }

        newLocations.forEach {
            it?.run {
                locationMap[it.id] = it
            }
        }
        assetRepository.insertLocations(newLocations)
    }

}
