/*
 * Room DAO declaring access to the album table; Room generates AlbumDao_Impl from these
 * annotations.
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
public interface AlbumDao {
    /**
     * REPLACE overwrites a row whose primary key already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(DbAlbum... albums);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DbAlbum album);

    @Update
    void update(DbAlbum album);

    /**
     * A null id binds SQL NULL, which equals no row, so nothing is deleted.
     */
    @Query("DELETE FROM DBALBUM WHERE localId=:id")
    void delete(Long id);

    @Query("SELECT * FROM DBALBUM")
    Flowable<List<DbAlbum>> getAll();

    @Query("SELECT * FROM DBALBUM WHERE localId=:id")
    DbAlbum get(long id);
}
