/*
 * Runs one pass of face clustering: it loads stored faces, keeps those whose real-face probability
 * passes a threshold, sends their feature vectors to the CV SDK, and keeps only the resulting
 * clusters that are larger than the face threshold, sorted by size. New clusters are matched
 * against stored clusters, and a new cluster that holds most of an old cluster's faces takes over
 * that old cluster's id. Cover faces, centers, database rows, people tags and the removal of
 * clusters with no tagged assets follow, in that order, between SDK initialization and release in
 * clusterOneTime. Data passes between steps as one cluster list, which several steps change in
 * place.
 */
package cn.lorriren.cv.domain.people.entity

import android.util.SparseArray
import cn.lorriren.cv.domain.di.cvDomainComponent
import cn.lorriren.cv.domain.people.repository.CvSdkRepository
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository
import cn.lorriren.cv.domain.people.repository.FaceRepository
import cn.lorriren.domain.core.entity.Tag
import cn.lorriren.domain.core.entity.TagAssetRelation
import cn.lorriren.domain.core.model.AssetStore
import cn.lorriren.domain.core.model.TagStore
import cn.lorriren.domain.di.coreDomainComponent
import cn.lorriren.domain.people.entity.Cluster
import cn.lorriren.domain.people.entity.ClusterCalculator
import cn.lorriren.domain.people.entity.ClusterCenter
import cn.lorriren.domain.people.entity.PeopleCover
import cn.lorriren.domain.people.repository.ClusterRepository
import cn.lorriren.network.api.ApiBeanFactory
import cn.lorriren.utils.CtxUtil
import cn.lorriren.utils.LogUtils

/**
 * Every dependency defaults to the domain DI components, so the executor can be built with no
 * arguments or given other instances.
 */
class ClusterExecutor(
    private val cvSdkRepository: CvSdkRepository = cvDomainComponent().cvSdkRepository,
    private val faceRepository: FaceRepository = cvDomainComponent().faceRepository,
    private val tagStore: TagStore = coreDomainComponent().tagStore,
    private val assetStore: AssetStore = coreDomainComponent().assetStore,
    private val clusterRepository: ClusterRepository = cvDomainComponent().clusterRepository,
    private val faceClusterRelationRepository: FaceClusterRelationRepository = cvDomainComponent().faceClusterRelationRepository,
) {

    companion object {
        private const val TAG = "ClusterExecutor"

        // 计算聚类后，只保留人脸数量大于 CLUSTER_FACE_THRESHOLD 的聚类
        const val CLUSTER_FACE_THRESHOLD = 10
        // 每次聚类参与计算的最多的人脸数
        const val FACE_LIMIT = 100000
        // 筛选人脸聚类需要参与人脸特征计算的人脸，筛选出真实度大于这个值的人脸
        const val FACE_PROB_THRESHOLD = 0.5f
        /**
         * Used only to log an error when an old cluster with more than this many faces matches no
         * new cluster.
         */
        const val BIG_CLUSTER = 10
        // 旧聚类中超过该比例的人脸出现在某个新聚类中时，新聚类沿用旧聚类的人物信息
        const val CONTAIN_CLUSTER_RATE = 0.75
    }

    /**
     * Synchronized on the instance, so two passes on the same executor cannot overlap between
     * initClustering and releaseClustering; destroy runs in finally, so the SDK is released even
     * when init or clustering throws.
     */
    @Synchronized
    fun clusterOneTime() {
        try {
            this.init()
            this.clustering()
            LogUtils.d(TAG, "clustering.after:")
        } catch (t: Throwable) {
            LogUtils.e(TAG, "clusterOneTime.error:$t")
            t.printStackTrace()
        } finally {
            this.destroy()
        }
    }

    private fun init() {
        val init = cvSdkRepository.initClustering()
        LogUtils.d(TAG, "initClustering:$init")
        if (!init) {
            throw Exception("cvSdkRepository.initClustering fail")
        }
    }

    private fun destroy() {
        cvSdkRepository.releaseClustering()
    }

    private fun clustering() {
        val faces = faceRepository.getFaces(FACE_LIMIT)
        LogUtils.d(TAG, "faces:${faces.size}")

        val qualifyFaces = faces.filter { this.filterQuality(it) }
        LogUtils.d(TAG, "qualifyFaces:${qualifyFaces.size}")

        // With no qualifying faces the pass stops here and leaves stored clusters and tags
        // unchanged.
        if (qualifyFaces.isEmpty()) {
            return
        }

        // 计算聚类，按人脸数量降序排列
        val clusters = this.calculateCluster(qualifyFaces)
            .filter { it.faceIds.size > CLUSTER_FACE_THRESHOLD }
            .sortedByDescending { it.faceIds.size }

        clusters.take(10)
            .forEach { LogUtils.d(TAG, "clusterSize:${it.faceIds.size}") }

        // 与旧聚类合并
        val mergedClusters = this.mergeCluster(clusters)

        // Merging runs first because tagging uses the inherited cluster ids; covers and centers
        // are set on the objects before saveMergedClusters persists them.
        this.updatePeopleCovers(mergedClusters, qualifyFaces)

        this.updateCenters(mergedClusters, qualifyFaces)

        // 聚类结束后 把新的合并聚类信息 保存到db
        this.saveMergedClusters(mergedClusters)

        // 把聚类内的人脸所关联的素材 聚类结束后 都贴上相应的聚类id标签
        this.reTagClusters(mergedClusters)

        // 删除没有素材的不需要的聚类
        this.removeEmptyClusters()

    }

    /**
     * Faces are looked up by id among the qualifying faces only, so ids that are not found are
     * skipped; if calculateCenter returns null, the cluster's center is set to null.
     */
    private fun updateCenters(mergedClusters: List<Cluster>, qualifyFaces: List<Face>) {
        val faceArray = mutableMapOf<Long, Face>()
        qualifyFaces.forEach { faceArray[it.faceId] = it }
        mergedClusters.forEach { cluster ->
            val clusterFaces = cluster.faceIds.mapNotNull { faceArray[it] }
            val faces = clusterFaces.map { it.faceFeature.data }
            val center = ClusterCalculator.calculateCenter(faces)
            cluster.center = center?.let { ClusterCenter(it) }
        }
    }

    /**
     * All people tags are deleted first, so tags of clusters dropped in this pass do not survive,
     * and every kept cluster is tagged again from scratch.
     */
    private fun reTagClusters(clusters: List<Cluster>) {
        this.deleteOldTags()

        // 生成新标签
        clusters.forEach { this.tagCluster(it) }
    }

    private fun deleteOldTags() {
        val tags = this.tagStore.getTagsByType(Tag.TYPE_PEOPLE)
        tags.forEach { tagStore.deleteTag(it.id) }
    }

    private fun tagCluster(cluster: Cluster) {
        // The tag id equals the cluster id; removeEmptyCluster depends on this when it queries
        // assets by cluster.id.
        val tagId = cluster.id

        // 存储标签
        val tag = Tag.create(tagId, "", Tag.TYPE_PEOPLE)
        this.tagStore.insertTag(tag)

        // 查询聚类关联的素材，存下来建立关系 [tagId, assetId]
        val assetIds = this.getClusterAssets(cluster)

        val relations = assetIds.map { TagAssetRelation(tagId, it) }

        this.tagStore.insertRelations(relations)
    }

    private fun getClusterAssets(cluster: Cluster) : List<String> {
        // Face ids are queried in groups of at most 900, so 2000 ids become three queries of 900,
        // 900 and 200 ids, and the results are joined in that order.
        return cluster.faceIds.chunked(900)
            .flatMap { getAssetIdsByFaceIds(it) }
    }

    private fun getAssetIdsByFaceIds(faceIds: List<Long>): List<String> {
        return this.faceRepository.getAssetIdsbyFaceIds(faceIds)
    }

    /**
     * Only clusters for which chooseBestFace returns a face get a new coverFaceId and cover; the
     * others keep whatever cover they already had.
     */
    private fun updatePeopleCovers(clusters: List<Cluster>, qualifyFaces: List<Face>) {
        // 快速通过faceId 查询face
        val faceArray = mutableMapOf<Long, Face>()
        qualifyFaces.forEach { faceArray[it.faceId] = it }
        clusters.forEach {
            val faces = it.faceIds.mapNotNull { faceId ->  faceArray[faceId]  }
            val face = this.chooseBestFace(faces)
            if (face != null) {
                it.coverFaceId = face.faceId

                // 更新 封面信息 people.cover
                // 创建封面规则 使用cloudId，rect
                val face2 = faceArray[it.coverFaceId]
                val peopleCover = if (face2 != null) {
                    // The default URL is the local face file provider keyed by face id; it is
                    // replaced by a server rect URL when the asset has a cloud copy.
                    var url = "content://" + CtxUtil.appContext().packageName + ".lorriren.facefileprovider/face/" + it.coverFaceId
                    val asset = assetStore.getAsset(face2.assetId)
                    if (asset.hasCloud()) {
                        // The region is mapped through the asset's width, height and orientation,
                        // so the rectangle matches the image as displayed.
                        val re = face2.getDisplayRegion(asset.width, asset.height, asset.orientation)
                        url =
                            ApiBeanFactory.serverBaseUrl("https://media.photos.example") + "/rect/" + asset.cloudId + "?rl=" + re.left + "&rt=" + re.top + "&rr=" + re.right + "&rb=" + re.bottom
                    }
                    PeopleCover(face2.region, face2.assetId, url)
                } else {
                    PeopleCover.FAKE_COVER()
                }
                it.cover = peopleCover
            }
        }
    }

    private fun filterQuality(it: Face): Boolean {
        // Faces without attrInfo count as probability 1.0 and pass; the comparison is strict, so a
        // face at exactly 0.5 is rejected.
        val realFaceProb = it.attrInfo?.realFaceProb ?: 1.0f
        return realFaceProb > FACE_PROB_THRESHOLD
    }

    private fun calculateCluster(faces: List<Face>): List<Cluster> {
        LogUtils.d(TAG, "calculateCluster,size:" + faces.size)
        val params = this.buildClusterTask(faces)
        val clusters: List<Cluster> = cvSdkRepository.calculateCluster(params)
        LogUtils.d(TAG, "calculateCluster,return clusters.size:" + clusters.size)
        return clusters
    }

    private fun buildClusterTask(faces: List<Face>): TaskParams {
        val params: TaskParams.Builder = TaskParams.Builder()
        val idx = SparseArray<Long>()
        if (faces.isNotEmpty()) {
            // The array is built in index order, and each row position is recorded with its face
            // id in the SparseArray; an empty list gives params with neither field set.
            val newFeatures = Array(faces.size) {
                idx.put(it, faces[it].faceId)
                faces[it].faceFeature.data
            }
            params.featureIndexMap(idx)
            params.newFeatures(newFeatures)
        }
        return params.build()
    }


    private fun mergeCluster(newClusters: List<Cluster>): List<Cluster> {
        LogUtils.d(TAG, "mergeCluster newClusters:" + newClusters.size)

        // attachOldClusters must run first, because inHeritPeoples reads the replaceClusters lists
        // it fills.
        this.attachOldClusters(newClusters)

        this.inHeritPeoples(newClusters)

        return newClusters
    }

    private fun attachOldClusters(newClusters: List<Cluster>) {
        val oldClusters = clusterRepository.getAll()
        if (oldClusters == null) {
            LogUtils.d(TAG, "attachOrDeleteOldClusters oldClusters null:")
            return
        }

        oldClusters.forEach {
            // 查询旧聚类的 人脸id 【faceId】
            val faceIds = faceClusterRelationRepository.getFaceIdByClusterId(it.id)
            it.faceIds = faceIds

            // 查询旧聚类是否在新的聚类中
            val inCluster = findInNewCluster(it, newClusters)
            if (inCluster != null) {
                // 如果旧簇在新簇中，则将旧簇放入新簇待替换的列表中，旧簇的id作为新簇的新id
                inCluster.replaceClusters.add(it)
            } else {
                // 旧聚类不在新的聚类中，应该在db中删除
                LogUtils.d(TAG, "not in new clusters, will disappear:" + it.faceIds.size)
                // Unmatched old clusters are not deleted here; saveMergedClusters deletes them
                // later because no new cluster carries their id.
                if (it.faceIds.size > BIG_CLUSTER) {
                    LogUtils.e(TAG, "big cluster will disappear:$it")
                }
            }
        }
    }

    private fun findInNewCluster(
        oldCluster: Cluster,
        newClusters: List<Cluster>
        ): Cluster? {
        return newClusters.find {
            this.containedInCluster(oldCluster, it)
        }
    }

    private fun containedInCluster(
        oldCluster: Cluster,
        newCluster: Cluster
    ): Boolean {
        var contain = 0
        oldCluster.faceIds.forEach {
            if (newCluster.faceIds.contains(it)) {
                contain++
            }
        }
        // For example, an old cluster of 20 faces with 16 in the new cluster gives 0.8 and
        // matches, while 15 gives exactly 0.75 and fails; an old cluster with no faces gives NaN,
        // which never matches.
        return (contain.toFloat() / oldCluster.faceIds.size) > CONTAIN_CLUSTER_RATE
    }

    private fun inHeritPeoples(newClusters: List<Cluster>) {
        newClusters.forEach {
            if (it.replaceClusters.isNotEmpty()) {
                this.inHeritPeoples(it)
            }
        }
    }

    /**
     * The old cluster with the most faces gives its id, and on a tie the first one found wins; the
     * other old ids are not carried forward. New clusters with no match keep the id the SDK gave
     * them.
     */
    private fun inHeritPeoples(cluster: Cluster) {
        // 簇继承，取人脸数最多的哪个
        var oldCluster: Cluster? = null
        cluster.replaceClusters.forEach {
            if (oldCluster == null ||
                it.faceIds.size > oldCluster!!.faceIds.size) {
                oldCluster = it
            }
        }

        // Only reachable with an empty replaceClusters list, which the caller filters out.
        if (oldCluster == null) {
            throw NullPointerException()
        }
        cluster.id = (oldCluster as Cluster).id
    }

    private fun saveMergedClusters(clusters: List<Cluster>): Boolean {
        LogUtils.d(TAG, "saveMergedClusters:" + clusters.size)

        // Old clusters are read before the insert, so the delete list is drawn from ids stored
        // before this pass; any of them not carried by a new cluster is removed. The method always
        // returns true.
        val oldClusters = clusterRepository.getAll()
        insertClusters(clusters)

        val deleteList = this.findNoUseClusters(clusters, oldClusters)

        this.deleteOldClusters(deleteList)
        return true
    }

    private fun findNoUseClusters(
        clusters: List<Cluster>,
        oldClusters: List<Cluster>
    ): List<Cluster> {
        val newClusterIds = HashSet<Long>()
        clusters.forEach { newClusterIds.add(it.id) }
        return oldClusters.filter { !newClusterIds.contains(it.id) }
    }

    private fun deleteOldClusters(oldClusters: List<Cluster>) {
        LogUtils.d(TAG, "deleteOldClusters:" + oldClusters.size)

        oldClusters.forEach {
            this.removeCluster(it)
        }
    }

    private fun insertClusters(clusters: List<Cluster>) {
        // All clusters are inserted in one call, then one face–cluster relation per face id is
        // upserted under the cluster's current id.
        val newId = this.clusterRepository.insert(clusters)
        LogUtils.d(TAG, "insertRelation cluster: new id:$newId")

        val faceClusterRelations = mutableListOf<FaceClusterRelation>()
        clusters.forEach { cluster->
            cluster.faceIds.forEach { faceId ->
                val relation = FaceClusterRelation.create(faceId, cluster.id)
                faceClusterRelations.add(relation)
            }
        }
        faceClusterRelationRepository.upsert(faceClusterRelations)
    }

    /**
     * Any row with the same id is deleted before insert; a negative insert id is logged, and the
     * relations are then not written.
     */
    private fun insertCluster(cluster: Cluster) {
        // 删除旧的簇id
        this.clusterRepository.delete(cluster.id)

        // 插入簇并插入人脸关系 get id
        val newId = this.clusterRepository.insert(cluster)
        LogUtils.v(TAG, "insertRelation cluster: new id:$newId")
        if (newId < 0) {
            LogUtils.e(TAG, "insertRelation cluster failed:$cluster")
            return
        }

        // 更新簇id与人脸关系
        val faceClusterRelations = mutableListOf<FaceClusterRelation>()
        cluster.faceIds.forEach { faceId ->
            val relation = FaceClusterRelation.create(faceId, cluster.id)
            faceClusterRelations.add(relation)
        }
        faceClusterRelationRepository.upsert(faceClusterRelations)
    }

    /**
     * Runs after retagging, so any stored cluster with no asset under its tag id is deleted.
     */
    private fun removeEmptyClusters() {
        LogUtils.d(TAG, "removeEmptyClusters..")
        val clusters = clusterRepository.getAll()
        clusters.forEach { removeEmptyCluster(it) }
    }

    private fun removeEmptyCluster(cluster: Cluster) {
        val assets = this.tagStore.getAssetByTag(cluster.id)
        if (assets.isEmpty()) {
            LogUtils.d(TAG, "removeEmptyCluster :" + cluster.id)
            this.removeCluster(cluster)
        }
    }

    private fun removeCluster(cluster: Cluster) {
        // 删除聚类
        this.clusterRepository.delete(cluster.id)
    }

    /**
     * Only the first 20 faces in faceIds order are considered, and a missing quality counts as
     * 0.0. Starting from -1.0 lets a face with quality 0.0 win, ties keep the earlier face, and an
     * empty list returns null.
     */
    private fun chooseBestFace(orderedFaces: List<Face>): Face? {
        // 筛选质量最好的人脸
        var bestFace: Face? = null
        var bestQuality = -1.0f
        orderedFaces.take(20).forEach { // 只在前 20 张人脸中挑选
            val quality = it.attrInfo?.quality ?: 0.0f
            if (quality > bestQuality) {
                bestQuality = quality
                bestFace = it
            }
        }
        return bestFace
    }
}
