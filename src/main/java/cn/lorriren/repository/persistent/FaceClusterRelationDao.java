/*
 * Room DAO for face-to-cluster pairs that inserts, updates, finds by face id or cluster id, and
 * clears the table.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class FaceClusterRelationDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract void insert(DbFaceCluster... dbFaceClusters);

    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract void update(DbFaceCluster... dbFaceClusters);

    /**
     * Runs the insert and then the update in one transaction, and both ignore conflicts, so a pair
     * that clashes with a stored row is skipped instead of aborting the whole batch.
     */
    @Transaction
    void upsert(DbFaceCluster... dbFaceClusters) {
        insert(dbFaceClusters);
        update(dbFaceClusters);
    }

    @Query("SELECT * FROM DbFaceCluster WHERE faceId=:faceId")
    abstract DbFaceCluster getClusterIdByFaceId(long faceId);

    @Query("SELECT * FROM DbFaceCluster WHERE clusterId=:clusterId")
    abstract List<DbFaceCluster> getFaceIdsByClusterId(long clusterId);

    @Query("DELETE FROM DBFACECLUSTER")
    public abstract void deleteAll();
}
