/*
 * Declares the queries and writes on DbTagCloudId, whose rows link a tag_id to a cloud_id, as both
 * lookup directions plus a live row count.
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
public interface TagCloudMediaIdDao {
  @Query("SELECT cloud_id FROM DbTagCloudId WHERE tag_id=:tagId")
  List<Long> getByTag(long tagId);

  @Query("SELECT tag_id FROM DbTagCloudId WHERE cloud_id=:cloud_id")
  List<Long> getByCloudId(long cloud_id);

  /**
   * The same query as the long overload, but the id is bound as text, and a null binds NULL, which
   * matches no row.
   */
  @Query("SELECT tag_id FROM DbTagCloudId WHERE cloud_id=:cloud_id")
  List<Long> getByCloudId(String cloud_id);

  /**
   * Emits the total row count and emits again after each write to the table.
   */
  @Query("SELECT Count(*) FROM DbTagCloudId")
  Flowable<Integer> getAllFlow();

  /**
   * Rows that hit a constraint conflict are skipped instead of failing the batch.
   */
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  void insertAll(DbTagCloudId... dbTagCloudIds);

  @Query("DELETE FROM DbTagCloudId WHERE cloud_id=:cloud_id")
  void deleteCloudId(Long cloud_id);

  @Query("DELETE FROM DbTagCloudId")
  void deleteAll();

  /**
   * Removes only the row whose tag_id and cloud_id both match the given entity.
   */
  @Delete
  void delete(DbTagCloudId dbTagCloudIds);
}
