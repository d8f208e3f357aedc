/*
 * Room DAO for the DbTagAsset link table between tag_id and asset_id. It adds and removes links,
 * lists the tag ids of an asset or the asset ids of a tag, and exposes link counts per asset or
 * per tag as Flowables that re-emit when the table changes.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface TagAssetDao {
    /**
     * Links that conflict with an existing row are skipped rather than replaced, and Room puts -1
     * in the returned list for each skipped row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    List<Long> insertAll(DbTagAsset... TagAsset);

    @Delete
    int delete(DbTagAsset... TagAsset);

    @Query("SELECT tag_id FROM DBTAGASSET WHERE asset_id=:assetId")
    List<Long> getByAsset(String assetId);

    @Query("SELECT count(*) FROM DBTAGASSET WHERE asset_id=:assetId")
    Flowable<Integer> getByAssetFlow(String assetId);

    @Query("SELECT count(*) FROM DBTAGASSET WHERE tag_id=:tagId")
    Flowable<Integer> getByTagFlow(long tagId);

    @Query("SELECT asset_id FROM DBTAGASSET WHERE tag_id=:tagId")
    List<String> getByTag(long tagId);

    @Query("SELECT * FROM DBTAGASSET")
    List<DbTagAsset> getAll();

    @Query("SELECT * FROM DBTAGASSET WHERE tag_id=:tagId")
    List<DbTagAsset> getRelationByTagId(long tagId);

    @Query("DELETE FROM DbTagAsset")
    void deleteAll();

    /**
     * Removes every link row for one tag and touches no other table.
     */
    @Query("DELETE FROM DbTagAsset WHERE tag_id=:tagId")
    void deleteTag(Long tagId);
}
