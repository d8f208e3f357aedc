/*
 * Exposes the face and cluster repositories and executors through one interface kept in a global
 * slot. That slot must be assigned before cvDomainComponent() or any read of instance, or lateinit
 * throws UninitializedPropertyAccessException.
 */
package cn.lorriren.cv.domain.di

import cn.lorriren.cv.domain.people.entity.ClusterExecutor
import cn.lorriren.cv.domain.people.entity.ClusterSimilarExecutor
import cn.lorriren.cv.domain.people.repository.CvRecordRepository
import cn.lorriren.cv.domain.people.repository.CvSdkRepository
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository
import cn.lorriren.cv.domain.people.repository.FaceRepository
import cn.lorriren.cv.domain.people.repository.RemoteFaceRepository
import cn.lorriren.cv.domain.people.repository.SimilarityRepository
import cn.lorriren.domain.people.repository.ClusterRepository

interface CvDomainComponent {
    val faceRepository: FaceRepository

    val remoteFaceRepository: RemoteFaceRepository

    val faceClusterRelationRepository: FaceClusterRelationRepository

    val clusterRepository: ClusterRepository

    val clusterExecutor: ClusterExecutor

    val cvSdkRepository: CvSdkRepository

    val clusterSimilarExecutor: ClusterSimilarExecutor

    val similarityRepository: SimilarityRepository

    val cvRecordRepository: CvRecordRepository

    companion object {
        /**
         * Assigning again replaces the component for all later callers.
         */
        lateinit var instance: CvDomainComponent
    }
}

/**
 * Reads the slot on each call without caching, so callers always get the latest assignment.
 */
fun cvDomainComponent(): CvDomainComponent {
    return CvDomainComponent.instance
}
