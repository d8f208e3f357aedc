/*
 * Room DAO for DbCvRecord rows looked up by asset id. It inserts with replace-on-conflict and
 * returns the row id, looks records up one at a time or in a batch by assetId, and updates them.
 */
package cn.lorriren.repository.persistent;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class CvRecordDao {

    @Insert(onConflict = REPLACE)
    abstract long insert(DbCvRecord dbCvRecord);

    @Query("SELECT * FROM DbCvRecord WHERE assetId = :assetId")
    abstract DbCvRecord query(String assetId);

    /**
     * Room expands :assetIds into one placeholder per list element.
     */
    @Query("SELECT * FROM DbCvRecord WHERE assetId in (:assetIds)")
    abstract List<DbCvRecord> queryBatch(List<String> assetIds);

    /**
     * With REPLACE, a constraint clash during the update replaces the conflicting row instead of
     * aborting.
     */
    @Update(onConflict = REPLACE)
    abstract void update(DbCvRecord record);

}
