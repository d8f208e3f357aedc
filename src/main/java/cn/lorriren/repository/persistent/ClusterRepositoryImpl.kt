/*
 * Stores and loads people clusters through the database's cluster DAO, using ClusterMapper to
 * convert between Cluster entities and database rows in both directions. Inserts return the new
 * row ids, and update returns the DAO's count. getAllOb exposes the DAO's change source as an
 * RxJava Observable of Int.
 */
package cn.lorriren.repository.persistent

import cn.lorriren.cv.domain.people.repository.FaceRepository
import cn.lorriren.domain.core.model.AssetEntryMgr
import cn.lorriren.domain.people.entity.Cluster
import cn.lorriren.domain.people.repository.ClusterRepository
import cn.lorriren.repository.persistent.mappers.ClusterMapper
import cn.lorriren.utils.LogUtils

import io.reactivex.Observable

import javax.inject.Inject

class ClusterRepositoryImpl @Inject constructor(
    private val db: AppDatabase,
    private val faceRepository: FaceRepository,
    private val assetEntryMgr: AssetEntryMgr
) : ClusterRepository {

    override fun insert(cluster: Cluster): Long {
        LogUtils.v(TAG, "insertTags")
        return db.clusterDao().insert(ClusterMapper.map(cluster))
    }

    override fun insert(clusters: List<Cluster>): List<Long> {
        return db.clusterDao().insert(ClusterMapper.mapToDb(clusters))
    }

    override fun update(cluster: Cluster): Int {
        LogUtils.v(TAG, "updateTag")
        return db.clusterDao().update(ClusterMapper.map(cluster))
    }

    override fun getAll(): List<Cluster> {
        val dbTags = db.clusterDao().all
        return ClusterMapper.map(dbTags)
    }

    override fun getAllOb(): Observable<Int> {
        // Converts the DAO's getChange source to an Observable so callers can subscribe to it.
        return db.clusterDao().getChange().toObservable()
    }

    override fun getClusterById(clusterId: Long): Cluster? {

        // A null row means no cluster with that id is stored, and the method returns null instead
        // of mapping.
        val cluster = db.clusterDao().get(clusterId)
        if (cluster != null) {
            return ClusterMapper.map(cluster)
        }
        return null
    }

    /**
     * Reads the face ids linked to the given people id straight from the cluster DAO, without
     * mapping.
     */
    override fun findFacesByPeople(peopleId: Long): List<Long> {
        return db.clusterDao().getFaceId(peopleId);
    }

    override fun delete(clusterId: Long) {
        db.clusterDao().delete(clusterId)
    }

    companion object {
        private const val TAG = "ClusterRepositoryImpl"
    }
}
