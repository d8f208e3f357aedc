/*
 * Creates LocationUpdateWorker instances through Dagger's Factory interface. It keeps providers
 * for the asset store, asset repository and remote repository. Each get() resolves all three and
 * passes them, in that order, to the LocationUpdateWorker constructor through provideInstance.
 * create wraps providers into a factory, while newLocationUpdateWorker skips providers and takes
 * resolved dependencies. No instance is cached here.
 */
package cn.lorriren.domain.update;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.domain.core.repository.RemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationUpdateWorker_Factory implements Factory<LocationUpdateWorker> {
  private final Provider<AssetStore> assetStoreProvider;

  private final Provider<AssetRepository> assetRepositoryProvider;

  private final Provider<RemoteRepository> remoteRepositoryProvider;

  public LocationUpdateWorker_Factory(Provider<AssetStore> assetStoreProvider,
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    this.assetStoreProvider = assetStoreProvider;
    this.assetRepositoryProvider = assetRepositoryProvider;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
  }

  @Override
  public LocationUpdateWorker get() {
    // Each call builds a new worker; whether one instance is shared is decided outside this
    // factory.
    return provideInstance(assetStoreProvider, assetRepositoryProvider, remoteRepositoryProvider);
  }

  public static LocationUpdateWorker provideInstance(Provider<AssetStore> assetStoreProvider,
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    return new LocationUpdateWorker(assetStoreProvider.get(), assetRepositoryProvider.get(), remoteRepositoryProvider.get());
  }

  public static LocationUpdateWorker_Factory create(Provider<AssetStore> assetStoreProvider,
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<RemoteRepository> remoteRepositoryProvider) {
    return new LocationUpdateWorker_Factory(assetStoreProvider, assetRepositoryProvider, remoteRepositoryProvider);
  }

  /**
   * For callers that already hold all three dependencies and need no providers.
   */
  public static LocationUpdateWorker newLocationUpdateWorker(AssetStore assetStore,
      AssetRepository assetRepository, RemoteRepository remoteRepository) {
    return new LocationUpdateWorker(assetStore, assetRepository, remoteRepository);
  }
}
