/*
 * Declares asset and location storage: batch upsert and update, single update and delete, paged
 * reads, lookup of an asset id from a cloud id, and location insert and read, singly, in batches
 * or all.
 */
package cn.lorriren.domain.core.repository;

import androidx.annotation.NonNull;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.Location;

import java.util.List;

public interface AssetRepository {
    List<Long> upsert(List<Asset> asset);

    @NonNull
    List<Location> getLocationBatch(List<String> assetIds);

    Location getLocation(String assetId);

    void update(Asset asset);

    void delete(Asset asset);

    String getAssetIdByCloudId(long cloudId);

    long insertLocation(Location location);

    List<Long> insertLocations(@NonNull List<Location> locations);

    List<Location> getAllLocations();

    void updateBatch(List<Asset> assets);

    List<Asset> getAssetByPage(int offset, int limit);
}
