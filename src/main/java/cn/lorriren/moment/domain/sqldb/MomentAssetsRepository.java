/*
 * Wraps the in-memory MomentTempDatabase in plain methods that store MomentAsset and AssetPeople
 * rows and run caller-supplied SQL against them. Every call goes through the current db field, so
 * after reopenDB each later call reaches a fresh, empty database. Raw SQL strings are wrapped in
 * SimpleSQLiteQuery, with bind arguments only when some are given.
 */
package cn.lorriren.moment.domain.sqldb;

import android.database.Cursor;

import androidx.sqlite.db.SimpleSQLiteQuery;

import cn.lorriren.moment.domain.entity.AssetPeople;
import cn.lorriren.moment.domain.entity.MomentAsset;
import cn.lorriren.moment.domain.entity.MomentMeta;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MomentAssetsRepository {

    private MomentTempDatabase db;

    @Inject
    public MomentAssetsRepository() {
        // This takes the shared database instance, so every repository built this way uses the
        // same database until reopenDB replaces it.
        db = MomentTempDatabase.getDatabase();
    }

    public long insert(MomentAsset momentAsset) {
        return db.momentAssetDao().insert(momentAsset);
    }

    public List<MomentAsset> getAll() {
        return db.momentAssetDao().getAll();
    }

    /**
     * The list that the DAO's execSql returns is dropped here, so the call is made only for its
     * effect on the database.
     */
    public void execSql(String sql) {
        db.momentAssetDao().execSql(new SimpleSQLiteQuery(sql));
    }

    public Cursor group(String sql) {
        return db.momentAssetDao().group(new SimpleSQLiteQuery(sql));
    }

    public Cursor queryAssets(String sql, String[] bindArgs) {
        // A null bindArgs selects the constructor without arguments; otherwise the values fill the
        // ? placeholders in order.
        SimpleSQLiteQuery query = bindArgs == null ? new SimpleSQLiteQuery(sql) : new SimpleSQLiteQuery(sql, bindArgs);
        return db.momentAssetDao().queryAssets(query);
    }

    public MomentMeta momentMeta(String sql, String[] bindArgs) {
        SimpleSQLiteQuery query = bindArgs == null ? new SimpleSQLiteQuery(sql) : new SimpleSQLiteQuery(sql, bindArgs);
        return db.momentAssetDao().momentMeta(query).map();
    }

    public void insert(List<MomentAsset> assets) {
        db.momentAssetDao().insertAll(assets);
    }

    public void clear() {
        // The two tables are emptied by two separate DAO calls, one per table.
        db.momentAssetDao().clearAssets();
        db.assetPeopleDao().clear();
    }

    public void reopenDB() {
        // Closing and clearing the singleton and then rebuilding it yields a new in-memory
        // database, so every stored row is dropped.
        MomentTempDatabase.destroy();
        db = MomentTempDatabase.getDatabase();
    }

    public void insertAssetPeoples(List<AssetPeople> assetPeoples) {
        db.assetPeopleDao().insertAll(assetPeoples);
    }

    public List<AssetPeople> getAllAssetPeople() {
        return db.assetPeopleDao().getAll();
    }

    public void removeAsset(String assetId) {
        db.momentAssetDao().delete(assetId);
    }
}
