/*
 * Links faces to clusters in both directions, with bulk upsert and full wipe; INVALID_CLUSTER_ID
 * supplies the sentinel value -1.
 */
package cn.lorriren.domain.people.repository;

import cn.lorriren.domain.people.entity.FaceClusterRelation;

import java.util.List;

public interface FaceClusterRelationRepository {
    int INVALID_CLUSTER_ID = -1;

    void upsert(List<FaceClusterRelation> faceClusterRelations);

    int getClusterIdByFaceId(long faceId);

    List<Long> getFaceIdByClusterId(int clusterId);

    void deleteAll();
}
