/*
 * Declares the DbAsset operations Room turns into SQL: replace-on-conflict inserts, update and
 * delete by primary key, newest-first paging by taken, lookup by cloudId, and an observable row
 * count.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface AssetDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> upsertAll(DbAsset... asset);

    @Delete
    void delete(DbAsset asset);

    @Update
    void update(DbAsset asset);

    @Update
    void update(DbAsset... asset);

    /**
     * Emits the total again whenever DbAsset is written through Room.
     */
    @Query("SELECT Count(*) FROM DbAsset")
    Flowable<Integer> getChange();

    @Query("SELECT * FROM DbAsset ORDER BY taken DESC LIMIT :pageSize OFFSET :offset")
    List<DbAsset> getPage(int pageSize, int offset);

    @Query("SELECT uid FROM DbAsset WHERE cloudId=:cloudId")
    String getAssetIdByCloudId(long cloudId);
}
