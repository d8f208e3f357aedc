/*
 * Links one face id to one cluster id through a factory.
 */
package cn.lorriren.cv.domain.people.entity;

public class FaceClusterRelation {

    public long faceId;

    public long clusterId;

    public static FaceClusterRelation create(long faceId, long clusterId) {
        FaceClusterRelation relation = new FaceClusterRelation();
        relation.faceId = faceId;
        relation.clusterId = clusterId;
        return relation;
    }

}
