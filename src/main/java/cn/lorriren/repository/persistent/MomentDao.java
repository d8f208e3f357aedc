/*
 * Declares storage operations for moment rows: a full list ordered by priority, highest first,
 * reads by id either once or as a Flowable that re-emits on table changes, inserts replacing rows
 * with the same key, and deletes.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface MomentDao {

    @Query("SELECT * FROM DBMOMENT ORDER BY priority DESC")
    Flowable<List<DbMoment>> getAllOrderByPriority();

    @Query("SELECT * FROM DBMOMENT WHERE id=:id")
    DbMoment get(String id);

    @Query("SELECT * FROM DBMOMENT WHERE id=:id")
    Flowable<DbMoment> getOb(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(DbMoment... dbMoment);

    @Query("DELETE FROM DBMOMENT WHERE id=:id")
    void delete(String id);

    @Query("DELETE FROM DBMOMENT")
    void deleteAll();
}
