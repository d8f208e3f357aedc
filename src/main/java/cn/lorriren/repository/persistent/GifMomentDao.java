/*
 * Room DAO for the DbGifMoment table. It offers batch insert that skips conflicting rows, update
 * of a row, delete by id or of all rows, a single-row lookup by id, and a reactive list of all
 * rows ordered newest content time first.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface GifMomentDao {
    /**
     * Rows whose key already exists are skipped rather than overwritten; the other rows in the
     * list are still inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<DbGifMoment> moments);

    @Update
    void update(DbGifMoment dbGifMoment);

    @Query("DELETE FROM DbGifMoment WHERE id=:id")
    void delete(long id);

    @Query("DELETE FROM DbGifMoment")
    void deleteAll();

    /**
     * Returned as a Flowable, so subscribers get a new ordered list whenever the DbGifMoment table
     * changes, not just once.
     */
    @Query("SELECT * FROM DbGifMoment ORDER BY contentTime DESC")
    Flowable<List<DbGifMoment>> getAllOrderByContentTime();

    /**
     * Returns the row with the given id, or null when no row matches.
     */
    @Query("SELECT * FROM DbGifMoment WHERE id=:id")
    DbGifMoment get(String id);
}
