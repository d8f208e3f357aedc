/*
 * Room data access for the DBAUTOBACKUP table: it counts rows, bulk-inserts a list while replacing
 * any conflicting rows, and reads back every row.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AutoBackupDao {
    @Query("SELECT COUNT(*) FROM DBAUTOBACKUP")
    int count();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<DbAutoBackup> autoBackups);

    @Query("SELECT * FROM DBAUTOBACKUP")
    List<DbAutoBackup> getAll();
}
