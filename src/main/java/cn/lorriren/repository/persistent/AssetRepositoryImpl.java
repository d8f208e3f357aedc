/*
 * Handles assets and their locations for the domain layer. Asset writes convert each Asset to a
 * DbAsset with AssetMapper and pass them to assetDao as an array. Page reads map DbAsset rows back
 * to Assets. Location methods unwrap the Location held in each DbLocation or wrap one with
 * DbLocation.fromLocation, and skip null entries in most paths. Every call goes straight to a DAO
 * from the injected AppDatabase, with no caching in this class.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.Location;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.repository.persistent.mappers.AssetMapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AssetRepositoryImpl implements AssetRepository {
    private AppDatabase db;

    @Inject
    public AssetRepositoryImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public List<Long> upsert(List<Asset> assets) {
        List<DbAsset> dbAssets = new ArrayList<>();
        for (Asset asset : assets) {
            dbAssets.add(AssetMapper.map(asset));
        }
        return db.assetDao().upsertAll(dbAssets.toArray(new DbAsset[dbAssets.size()]));
    }

    @Override
    public void update(Asset asset) {
        db.assetDao().update(AssetMapper.map(asset));
    }

    @Override
    public void updateBatch(List<Asset> assets) {
        List<DbAsset> dbAssets = new ArrayList<>();
        for (Asset asset : assets) {
            dbAssets.add(AssetMapper.map(asset));
        }
        db.assetDao().update(dbAssets.toArray(new DbAsset[dbAssets.size()]));
    }

    @Override
    public void delete(Asset asset) {
    }

    @Override
    public List<Asset> getAssetByPage(int skip, int pageSize) {
        return AssetMapper.map(db.assetDao().getPage(skip, pageSize));
    }

    @Override
    @Nullable
    public Location getLocation(String locationId) {
        DbLocation dbLocation = db.locationDao().queryLocation(locationId);
        // Returns null when the DAO finds no location row for this id.
        return dbLocation == null ? null : dbLocation.location;
    }

    @NonNull
    @Override
    public List<Location> getLocationBatch(List<String> locationId) {
        // Null entries in the DAO result are skipped, so the returned list can be shorter than the
        // list of ids and need not line up with it by index.
        List<DbLocation> dbLocations = db.locationDao().queryLocationBatch(locationId);
        List<Location> locations = new ArrayList<>(dbLocations.size());
        for (DbLocation dbLocation : dbLocations) {
            if (dbLocation != null) {
                locations.add(dbLocation.location);
            }
        }
        return locations;
    }

    @Override
    public List<Location> getAllLocations() {
        List<Location> locations = new ArrayList<>();
        List<DbLocation> dbLocations = db.locationDao().getAll();
        // Each row's location is added as it is, keeping the row order that getAll returns.
        for (DbLocation dbLocation : dbLocations) {
            locations.add(dbLocation.location);
        }
        return locations;
    }

    @Override
    public long insertLocation(Location location) {
        // A null location returns -1 without touching the database.
        if (location != null) {
            DbLocation dbLocation = DbLocation.fromLocation(location);
            return db.locationDao().insert(dbLocation);
        }
        return -1;
    }

    @Override
    public List<Long> insertLocations(@NonNull List<Location> locations) {
        // Null locations are dropped before the insert, so the returned ids cover only the
        // non-null inputs and may not line up with the input list by position.
        List<DbLocation> dbLocations = new ArrayList<>(locations.size());
        for (Location location : locations) {
            if (location != null) {
                dbLocations.add(DbLocation.fromLocation(location));
            }
        }
        return db.locationDao().insert(dbLocations);
    }

    @Override
    public String getAssetIdByCloudId(long key) {
        return db.assetDao().getAssetIdByCloudId(key);
    }
}
