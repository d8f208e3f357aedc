package cn.lorriren.sdkcommon.asset;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.entity.AlbumEditReq;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.core.entity.Tag;

import io.reactivex.Observable;

import java.util.List;

/**
 * Asset, album and tag operations the SDK exposes to its host, implemented by SdkAssetStore.
 * Lookups by path or asset id return an entry directly, and every other operation returns an
 * RxJava Observable. Albums are addressed by a long id and assets by a String id. Deletion comes
 * in local, cloud and mixed variants, and of these only cloud deletion emits a Boolean instead of
 * the entry list.
 */
public interface SdkAssetStoreApi {
    /**
     * 预加载
     */
    void preLoad();

    /**
     * 查询所有资源列表
     */
    Observable<List<AssetEntry>> getAllAssetEntries();

    /**
     * 通过 path 获取资源详情
     */
    AssetEntry getAssetEntry(String path);


    /**
     * Looks up the entry for one asset id; the SdkAssetStore implementation returns null when
     * nothing matches.
     */
    AssetEntry getAssetEntryOfAsset(String assetId);

    /**
     * 查询资源列表
     */
    Observable<List<AssetEntry>> getAssetEntries(AssetQuery assetQuery);


    /**
     * 查询所有相册列表
     */
    Observable<List<Album>> getAlbums();

    /**
     * 添加相册
     *
     * @param albumName 相册名字
     */
    Observable<Album> addAlbum(String albumName);

    /**
     * 更新相册
     */
    Observable<Boolean> updateAlbum(AlbumEditReq editReq);

    /**
     * 更新相册，新增资源
     *
     * @param aid     相册Id
     * @param assetId 资源Id
     */
    Observable<Boolean> addAssetToAlbum(long aid, String assetId);

    /**
     * 更新相册，删除资源
     *
     * @param aid     相册Id
     */
    Observable<Boolean> deleteAssetFromAlbum(long aid, String assetId);

    /**
     * 查询分类信息
     */
    Observable<List<Tag>> getCategoryTags();

    /**
     * 删除本地资源
     */
    Observable<List<AssetEntry>> deleteLocalAsset(List<AssetEntry> assetEntryList);

    /**
     * 删除云端资源
     */
    Observable<Boolean> deleteCloudAsset(List<AssetEntry> assetEntryList);


    /**
     * 删除本地和云端资源
     */
    Observable<List<AssetEntry>> deleteMixedAsset(List<AssetEntry> assetEntryList);
}
