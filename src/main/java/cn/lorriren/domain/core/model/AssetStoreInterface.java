/*
 * Declares an asset-store contract in which reads of assets, entries, albums and folders, album
 * creation and single-asset edits all return RxJava Observables, while upsertAssets returns
 * nothing; getAsset and getAssetEntry look items up by an entry id string.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetsEditReq;
import cn.lorriren.domain.core.entity.Folder;

import io.reactivex.Observable;

import java.util.List;

public interface AssetStoreInterface {
    Observable<List<Asset>> getAllAssets();

    Observable<List<AssetEntry>> getAssetEntries();

    Observable<List<Album>> getAlbums();

    Observable<List<Folder>> getFolders();

    Observable<Boolean> addAlbum(Album album);

    Observable<AssetEntry> getAssetEntry(String entryId);

    Observable<Asset> getAsset(String entryId);

    Observable<Folder> getFolder(String id);

    Observable<Asset> editAsset(String assetId, AssetsEditReq assetsEditReq);

    void upsertAssets(List<Asset> newAssets);
}
