/*
 * Room DAO over the DbFileAssetMap table, which links a file path to an asset uid. It offers
 * insert that skips conflicting rows, delete by row or by a list of paths, update, a read of every
 * row, and a lookup of all paths for one asset uid.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FileAssetDao {
    /**
     * With IGNORE, a row whose key already exists is skipped rather than replaced, and the rest of
     * the batch still goes in.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(DbFileAssetMap... dbFiles);

    @Delete
    void delete(DbFileAssetMap dbFile);

    /**
     * Removes every row whose filePath is in the list in one statement; the list is expanded into
     * one placeholder per path.
     */
    @Query("DELETE FROM DbFileAssetMap WHERE filePath in (:files)")
    void delete(List<String> files);

    @Update
    void update(DbFileAssetMap dbFile);

    @Query("SELECT * FROM DbFileAssetMap")
    List<DbFileAssetMap> getAll();

    @Query("SELECT filePath FROM DbFileAssetMap WHERE assetUid=:assetId")
    List<String> getFilePath(String assetId);
}
