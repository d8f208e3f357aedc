/*
 * Declares Room reads and writes for DbAssetExtra rows looked up by assetId, including batch
 * setting and zeroing of similarId.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AssetExtraDao {
    /**
     * SQLite table names ignore case, so DBASSETEXTRA resolves to the DbAssetExtra table.
     */
    @Query("SELECT * FROM DBASSETEXTRA")
    List<DbAssetExtra> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<DbAssetExtra> assetExtras);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DbAssetExtra assetExtra);

    @Query("SELECT * FROM DBASSETEXTRA WHERE DBASSETEXTRA.assetId in (:assetIds)")
    List<DbAssetExtra> getBatch(List<String> assetIds);

    @Query("SELECT * FROM DBASSETEXTRA WHERE DBASSETEXTRA.assetId=:assetId")
    DbAssetExtra get(String assetId);

    /**
     * Returns how many rows changed. Ids with no row are skipped without error.
     */
    @Query("UPDATE DBASSETEXTRA SET similarId=:similarId WHERE assetId in (:assets)")
    int updateSimilarId(List<String> assets, int similarId);

    @Query("UPDATE DBASSETEXTRA SET similarId=0")
    int resetAllSimilarId();
}
