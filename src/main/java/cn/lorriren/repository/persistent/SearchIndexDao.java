package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Data Access Object for the DbSearchIndex table: which documents are already indexed.
 */
@Dao
public abstract class SearchIndexDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insert(DbSearchIndex index);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insertAll(List<DbSearchIndex> indexes);

    @Query("SELECT * FROM DbSearchIndex WHERE id=:id")
    abstract DbSearchIndex get(String id);

    @Query("DELETE FROM DbSearchIndex")
    abstract void deleteAll();
}
