/*
 * Pairs a face id with the cluster id it belongs to, the same pairing that Face.create(long, int)
 * holds, as a separate value.
 */
package cn.lorriren.domain.people.entity;

public class FaceClusterRelation {
    public long faceId;
    public int clusterId;

    public static FaceClusterRelation create(long faceId, int clusterId) {
        FaceClusterRelation faceClusterRelation = new FaceClusterRelation();
        faceClusterRelation.faceId = faceId;
        faceClusterRelation.clusterId = clusterId;
        return faceClusterRelation;
    }
}
