/*
 * A Room DAO over backup tasks, backup items keyed by assetId, and DbBackupItemRelation rows that
 * link an asset to a task. Methods returning Flowable re-emit whenever a table they read changes.
 * The other methods run once on the calling thread.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface BackupDao {
    /**
     * Moves every item in oldState to newState in a single statement. For example, updateState(0,
     * 2) sets all items now in state 2 to state 0.
     */
    @Query("UPDATE DbBackupItem SET state = :newState WHERE state =:oldState")
    void updateState(int newState, int oldState);

    @Delete
    void taskDelete(DbBackupTask task);

    @Query("DELETE FROM DbBackupTask WHERE id =:taskId")
    void taskDelete(long taskId);

    @Nullable
    @Query("SELECT * FROM DbBackupTask WHERE id =:taskId")
    DbBackupTask taskGet(long taskId);

    @Query("SELECT * FROM DbBackupTask")
    List<DbBackupTask> taskGet();

    /**
     * Room conflict strategy 1 is REPLACE, so inserting a task whose key already exists overwrites
     * the stored row.
     */
    @Insert(onConflict = 1)
    void taskInsert(DbBackupTask task);

    @Update
    void taskUpdate(DbBackupTask task);

    /**
     * Returns at most limit items in the given state. Because there is no ORDER BY, the order is
     * whatever SQLite yields.
     */
    @Query("SELECT * FROM DbBackupItem WHERE state=:state LIMIT :limit")
    List<DbBackupItem> itemQuery(int state, int limit);

    @Query("SELECT * FROM DbBackupItem")
    List<DbBackupItem> itemGet();

    @Query("SELECT * FROM DbBackupItem")
    Flowable<List<DbBackupItem>> itemGetOb();

    @Query("SELECT * FROM DbBackupItem WHERE state=:state")
    Flowable<List<DbBackupItem>> itemGetOb(int state);

    @Nullable
    @Query("SELECT * FROM DbBackupItem WHERE assetId = :assetId")
    DbBackupItem itemGet(String assetId);

    /**
     * Items reach a task only through relation rows. An item with no relation row for taskId is
     * not returned.
     */
    @Query("SELECT * FROM DbBackupItem INNER JOIN DbBackupItemRelation ON DbBackupItem.assetId = DbBackupItemRelation.assetId WHERE  DbBackupItemRelation.taskId = :taskId")
    List<DbBackupItem> getTaskItems(long taskId);

    @Delete
    void itemDelete(DbBackupItem remote);

    @Query("DELETE FROM DbBackupItem WHERE assetId =:assetId")
    void itemDelete(String assetId);

    /**
     * Lists the assetIds of items that no relation row points at, that is, items attached to no
     * task.
     */
    @Query("SELECT assetId FROM DbBackupItem WHERE not EXISTS (select assetId from DbBackupItemRelation where DbBackupItem.assetId =DbBackupItemRelation.assetId)")
    List<String> selectNoTaskAssets();

    @Update
    void itemUpdate(DbBackupItem item);

    @Update
    void itemsUpdate(List<DbBackupItem> items);

    /**
     * Returns a single taskId. If the asset is linked to several tasks, only the first row read is
     * used.
     */
    @Query("SELECT taskId FROM DbBackupItemRelation WHERE assetId =:assetId")
    long getAssetTasks(String assetId);

    @Query("SELECT assetId FROM DbBackupItemRelation WHERE taskId =:taskId")
    List<String> getTaskAssets(long taskId);

    /**
     * Room conflict strategy 5 is IGNORE. Items whose key already exists keep their stored row and
     * state and are not overwritten.
     */
    @Insert(onConflict = 5)
    void itemInsert(List<DbBackupItem> dbAssets);

    @Query("DELETE FROM DbBackupItemRelation WHERE assetId =:assetId")
    void relationDelete(String assetId);

    /**
     * Deleting items by id leaves their relation rows in place. relationDelete removes those rows
     * separately.
     */
    @Query("DELETE FROM DbBackupItem WHERE assetId in (:items)")
    void itemDelete(List<String> items);

    @Query("UPDATE DbBackupItem SET state = :state WHERE assetId in (:items)")
    void itemUpdateState(List<String> items, int state);

    @Query("SELECT COUNT(*) FROM DbBackupItem WHERE state=:state")
    int itemCount(int state);

    @Insert(onConflict = 1)
    void relationInsert(List<DbBackupItemRelation> dbAssets);

    @Query("DELETE FROM DbBackupItemRelation WHERE assetId in (:assetIds)")
    void relationDelete(List<String> assetIds);

    @Query("SELECT * FROM DbBackupItemRelation")
    Flowable<List<DbBackupItemRelation>> relationGetOb();
}
