/*
 * Dagger factory that builds SyncPull from eight providers, one per constructor argument. It
 * stores the providers when constructed and resolves them only when get() or provideInstance()
 * runs. At that point each provider's get() is called once, in constructor argument order.
 * create() and newSyncPull() are static entry points: the first wraps providers in a factory, and
 * the second builds a SyncPull directly from values already resolved.
 */
package cn.lorriren.sync.entity;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AlbumRepository;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.domain.people.entity.PeopleMgr;
import cn.lorriren.sync.repository.RemoteChangeRepository;
import cn.lorriren.sync.repository.UserStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncPull_Factory implements Factory<SyncPull> {
  /**
   * The fields hold providers, not instances, so looking up dependencies is put off until an
   * instance is built.
   */
  private final Provider<RemoteChangeRepository> remoteChangeRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  private final Provider<PeopleMgr> peopleMgrProvider;

  private final Provider<TagStore> tagStoreProvider;

  private final Provider<UserStateRepository> paginationRepositoryProvider;

  private final Provider<AssetRepository> assetRepositoryProvider;

  private final Provider<AlbumRepository> albumRepositoryProvider;

  private final Provider<AssetExtraRepository> assetExtraRepositoryProvider;

  public SyncPull_Factory(Provider<RemoteChangeRepository> remoteChangeRepositoryProvider,
      Provider<AssetStore> assetStoreProvider, Provider<PeopleMgr> peopleMgrProvider,
      Provider<TagStore> tagStoreProvider,
      Provider<UserStateRepository> paginationRepositoryProvider,
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    this.remoteChangeRepositoryProvider = remoteChangeRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
    this.peopleMgrProvider = peopleMgrProvider;
    this.tagStoreProvider = tagStoreProvider;
    this.paginationRepositoryProvider = paginationRepositoryProvider;
    this.assetRepositoryProvider = assetRepositoryProvider;
    this.albumRepositoryProvider = albumRepositoryProvider;
    this.assetExtraRepositoryProvider = assetExtraRepositoryProvider;
  }

  /**
   * Each call constructs a new SyncPull, because this factory keeps no instance between calls.
   */
  @Override
  public SyncPull get() {
    return provideInstance(remoteChangeRepositoryProvider, assetStoreProvider, peopleMgrProvider, tagStoreProvider, paginationRepositoryProvider, assetRepositoryProvider, albumRepositoryProvider, assetExtraRepositoryProvider);
  }

  /**
   * Resolves every provider and passes the values by position. A change to the SyncPull
   * constructor's parameters needs the same change here and in the other three signatures of this
   * class.
   */
  public static SyncPull provideInstance(
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider,
      Provider<AssetStore> assetStoreProvider, Provider<PeopleMgr> peopleMgrProvider,
      Provider<TagStore> tagStoreProvider,
      Provider<UserStateRepository> paginationRepositoryProvider,
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    return new SyncPull(remoteChangeRepositoryProvider.get(), assetStoreProvider.get(), peopleMgrProvider.get(), tagStoreProvider.get(), paginationRepositoryProvider.get(), assetRepositoryProvider.get(), albumRepositoryProvider.get(), assetExtraRepositoryProvider.get());
  }

  /**
   * Only stores the providers; no dependency is resolved until get().
   */
  public static SyncPull_Factory create(
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider,
      Provider<AssetStore> assetStoreProvider, Provider<PeopleMgr> peopleMgrProvider,
      Provider<TagStore> tagStoreProvider,
      Provider<UserStateRepository> paginationRepositoryProvider,
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    return new SyncPull_Factory(remoteChangeRepositoryProvider, assetStoreProvider, peopleMgrProvider, tagStoreProvider, paginationRepositoryProvider, assetRepositoryProvider, albumRepositoryProvider, assetExtraRepositoryProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold all eight dependencies.
   */
  public static SyncPull newSyncPull(RemoteChangeRepository remoteChangeRepository,
      AssetStore assetStore, PeopleMgr peopleMgr, TagStore tagStore,
      UserStateRepository paginationRepository, AssetRepository assetRepository,
      AlbumRepository albumRepository, AssetExtraRepository assetExtraRepository) {
    return new SyncPull(remoteChangeRepository, assetStore, peopleMgr, tagStore, paginationRepository, assetRepository, albumRepository, assetExtraRepository);
  }
}
