/*
 * A Room DAO for DbCluster rows, with one join to DbFaceCluster that lists a cluster's face ids.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public abstract class ClusterDao {
    /**
     * Room conflict strategy 1 is REPLACE. The returned long is the row id of the inserted row.
     */
    @Insert(onConflict = 1)
    abstract long insert(DbCluster cluster);

    @Update
    public abstract int update(DbCluster cluster);

    @Insert(onConflict = 1)
    abstract List<Long> insert(List<DbCluster> clusters);

    @Update
    public abstract int update(List<DbCluster> clusters);

    @Query("SELECT * FROM DbCluster")
    abstract List<DbCluster> getAll();

    /**
     * Emits the row count again whenever DbCluster changes, so subscribers can treat each emission
     * as a change signal.
     */
    @Query("SELECT COUNT(*) FROM DbCluster")
    public abstract Flowable<Integer> getChange();

    @Query("DELETE FROM DBCLUSTER")
    public abstract void deleteAll();

    @Query("SELECT * FROM DBCLUSTER WHERE id=:clusterId")
    abstract DbCluster get(long clusterId);

    /**
     * Joins on clusterId, so only faces recorded in DbFaceCluster for this cluster are returned.
     */
    @Query("SELECT DBFACECLUSTER.faceId FROM DbCluster INNER JOIN DBFACECLUSTER ON id=clusterId WHERE clusterId=:id")
    abstract List<Long> getFaceId(long id);

    @Query("SELECT COUNT(*) FROM DBCLUSTER")
    abstract int count();

    @Query("DELETE FROM DBCLUSTER WHERE id=:clusterId")
    public abstract void delete(long clusterId);

    /**
     * Returns the highest cluster id currently stored.
     */
    @Query("SELECT MAX(id) FROM DbCluster")
    abstract int maxId();
}
