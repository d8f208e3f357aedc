/*
 * Declares Room access to DbFestival rows: inserting any number of festivals, skipping those that
 * conflict, and reading every row.
 */
package cn.lorriren.moment.domain.sqldb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.lorriren.moment.domain.entity.DbFestival;

import java.util.List;

@Dao
public abstract class FestivalDao {

    /**
     * The returned array holds one row id per argument; under IGNORE, a skipped conflicting row
     * reports -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract long[] insert(DbFestival... festival);

    @Query("SELECT * FROM DBFESTIVAL")
    abstract List<DbFestival> queryAll();

}
