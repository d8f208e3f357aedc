/*
 * Room DAO for the DbSimilarityFeature table: inserts replace any row with the same key, reads
 * return the first count rows or the rows whose assetId is in a list, and the row count is a
 * Flowable.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface SimilarityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbSimilarityFeature DbSimilarityFeature);

    @Query("SELECT * FROM DBSIMILARITYFEATURE LIMIT :count")
    List<DbSimilarityFeature> get(int count);

    @Query("SELECT * FROM DBSIMILARITYFEATURE WHERE assetId IN (:assetIds)")
    List<DbSimilarityFeature> get(List<String> assetIds);

    @Query("SELECT COUNT(*) FROM DBSIMILARITYFEATURE")
    Flowable<Integer> getCount();
}
