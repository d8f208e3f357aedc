/*
 * Converts face-to-cluster links into DbFaceCluster rows, singly or as an array sized to the list,
 * and extracts the face ids from stored rows. Each row carries just a face id and a cluster id.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.cv.domain.people.entity.FaceClusterRelation;
import cn.lorriren.repository.persistent.DbFaceCluster;

import java.util.ArrayList;
import java.util.List;

public class FaceClusterRelationMapper {
    public static DbFaceCluster map(FaceClusterRelation relation) {
        DbFaceCluster dbFaceCluster = new DbFaceCluster();
        dbFaceCluster.faceId = relation.faceId;
        dbFaceCluster.clusterId = relation.clusterId;
        return dbFaceCluster;
    }

    /**
     * Builds each row inline rather than through map(FaceClusterRelation), so both places must
     * change together; array slot i holds list element i.
     */
    public static DbFaceCluster[] map(List<FaceClusterRelation> clusters) {
        DbFaceCluster[] dfsArr = new DbFaceCluster[clusters.size()];
        for (int i = 0; i < clusters.size(); i++) {
            DbFaceCluster dbFaceCluster = new DbFaceCluster();
            dbFaceCluster.faceId = clusters.get(i).faceId;
            dbFaceCluster.clusterId = clusters.get(i).clusterId;
            dfsArr[i] = dbFaceCluster;
        }
        return dfsArr;
    }

    public static List<Long> mapToFaceIds(List<DbFaceCluster> dbFaceClusters) {
        List<Long> faceIds = new ArrayList<>();
        for (DbFaceCluster dbFaceCluster: dbFaceClusters) {
            faceIds.add(dbFaceCluster.faceId);
        }
        return faceIds;
    }
}
