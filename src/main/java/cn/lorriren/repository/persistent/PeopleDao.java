/*
 * Declares the Room reads and writes for the DbPeopleMark table as abstract methods; the
 * package-private ones can be called only from this package.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.lorriren.domain.people.entity.PeopleMark;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Data Access Object for the DbPeopleMark table.
 */
@Dao
public abstract class PeopleDao {

    /**
     * Because of IGNORE, a row that conflicts with an existing one is skipped, and Room returns -1
     * instead of a new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract long insert(DbPeopleMark people);

    @Query("SELECT * FROM DbPeopleMark")
    abstract List<DbPeopleMark> getAll();

    /**
     * Emits the row count rather than the rows, and emits again whenever the table changes.
     */
    @Query("SELECT Count(*) FROM DbPeopleMark")
    abstract Flowable<Integer> getAllOb();

    /**
     * Delete a people mark by its id.
     */
    @Query("DELETE FROM DbPeopleMark WHERE id=:peopleId")
    public abstract void delete(Long peopleId);

    /**
     * Matches the row by primary key and returns how many rows were changed, 0 when none matched.
     */
    @Update
    public abstract int update(DbPeopleMark peopleMark);

    /**
     * REPLACE overwrites any conflicting existing row, so the whole list is inserted or replaced
     * as a batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void upsertAll(List<DbPeopleMark> peopleMarkList);


    /**
     * Delete all people.
     */
    @Query("DELETE FROM DbPeopleMark")
    public abstract int deleteAll();

    @Query("SELECT * FROM DbPeopleMark WHERE id=:id")
    abstract DbPeopleMark getPeople(long id);

    @Query("SELECT * FROM DbPeopleMark WHERE relation=:relation")
    public abstract List<DbPeopleMark> getPeopleByType(PeopleMark.Relation relation);

    @Query("SELECT id FROM DbPeopleMark")
    abstract Flowable<List<Long>> getAllPeopleIds();
}
