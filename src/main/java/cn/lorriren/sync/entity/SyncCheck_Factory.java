/*
 * Dagger factory for SyncCheck that holds providers for a remote-change repository and an asset
 * store. get resolves both providers and constructs a new SyncCheck on each call. create wraps
 * providers in a new factory, and newSyncCheck builds a SyncCheck directly from instances.
 */
package cn.lorriren.sync.entity;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.sync.repository.RemoteChangeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncCheck_Factory implements Factory<SyncCheck> {
  private final Provider<RemoteChangeRepository> remoteChangeRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  public SyncCheck_Factory(
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    // Providers are only stored here; neither is called until get.
    this.remoteChangeRepositoryProvider = remoteChangeRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
  }

  @Override
  public SyncCheck get() {
    return provideInstance(remoteChangeRepositoryProvider, assetStoreProvider);
  }

  public static SyncCheck provideInstance(
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    // Arguments are resolved in constructor order: the repository first, then the asset store.
    return new SyncCheck(remoteChangeRepositoryProvider.get(), assetStoreProvider.get());
  }

  public static SyncCheck_Factory create(
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    return new SyncCheck_Factory(remoteChangeRepositoryProvider, assetStoreProvider);
  }

  public static SyncCheck newSyncCheck(RemoteChangeRepository remoteChangeRepository,
      AssetStore assetStore) {
    // Skips providers entirely for callers that already hold both dependencies.
    return new SyncCheck(remoteChangeRepository, assetStore);
  }
}
