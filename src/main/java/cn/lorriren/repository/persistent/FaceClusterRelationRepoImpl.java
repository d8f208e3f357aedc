/*
 * Repository for face-to-cluster links stored in the Room database. Writes map domain relations to
 * rows with FaceClusterRelationMapper, and reads map rows back to ids. Each call gets the DAO from
 * the database again instead of keeping it.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.cv.domain.people.entity.FaceClusterRelation;
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.repository.persistent.mappers.FaceClusterRelationMapper;
import cn.lorriren.utils.LogUtils;

import java.util.List;

import javax.inject.Inject;

public class FaceClusterRelationRepoImpl implements FaceClusterRelationRepository {
    private final static String TAG = "FaceClusterRelationRepoImpl";
    private AppDatabase db;

    @Inject
    public FaceClusterRelationRepoImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public void upsert(List<FaceClusterRelation> relations) {
        // A null list is logged and ignored, so no exception reaches the caller.
        if (null == relations) {
            LogUtils.e(TAG, "invoke upsert() but params: relations is null");
            return;
        }
        db.faceClusterRelationDao().upsert(FaceClusterRelationMapper.map(relations));
    }

    @Override
    public long getClusterIdByFaceId(long faceId) {
        // The DAO returns null when the face has no row, and that case becomes -1 here, so callers
        // must treat -1 as "no cluster".
        DbFaceCluster dbFaceCluster = db.faceClusterRelationDao().getClusterIdByFaceId(faceId);
        if (dbFaceCluster == null) {
            return -1;
        }
        return dbFaceCluster.clusterId;
    }

    @Override
    public List<Long> getFaceIdByClusterId(long clusterId) {
        // Returns the face id of every row stored under this cluster id, in the order the query
        // returns them.
        return FaceClusterRelationMapper.mapToFaceIds(db.faceClusterRelationDao().getFaceIdsByClusterId(clusterId));
    }

    @Override
    public void deleteAll(){
        db.faceClusterRelationDao().deleteAll();
    }
}
