/*
 * Room DAO for queued sync actions in DbSyncAction: varargs inserts replace rows on a key
 * conflict, varargs deletes report how many rows were removed, and reads fetch one row by id or
 * the first count rows.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SyncActionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbSyncAction... actions);

    @Delete
    int delete(DbSyncAction... action);

    @Query("SELECT * FROM DBSYNCACTION WHERE id=:id")
    DbSyncAction getById(long id);

    @Query("SELECT * FROM DBSYNCACTION LIMIT :count")
    List<DbSyncAction> get(int count);
}
