/*
 * Keeps people marks in step with face clusters and tells PeopleStore to rebuild its people list.
 * startWorking listens for asset entry changes and refreshes the store on the io scheduler.
 * handleReq routes each edit request to insert, update or mark handling. A successful edit
 * persists the mark through PeopleMarkRepository, refreshes the store and records the request's
 * description in ChangeMgr. updateClusters rebuilds a mark's cluster ids and cover from its
 * centers by scanning every cluster, so it has to run after a mark's centers change for its
 * cluster list to match.
 */
package cn.lorriren.domain.people.entity

import cn.lorriren.domain.core.model.AssetEntryMgr
import cn.lorriren.domain.core.model.ChangeMgr
import cn.lorriren.domain.people.repository.ClusterRepository
import cn.lorriren.domain.people.repository.PeopleMarkRepository
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.concurrent.EpSchedulers

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PeopleMgr @Inject constructor(
    private val clusterRepository: ClusterRepository,
    private val peopleStore: PeopleStore,
    private val changeMgr: ChangeMgr,
    private val assetEntryMgr: AssetEntryMgr,
    private val peopleMarkRepository: PeopleMarkRepository
) {
    /**
     * Set in onSubscribe; startWorking treats a non-null, undisposed value as already running.
     */
    private var disposable: Disposable? = null

    fun startWorking() {

        // A null disposable makes this comparison false, so the first call goes on to subscribe.
        if (disposable?.isDisposed == false) {
            LogUtils.d(TAG, "peopleMgr is working! skip")
            return
        }
        // throttleLatest emits the first change at once, then at most the latest change in each
        // 30-second window, so a burst of entry changes causes only a few refreshes.
        assetEntryMgr.change
            .toObservable()
            .throttleLatest(30, TimeUnit.SECONDS, EpSchedulers.io())
            .observeOn(EpSchedulers.io())
            .doOnNext { LogUtils.v(TAG, "cluster or entry.change(): $it") }
            .doOnNext { refreshPeople() }
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: Any) {
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(TAG, "startWorking.onErr:$e")
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Reads all marks, recomputes each one's clusters and cover, then refreshes the store once at
     * the end.
     */
    @Synchronized
    fun refreshClusters() {
        val peoples = peopleMarkRepository.getAll()
        LogUtils.v(TAG, "refreshAllClusters:${peoples.size}")
        peoples.forEach { peopleMark -> updateClusters(peopleMark) }
        refreshPeople()
    }

    companion object {
        private const val TAG = "PeopleMgr"
    }

    fun upsert(peoples: List<PeopleMark>) {
        if (peoples.isEmpty()) {
            return
        }
        peopleMarkRepository.upsert(peoples)
        peoples.forEach { updateClusters(it) }
        refreshPeople()
        LogUtils.v(TAG, "upsert: ${peoples.size}")
    }

    private fun refreshPeople() {
        peopleStore.refreshPeople()
    }

    fun handleReq(req: PeopleEditReq): PeopleEditResult {
        return when (req) {
            is PeopleEditReq.Create -> insertPeopleMark(req)
            is PeopleEditReq.UpdateName,
            is PeopleEditReq.UpdateRelation,
            is PeopleEditReq.Hide,
            is PeopleEditReq.Show -> updatePeopleMark(req)
            is PeopleEditReq.MarkPeopleIs,
            is PeopleEditReq.MarkPeopleNotIs -> markPeople(req)
            else -> {
                LogUtils.e(TAG, "req not support:${req::class.java}")
                return PeopleEditResult(false, "req not support")
            }
        }
    }

    /**
     * Runs the ordinary update first and stops on failure. On success it recomputes the mark's
     * clusters, since marking changes which clusters belong to it, then refreshes the store and
     * records the change again.
     */
    private fun markPeople(req: PeopleEditReq): PeopleEditResult {
        val result = updatePeopleMark(req)
        if (!result.isOk) {
            return result
        }
        updateClusters(req.peopleMark)
        refreshPeople()
        changeMgr.add(req.describe())
        return result
    }

    /**
     * A cluster that matches several centers appears once per match. Sorting by face count,
     * descending, puts the largest cluster first, so its cover becomes the mark's cover. For
     * example, matches of 5 and 9 faces give clusters [9-face id, 5-face id] and the 9-face
     * cluster's cover. With no centers or no matches, clusters become empty and cover becomes
     * null.
     */
    private fun updateClusters(peopleMark: PeopleMark) {
        val clusterIds =
            peopleMark.centers.flatMap { getClustersByCenter(it) }.toList().sortedByDescending { it.faceIds.size }
        LogUtils.d(
            TAG,
            "updateClusters for id:${peopleMark.localId},centers:${peopleMark.centers.size},clusters:${clusterIds.size}"
        )
        val newPeopleMark = peopleMark.copy(
            clusters = clusterIds.map { it.id },
            cover = clusterIds.firstOrNull()?.cover
        )
        peopleMarkRepository.update(newPeopleMark)
    }

    /**
     * Loads every cluster once per center and skips clusters that have no center before comparing.
     */
    private fun getClustersByCenter(center: ClusterCenter): List<Cluster> {
        return clusterRepository.getAll().filter { it.center != null }
            .filter { ClusterCalculator.isSamePeople(it.center!!, center) }.toList()
    }

    /**
     * Success depends on the repository reporting at least one updated row; only then is the store
     * refreshed and the change recorded.
     */
    private fun updatePeopleMark(req: PeopleEditReq): PeopleEditResult {
        req.apply(req.peopleMark)
        return if (peopleMarkRepository.update(req.peopleMark) > 0) {
            refreshPeople()
            changeMgr.add(req.describe())
            PeopleEditResult(true)
        } else {
            PeopleEditResult(false, "update fail")
        }
    }

    private fun insertPeopleMark(req: PeopleEditReq): PeopleEditResult {
        return if (peopleMarkRepository.insert(req.peopleMark) > 0L) {
            refreshPeople()
            changeMgr.add(req.describe())
            PeopleEditResult(true)
        } else {
            PeopleEditResult(false, "insert fail")
        }
    }
}
