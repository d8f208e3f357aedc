/*
 * Room DAO for detected faces that counts, inserts, finds faces by face id, asset id or recency,
 * and deletes a single row.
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
public abstract class FaceDao {

    @Query("SELECT * FROM DbFace WHERE faceId = :faceId")
    abstract DbFace getFace(long faceId);

    @Query("SELECT COUNT(*) FROM DBFACE")
    public abstract int count();

    /**
     * With IGNORE, a face whose key is already stored is skipped and the stored row is left
     * unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract void insert(List<DbFace> dbFaces);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract void insertAll(DbFace... dbFaces);

    @Query("Select * from DbFace")
    abstract List<DbFace> getAll();

    /**
     * Emits the face count as a stream that Room re-emits whenever the DbFace table changes.
     */
    @Query("Select Count(*) from DbFace")
    abstract Flowable<Integer> getAllOb();

    /**
     * Returns only the ids that exist, so unknown ids are simply missing from the result.
     */
    @Query("Select * from DbFace where faceId in (:faceIds)")
    abstract List<DbFace> getFaces(long[] faceIds);

    @Query("Select * from DBFACE where asset_id = :assetId")
    abstract List<DbFace> getFacesByAssetId(String assetId);

    /**
     * Newest first by the asset's taken column. The LEFT JOIN keeps faces with no matching asset,
     * whose NULL taken sorts last under DESC in SQLite. count caps the number of rows.
     */
    @Query("SELECT * FROM DbFace LEFT JOIN DBASSET ON DbFace.asset_id=DBASSET.uid ORDER BY DBASSET.taken DESC LIMIT :count")
    abstract List<DbFace> get(int count);

    @Delete
    abstract void delete(DbFace dbFace);

    /**
     * Returns one asset id per matching face, so an asset holding several of the faces appears
     * more than once.
     */
    @Query("SELECT asset_id FROM DBFACE WHERE faceId in (:faceIds)")
    public abstract List<String> getAssetIdsbyFaceIds(List<Long> faceIds);
}
