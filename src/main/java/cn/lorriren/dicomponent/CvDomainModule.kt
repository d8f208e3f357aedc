/*
 * Supplies the CV domain's dependencies by implementing CvDomainComponent with lazily resolved
 * properties. Seven repositories are fetched from the app component on first read, while the two
 * executors are constructed directly. Each value is then cached for the life of this module
 * instance.
 */
package cn.lorriren.dicomponent

import cn.lorriren.cv.domain.di.CvDomainComponent
import cn.lorriren.cv.domain.people.entity.ClusterExecutor
import cn.lorriren.cv.domain.people.entity.ClusterSimilarExecutor
import cn.lorriren.cv.domain.people.repository.CvRecordRepository
import cn.lorriren.cv.domain.people.repository.CvSdkRepository
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository
import cn.lorriren.cv.domain.people.repository.FaceRepository
import cn.lorriren.cv.domain.people.repository.RemoteFaceRepository
import cn.lorriren.cv.domain.people.repository.SimilarityRepository
import cn.lorriren.domain.people.repository.ClusterRepository

/**
 * Each property uses Kotlin's default synchronized lazy. The first access from any thread resolves
 * the value once, and later reads return that same object.
 */
class CvDomainModule : CvDomainComponent {
    override val cvSdkRepository: CvSdkRepository  by lazy {
        DiComponents.getAppComponent().cvSdkRepository()
    }
    override val cvRecordRepository: CvRecordRepository  by lazy {
        DiComponents.getAppComponent().cvRecordRepository()
    }

    override val similarityRepository: SimilarityRepository  by lazy {
        DiComponents.getAppComponent().similarityRepository()
    }

    override val faceRepository: FaceRepository  by lazy {
        DiComponents.getAppComponent().faceRepository()
    }

    override val remoteFaceRepository: RemoteFaceRepository  by lazy {
        DiComponents.getAppComponent().remoteFaceRepository()
    }

    override val clusterRepository: ClusterRepository  by lazy {
        DiComponents.getAppComponent().clusterRepository()
    }

    override val faceClusterRelationRepository: FaceClusterRelationRepository  by lazy {
        DiComponents.getAppComponent().faceClusterRelationRepository()
    }

    /**
     * The executors are created here rather than taken from the app component, so each new
     * CvDomainModule gets its own pair.
     */
    override val clusterExecutor: ClusterExecutor  by lazy {
        ClusterExecutor()
    }

    override val clusterSimilarExecutor: ClusterSimilarExecutor  by lazy {
        ClusterSimilarExecutor()
    }
}
