/*
 * Converts people clusters between the domain Cluster and the DbCluster storage row, copying id,
 * cover face, center and the cover's region, asset id and uri field by field. The list overloads
 * map each item through the single-item versions.
 */
package cn.lorriren.repository.persistent.mappers

import cn.lorriren.domain.people.entity.Cluster
import cn.lorriren.domain.people.entity.PeopleCover
import cn.lorriren.repository.persistent.DbCluster
import cn.lorriren.utils.LogUtils

object ClusterMapper {

    fun map(cluster: Cluster): DbCluster {
        return DbCluster().also {
            it.id = cluster.id
            it.coverFaceId = cluster.coverFaceId
            // A null cover stores null in all three cover columns.
            it.coverRegion = cluster.cover?.region
            it.coverAssetId = cluster.cover?.assetId
            it.coverUri = cluster.cover?.uri
            it.center = cluster.center
        }
    }

    fun map(dbCluster: DbCluster): Cluster {
        return Cluster().also {
            it.id = dbCluster.id
            it.coverFaceId = dbCluster.coverFaceId
            // The cover is rebuilt only when a region was stored, so a row with an asset id or uri
            // but no region yields a Cluster with no cover.
            dbCluster.coverRegion?.let { region ->
                it.cover = PeopleCover(region, dbCluster.coverAssetId, dbCluster.coverUri)
            }
            it.center = dbCluster.center
        }
    }

    @JvmStatic
    fun map(clusters: List<DbCluster>): List<Cluster> {
        LogUtils.d("ClusterMapper", "map db to clusters:" + clusters.size)
        return clusters.map { map(it) }
    }

    @JvmStatic
    fun mapToDb(clusters: List<Cluster>): List<DbCluster> {
        return clusters.map { map(it) }
    }
}
