/*
 * Builds SyncPull instances through Dagger's Factory interface. An instance holds three providers,
 * and on each get() it asks each provider for its current value and passes the values to the
 * SyncPull constructor. The static create method wraps providers into a factory. newSyncPull
 * builds directly from dependencies that are already resolved. Nothing is cached here, so keeping
 * a single SyncPull must happen outside this class.
 */
package cn.lorriren.domain.sync.usecase;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.sync.repository.RemoteAssetRepository;
import cn.lorriren.domain.sync.repository.SyncPaginationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncPull_Factory implements Factory<SyncPull> {
  private final Provider<RemoteAssetRepository> remoteAssetRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  private final Provider<SyncPaginationRepository> paginationRepositoryProvider;

  public SyncPull_Factory(Provider<RemoteAssetRepository> remoteAssetRepositoryProvider,
      Provider<AssetStore> assetStoreProvider,
      Provider<SyncPaginationRepository> paginationRepositoryProvider) {
    this.remoteAssetRepositoryProvider = remoteAssetRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
    this.paginationRepositoryProvider = paginationRepositoryProvider;
  }

  @Override
  public SyncPull get() {
    // Delegates to provideInstance so the instance path and the static path share one construction
    // routine.
    return provideInstance(remoteAssetRepositoryProvider, assetStoreProvider, paginationRepositoryProvider);
  }

  public static SyncPull provideInstance(
      Provider<RemoteAssetRepository> remoteAssetRepositoryProvider,
      Provider<AssetStore> assetStoreProvider,
      Provider<SyncPaginationRepository> paginationRepositoryProvider) {
    // Providers are resolved in constructor argument order, and each call produces a fresh
    // SyncPull.
    return new SyncPull(remoteAssetRepositoryProvider.get(), assetStoreProvider.get(), paginationRepositoryProvider.get());
  }

  public static SyncPull_Factory create(
      Provider<RemoteAssetRepository> remoteAssetRepositoryProvider,
      Provider<AssetStore> assetStoreProvider,
      Provider<SyncPaginationRepository> paginationRepositoryProvider) {
    return new SyncPull_Factory(remoteAssetRepositoryProvider, assetStoreProvider, paginationRepositoryProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold the three dependencies.
   */
  public static SyncPull newSyncPull(RemoteAssetRepository remoteAssetRepository,
      AssetStore assetStore, SyncPaginationRepository paginationRepository) {
    return new SyncPull(remoteAssetRepository, assetStore, paginationRepository);
  }
}
