/*
 * Contract for the SDK's asset store: preLoad with no result, a stream of all entries, one entry
 * by id, and a stream filtered by an AssetQuery.
 */
package cn.lorriren.sdkcv.asset;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;

import io.reactivex.Observable;

import java.util.List;

public interface SdkAssetStoreApi {

    void preLoad();

    Observable<List<AssetEntry>> getAssetEntries();

    AssetEntry getAssetEntry(String id);

    Observable<List<AssetEntry>> getAssetsByTag(AssetQuery assetQuery);

}
