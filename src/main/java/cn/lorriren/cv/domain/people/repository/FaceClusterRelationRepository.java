/*
 * Stores face-to-cluster relations and looks them up in both directions; INVALID_CLUSTER_ID is -1.
 */
package cn.lorriren.cv.domain.people.repository;

import cn.lorriren.cv.domain.people.entity.FaceClusterRelation;

import java.util.List;

public interface FaceClusterRelationRepository {
    int INVALID_CLUSTER_ID = -1;

    void upsert(List<FaceClusterRelation> relationList);

    List<Long> getFaceIdByClusterId(long clusterId);

    long getClusterIdByFaceId(long faceId);

    void deleteAll();
}
