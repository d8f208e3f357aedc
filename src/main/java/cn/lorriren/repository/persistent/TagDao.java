package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Data Access Object for the DbTag table.
 */
@Dao
public abstract class TagDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract void insert(DbTag dbTag);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract void insert(List<DbTag> dbTags);

    @Update
    public abstract int update(List<DbTag> dbTags);

    @Query("DELETE FROM dbtag")
    abstract int deleteAll();

    @Query("DELETE FROM dbtag WHERE type= :type")
    abstract int deleteTags(int type);

    @Query("DELETE FROM dbtag WHERE tag_id= :tagId")
    public abstract void delete(long tagId);

    @Query("SELECT * FROM DBTAG")
    abstract List<DbTag> getAll();

    @Query("SELECT * FROM DBTAG")
    abstract Flowable<List<DbTag>> getAllOb();

    @Query("SELECT * FROM DBTAG WHERE tag_id in (:ids)")
    abstract List<DbTag> getTags(long[] ids);

    @Query("SELECT * FROM DBTAG WHERE tag_id=:id")
    abstract DbTag getTag(long id);

    @Query("SELECT * FROM DBTAG WHERE type=:type")
    abstract List<DbTag> getAll(int type);
}
