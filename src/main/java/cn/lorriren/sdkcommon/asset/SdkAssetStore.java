/*
 * Implements SdkAssetStoreApi by handing each call to a use case taken from
 * DiComponents.getAppComponent(). The component is looked up again on every call, so it must be
 * available before any method runs. The store keeps no state of its own. Lookups by path or asset
 * id return their result directly on the calling thread, while the other methods return the use
 * cases' Observables; query results are deferred until subscription. The single-asset album edits
 * wrap the one asset id in a list for the batch use cases.
 */
package cn.lorriren.sdkcommon.asset;

import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.entity.AlbumEditReq;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByAssetIds;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery;
import cn.lorriren.utils.Lists;

import io.reactivex.Observable;

import java.util.ArrayList;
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
        // Asks for the entry at the empty path and discards the result; only the lookup's own work
        // matters here.
        getAssetEntry("");
    }

    @Override
    public Observable<List<AssetEntry>> getAllAssetEntries() {
        return DiComponents.getAppComponent().getAssetEntries().getAll();
    }

    @Override
    public AssetEntry getAssetEntry(String path) {
        return DiComponents.getAppComponent().getGetAssetEntry().get(path);
    }

    @Override
    public AssetEntry getAssetEntryOfAsset(String assetId) {
        GetAssetEntriesByAssetIds assetEntriesByAssetIds = DiComponents.getAppComponent().getAssetEntriesByAssetIds();
        List<String> assetIdList = new ArrayList<>();
        assetIdList.add(assetId);
        List<AssetEntry> assetEntryList = assetEntriesByAssetIds.get(assetIdList);
        // Returns the first entry found for the id, or null when the lookup finds none.
        if (assetEntryList.size() > 0) {
            return assetEntryList.get(0);
        }
        return null;
    }

    @Override
    public Observable<List<AssetEntry>> getAssetEntries(AssetQuery query) {
        GetAssetEntriesByQuery assetEntriesByQuery = DiComponents.getAppComponent().getAssetEntriesByQuery();
        // fromCallable defers the one-time query until subscription and runs it on whichever
        // thread subscribes, emitting a single list.
        return Observable.fromCallable(() -> assetEntriesByQuery.getAllOneTime(query));
    }

    @Override
    public Observable<List<Album>> getAlbums() {
        return DiComponents.getAppComponent().getAlbums().get();
    }


    @Override
    public Observable<Album> addAlbum(String name) {
        return DiComponents.getAppComponent().addAlbum().add(Album.create(name));
    }

    @Override
    public Observable<Boolean> updateAlbum(AlbumEditReq req) {
        return DiComponents.getAppComponent().albumEditMgr().submit(req);
    }

    @Override
    public Observable<Boolean> addAssetToAlbum(long id, String assetId) {
        // The use case's result is converted with toObservable to match the interface's return
        // type.
        return DiComponents.getAppComponent().editAlbumAsset().addAssetsToAlbum(id, Lists.newArrayList(assetId)).toObservable();
    }

    @Override
    public Observable<Boolean> deleteAssetFromAlbum(long id, String assetId) {
        return DiComponents.getAppComponent().editAlbumAsset().removeAssetsFromAlbum(id, Lists.newArrayList(assetId)).toObservable();
    }

    @Override
    public Observable<List<Tag>> getCategoryTags() {
        return DiComponents.getAppComponent().getTags().getByType(4);
    }

    @Override
    public Observable<List<AssetEntry>> deleteLocalAsset(List<AssetEntry> assetEntries) {
        return DiComponents.getAppComponent().deleteAsset().deleteLocal(assetEntries);
    }

    @Override
    public Observable<Boolean> deleteCloudAsset(List<AssetEntry> assetEntries) {
        return DiComponents.getAppComponent().deleteAsset().deleteCloud(assetEntries);
    }

    @Override
    public Observable<List<AssetEntry>> deleteMixedAsset(List<AssetEntry> assetEntries) {
        return DiComponents.getAppComponent().deleteAsset().deleteMixed(assetEntries);
    }
}
