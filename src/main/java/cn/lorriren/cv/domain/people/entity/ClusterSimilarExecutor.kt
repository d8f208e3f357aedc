/*
 * Groups every distinct local asset into visual-similarity clusters and stores a random similar id
 * shared by each cluster's members. clusterOneTime sets up the CV SDK with the configured
 * threshold, runs clustering, and releases the SDK in a finally block. Clustering first clears all
 * existing similar ids. It then splits asset ids into batches of 1000, has the SDK cluster each
 * batch's features, keeps groups of two or more, and writes ids in chunks of 200. Assets in
 * different batches are never placed in the same cluster, and @Synchronized keeps runs from
 * overlapping.
 */
package cn.lorriren.cv.domain.people.entity

import android.util.SparseArray
import cn.lorriren.cv.domain.di.cvDomainComponent
import cn.lorriren.cv.domain.people.repository.CvSdkRepository
import cn.lorriren.cv.domain.people.repository.SimilarityRepository
import cn.lorriren.domain.core.model.AssetEntryMgr
import cn.lorriren.domain.core.repository.AssetExtraRepository
import cn.lorriren.domain.di.coreDomainComponent
import cn.lorriren.utils.ListUtils
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.property.PropertyProxy
import java.util.Random

class ClusterSimilarExecutor(
        private val cvSdkRepository: CvSdkRepository = cvDomainComponent().cvSdkRepository,
        private val similarityRepository: SimilarityRepository = cvDomainComponent().similarityRepository,
        private val assetEntryMgr: AssetEntryMgr = coreDomainComponent().assetEntryMgr,
        private val assetExtraRepository: AssetExtraRepository = coreDomainComponent().assetExtraRepository,
        private val propertyProxy: PropertyProxy = PropertyProxy.getInstance()
) {

    /**
     * Set by init and read by clustering, so init must run first in each pass.
     */
    private var thres: Float? = null

    @Synchronized
    fun clusterOneTime() {
        try {
            init()
            clustering()
            LogUtils.d(TAG, "initSimilarClustering.after:")
        } catch (e: Throwable) {
            LogUtils.e(TAG, "initSimilarClusterOneTime.error:$e")
            e.printStackTrace()
        } finally {
            // Runs even when init threw, so release is called whether or not setup succeeded.
            destroy()
        }
    }

    private fun init() {
        thres = propertyProxy.libraConfig.similarThres
        val initSimilarClustering = cvSdkRepository.initSimilarClustering(thres!!)
        LogUtils.d(TAG, "initSimilarClustering:$initSimilarClustering")
        // Throwing here skips clustering; the catch in clusterOneTime logs it and destroy still
        // runs.
        if (!initSimilarClustering) {
            throw Exception("cvSdkRepository.initSimilarClustering fail")
        }
    }

    private fun destroy() {
        cvSdkRepository.releaseSimilarClustering()
    }

    private fun clustering() {
        val entries = assetEntryMgr.allEntriesDistinct
                .map { it.asset.localId }
        LogUtils.d(TAG, "entries:${entries.size}")
        // Reset happens before the early return, so an empty library or a threshold of 1 or more
        // leaves every asset with its similar id cleared and nothing reassigned.
        resetSimilarIds()
        if (entries.isEmpty() || thres!! >= 1) {
            return
        }
        // For example, 2500 ids become batches of 1000, 1000 and 500, each clustered on its own;
        // every batch is computed before any id is written.
        val clusterOfEntries = entries.chunked(BATCH_SIZE)
                .map { calculateSimilar(it) }
        clusterOfEntries.forEach { updateAssetSimilar(it) }
    }

    private fun calculateSimilar(assetIds: List<String>): List<List<String>> {
        // If no features are stored for the batch, the SDK is not called and the batch yields no
        // clusters.
        val similarities = similarityRepository.get(assetIds)
        val similarInfo = if (similarities.isNotEmpty()) {
            val task = buildSimilarClusterTask(similarities)
            val indexAssetIdsMap = cvSdkRepository.calculateSimilarCluster(task)
            buildSimilarInfo(indexAssetIdsMap)
        } else {
            mutableListOf()
        }
        return similarInfo
    }


    /**
     * Drops single-asset groups, since MIN_SIMILAR_COUNT is 2.
     */
    private fun buildSimilarInfo(indexAssetIdsMap: Map<Int, List<String>>): List<List<String>> {
        val clusters = mutableListOf<List<String>>()
        for (cluster in indexAssetIdsMap.values) {
            if (cluster.size >= MIN_SIMILAR_COUNT) {
                clusters.add(cluster)
            }
        }
        return clusters
    }

    private fun buildSimilarClusterTask(similarities: List<SimilarityFeature>): TaskParams {
        val taskParamsBuilder = TaskParams.Builder()
        // Maps each feature's array position to its asset id, so index-based SDK output can be
        // turned back into asset ids.
        val similarFeatureIndexMap = SparseArray<String>()
        val len = similarities.size
        if (len > 0) {
            val features = arrayOfNulls<ByteArray>(len)
            for ((index, feature) in similarities.withIndex()) {
                features[index] = feature.feature
                similarFeatureIndexMap.put(index, feature.assetId)
            }
            taskParamsBuilder.similarFeatureIndexMap(similarFeatureIndexMap)
                    .similarFeatures(features)
        }

        return taskParamsBuilder.build()
    }

    fun resetSimilarIds() {
        assetExtraRepository.resetAllSimilarId()
    }

    /**
     * One id is generated per cluster and reused for all of that cluster's chunks; for example,
     * 450 assets are written as 200, 200 and 50 under the same id.
     */
    fun updateAssetSimilar(clusters: List<List<String>>) {
        LogUtils.d(TAG, "updateSimilar.clusters: ${clusters.size}")
        for (cluster in clusters) {
            val similarId = generateId()
            for (batch in ListUtils.splitList(cluster, BATCH_INSERT_SIZE)) {
                val ret = assetExtraRepository.updateSimilarId(batch, similarId)
                LogUtils.d(TAG, "updateSimilarId:$similarId.size:${cluster.size}.ret:$ret")
            }
        }
    }

    fun generateId(): Int {
        return Math.abs(Random().nextInt())
    }

    companion object {
        private const val MIN_SIMILAR_COUNT = 2
        private const val BATCH_INSERT_SIZE = 200
        private const val BATCH_SIZE = 1000
        private const val TAG = "ClusterSimilarExecutor"
    }
}
