/*
 * Supplies UploadExecutor instances to dependency injection by holding one Provider for each of
 * its seven constructor dependencies. get() calls every provider and passes the results to the
 * UploadExecutor constructor, so each call builds a new executor; the factory itself keeps no
 * instance. create wraps a set of providers in a new factory, while newUploadExecutor skips
 * providers and takes ready-made objects.
 */
package cn.lorriren.backupdomain.entity;

import cn.lorriren.backupdomain.repository.BackupUploadRepository;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.LocalEntryStore;
import cn.lorriren.domain.core.repository.AlbumRepository;
import cn.lorriren.domain.core.usecase.EditAlbumAssets;
import cn.lorriren.domain.core.usecase.GetTagsByAsset;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadExecutor_Factory implements Factory<UploadExecutor> {
    private final Provider<AssetEntryMgr> assetEntryMgrProvider;

    private final Provider<GetTagsByAsset> getTagByAssetProvider;

    private final Provider<BackupUploadRepository> backupUploadRepositoryProvider;

    private final Provider<AssetStore> assetStoreProvider;

    private final Provider<LocalEntryStore> localEntryStoreProvider;

    private final Provider<EditAlbumAssets> editAlbumAssetsProvider;

    private final Provider<AlbumRepository> albumRepositoryProvider;

    /**
     * Stores the providers without calling them; no dependency is fetched until get() runs.
     */
    public UploadExecutor_Factory(Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<GetTagsByAsset> getTagByAssetProvider, Provider<BackupUploadRepository> backupUploadRepositoryProvider, Provider<AssetStore> assetStoreProvider, Provider<LocalEntryStore> localEntryStoreProvider, Provider<EditAlbumAssets> editAlbumAssetsProvider, Provider<AlbumRepository> albumRepositoryProvider) {
        this.assetEntryMgrProvider = assetEntryMgrProvider;
        this.getTagByAssetProvider = getTagByAssetProvider;
        this.backupUploadRepositoryProvider = backupUploadRepositoryProvider;
        this.assetStoreProvider = assetStoreProvider;
        this.localEntryStoreProvider = localEntryStoreProvider;
        this.editAlbumAssetsProvider = editAlbumAssetsProvider;
        this.albumRepositoryProvider = albumRepositoryProvider;
    }

    @Override
    public UploadExecutor get() {
        // Delegates to the static path, so get() and provideInstance build executors the same way.
        return provideInstance(assetEntryMgrProvider, getTagByAssetProvider, backupUploadRepositoryProvider, assetStoreProvider, localEntryStoreProvider, editAlbumAssetsProvider, albumRepositoryProvider);
    }

    /**
     * Each provider's get() is called in argument order, and the values are passed in the
     * UploadExecutor constructor's own parameter order, which lists the tag lookup before the
     * upload repository.
     */
    public static UploadExecutor provideInstance(Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<GetTagsByAsset> getTagByAssetProvider, Provider<BackupUploadRepository> backupUploadRepositoryProvider, Provider<AssetStore> assetStoreProvider, Provider<LocalEntryStore> localEntryStoreProvider, Provider<EditAlbumAssets> editAlbumAssetsProvider, Provider<AlbumRepository> albumRepositoryProvider) {
        return new UploadExecutor(assetEntryMgrProvider.get(), getTagByAssetProvider.get(), backupUploadRepositoryProvider.get(), assetStoreProvider.get(), localEntryStoreProvider.get(), editAlbumAssetsProvider.get(), albumRepositoryProvider.get());
    }

    /**
     * Static entry point for building the factory; the providers are kept as given.
     */
    public static UploadExecutor_Factory create(Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<GetTagsByAsset> getTagByAssetProvider, Provider<BackupUploadRepository> backupUploadRepositoryProvider, Provider<AssetStore> assetStoreProvider, Provider<LocalEntryStore> localEntryStoreProvider, Provider<EditAlbumAssets> editAlbumAssetsProvider, Provider<AlbumRepository> albumRepositoryProvider) {
        return new UploadExecutor_Factory(assetEntryMgrProvider, getTagByAssetProvider, backupUploadRepositoryProvider, assetStoreProvider, localEntryStoreProvider, editAlbumAssetsProvider, albumRepositoryProvider);
    }

    /**
     * For callers that already hold the dependencies; no provider is involved.
     */
    public static UploadExecutor newUploadExecutor(AssetEntryMgr assetEntryMgr, GetTagsByAsset getTagByAsset, BackupUploadRepository backupUploadRepository, AssetStore assetStore, LocalEntryStore localEntryStore, EditAlbumAssets editAlbumAssets, AlbumRepository albumRepository) {
        return new UploadExecutor(assetEntryMgr, getTagByAsset, backupUploadRepository, assetStore, localEntryStore, editAlbumAssets, albumRepository);
    }
}
