/*
 * Room DAO for the photo-library whitelist table: a bulk insert that replaces clashing rows, a
 * read of all rows, and a row count.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<DbPhotoLibWhiteList> ll);

    @Query("SELECT * FROM DbPhotoLibWhiteList")
    List<DbPhotoLibWhiteList> getAll();

    @Query("SELECT COUNT(*) FROM DbPhotoLibWhiteList")
    int count();
}
