/*
 * Builds the people list from marks that own clusters plus clusters no mark claims, counts each
 * person's live assets and publishes the result. refreshPeople does the reads and the counting,
 * then notifyPeoples replaces the id map and emits a copy on a BehaviorSubject. getPeople and
 * getPeoples only read what the last refresh published.
 */
package cn.lorriren.domain.people.entity

import cn.lorriren.domain.core.model.AssetEntryMgr
import cn.lorriren.domain.core.model.TagStore
import cn.lorriren.domain.people.repository.ClusterRepository
import cn.lorriren.domain.people.repository.PeopleMarkRepository
import cn.lorriren.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PeopleStore @Inject constructor(private val clusterRepository: ClusterRepository,
                                      private val peopleMarkRepository: PeopleMarkRepository,
                                      private val tagStore: TagStore,
                                      private val assetEntryMgr: AssetEntryMgr) {
    companion object {
        private const val TAG = "PeopleStore"
    }
    /**
     * Rebuilt from scratch on each refresh; the concurrent map lets getPeople read while a refresh
     * writes.
     */
    private val peopleMap: MutableMap<Long, People> = ConcurrentHashMap()

    private val peopleSubject: Subject<List<People>> = BehaviorSubject.create()

    fun refreshPeople() {
        val markedPeoples = peopleMarkRepository.all.filter { it.clusters.isNotEmpty() }.map { People(it) }
        LogUtils.v(TAG, "markedPeoples.size(): " + markedPeoples.size)
        // Clusters whose id appears in any marked person's tags are left out of the unmarked list.
        val markedIds = markedPeoples.flatMap { it.tags }.toSet()
        val unMarkedPeoples = clusterRepository.all.filter { !markedIds.contains(it.id) }.map { People(it) }
        LogUtils.d(TAG, "unMarkedPeoples.size(): " + unMarkedPeoples.size)

        val allPeoples = markedPeoples + unMarkedPeoples
        updateCountForPeoples(allPeoples)

        notifyPeoples(allPeoples)
    }

    private fun updateCountForPeoples(allPeoples: Collection<People>) {
        allPeoples.forEach(this::updateCount)
    }

    /**
     * Synchronized so two refreshes cannot interleave their clear-and-fill; when two people share
     * an id, the later one wins, and unmarked people come after marked ones.
     */
    @Synchronized
    private fun notifyPeoples(peoples: Collection<People>) {
        peopleMap.clear()
        peoples.forEach {
            peopleMap[it.id] = it
        }
        peopleSubject.onNext(ArrayList<People>(peopleMap.values))
        LogUtils.d(TAG, "notify peoples size = " + peopleMap.values.size)
    }

    fun getPeople(peopleId: Long): People? {
        return peopleMap[peopleId]
    }

    fun getPeoples(): Observable<List<People>> {
        return peopleSubject
    }

    /**
     * Starts from zero and counts each asset whose first entry has a cloud or local copy. Tags a
     * (3 assets) and b (1 asset), with one null entry and one entry having neither copy, give
     * onCountChg 0, 1, 2.
     */
    private fun updateCount(people: People) {
        val assetIds = people.tags
                .flatMap { tagStore.getAssetByTag(it) }
        var assetCount = 0
        people.onCountChg(assetCount)
        if (assetIds.isEmpty()) {
            LogUtils.d(TAG, "updateCount:" + people.id + " assetCount:" + assetCount + " tags:" + people.tags)
            return
        }
        for (assetId in assetIds) {
            val entry = assetEntryMgr.getFirstEntryByAsset(assetId)
            if (entry == null) {
                LogUtils.d(TAG, "entry null $assetId")
                continue
            }
            if (!entry.hasCloud() && !entry.hasLocal()) {
                LogUtils.d(TAG, "entry deleted $assetId")
                continue
            }
            assetCount++
            people.onCountChg(assetCount)
        }
        LogUtils.d(TAG, "updateCount:" + people.id + " assetCount::" + assetCount)
    }
}
