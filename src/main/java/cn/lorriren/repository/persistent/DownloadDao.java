/*
 * Room DAO for DbDownloadItem rows: batch insert, delete and update, reads of all rows or of those
 * in one state, a live row count and a bulk state change by asset id.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface DownloadDao {

    /**
     * Rows whose assetId already exists are skipped, leaving the stored row unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void itemInsert(List<DbDownloadItem> items);

    /**
     * Delete and update match rows by the assetId primary key.
     */
    @Delete()
    void itemDelete(List<DbDownloadItem> items);

    @Update()
    void itemUpdate(List<DbDownloadItem> items);

    @Query("SELECT * FROM DbDownloadItem")
    List<DbDownloadItem> getItems();

    /**
     * Returns at most limit rows in the given state, in no set order.
     */
    @Query("SELECT * FROM DbDownloadItem WHERE state=:state LIMIT :limit")
    List<DbDownloadItem> itemQueryByLimit(int state, int limit);

    @Query("SELECT * FROM DbDownloadItem WHERE state=:state")
    List<DbDownloadItem> itemQuery(int state);

    /**
     * Emits the row count again whenever the table changes.
     */
    @Query("SELECT COUNT(*) FROM DbDownloadItem")
    Flowable<Integer> itemGetOb();

    /**
     * Sets one state on every row whose assetId is in the list.
     */
    @Query("UPDATE DbDownloadItem SET state = :state WHERE assetId in (:items)")
    void itemUpdateState(List<String> items, int state);
}
