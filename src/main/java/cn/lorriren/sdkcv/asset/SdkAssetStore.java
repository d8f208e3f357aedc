/*
 * Serves the SDK's asset queries by looking up the app component through DiComponents on every
 * call and delegating to its asset use cases. It keeps no state of its own.
 */
package cn.lorriren.sdkcv.asset;

import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SdkAssetStore implements SdkAssetStoreApi {

    @Inject
    public SdkAssetStore() {
    }

    @Override
    public void preLoad() {
        // Runs one single-entry lookup through the app component and discards the result.
        getAssetEntry("");
    }

    @Override
    public Observable<List<AssetEntry>> getAssetEntries() {
        return DiComponents.getAppComponent().getAssetEntries().getAll();
    }

    @Override
    public AssetEntry getAssetEntry(String id) {
        return DiComponents.getAppComponent().getGetAssetEntry().get(id);
    }

    @Override
    public Observable<List<AssetEntry>> getAssetsByTag(AssetQuery assetQuery) {
        return DiComponents.getAppComponent().getAssetEntriesByQuery().getAll(assetQuery);
    }
}
