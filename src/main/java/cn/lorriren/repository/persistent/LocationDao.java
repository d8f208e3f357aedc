/*
 * Declares storage operations for location rows: inserts that skip conflicting rows, lookup by one
 * id or a list of ids, and a full read. Only getAll is public outside the package.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class LocationDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract long insert(DbLocation dbLocation);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract List<Long> insert(List<DbLocation> dbLocation);

    @Query("SELECT * FROM DBLOCATION WHERE id=:locationId")
    abstract DbLocation queryLocation(String locationId);

    @Query("SELECT * FROM DBLOCATION WHERE id in (:locationIds)")
    abstract List<DbLocation> queryLocationBatch(List<String> locationIds);

    @Query("SELECT * FROM DBLOCATION")
    public abstract List<DbLocation> getAll();
}
