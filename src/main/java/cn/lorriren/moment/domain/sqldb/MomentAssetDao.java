/*
 * Declares Room access to the MomentAsset table: single and bulk insert, read-all, delete-all and
 * delete by assetId. Four raw-query methods run caller-built SQL and return assets, a Cursor or a
 * DbMomentMeta.
 */
package cn.lorriren.moment.domain.sqldb;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import cn.lorriren.moment.domain.entity.DbMomentMeta;
import cn.lorriren.moment.domain.entity.MomentAsset;

import java.util.List;

@Dao
public abstract class MomentAssetDao {
    @Insert
    abstract long insert(MomentAsset asset);

    @Insert
    public abstract void insertAll(List<MomentAsset> assets);

    @Query("SELECT * FROM MomentAsset")
    abstract List<MomentAsset> getAll();

    @Query("DELETE FROM MomentAsset")
    abstract void clearAssets();

    @Query("DELETE FROM MomentAsset WHERE assetId=:assetId")
    public abstract void delete(String assetId);

    /**
     * RawQuery methods take their whole SQL at runtime, so Room cannot check it ahead of time. The
     * result columns must match the declared return type.
     */
    @RawQuery
    public abstract List<MomentAsset> execSql(SupportSQLiteQuery sql);

    /**
     * The caller owns the returned Cursor and must close it.
     */
    @RawQuery
    public abstract Cursor queryAssets(SupportSQLiteQuery sql);

    @RawQuery
    public abstract Cursor group(SupportSQLiteQuery sql);

    @RawQuery
    public abstract DbMomentMeta momentMeta(SupportSQLiteQuery sql);
}
