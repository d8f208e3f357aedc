/*
 * Dagger factory that builds RemoteFaceRepositoryImpl from an AssetRepository provider and an
 * AssetStore provider. get delegates to provideInstance, which resolves both providers anew and
 * constructs a new repository each time. create stores the providers, and
 * newRemoteFaceRepositoryImpl builds from already-resolved instances.
 */
package cn.lorriren.network.repository;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.repository.AssetRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteFaceRepositoryImpl_Factory implements Factory<RemoteFaceRepositoryImpl> {
  private final Provider<AssetRepository> assetRepositoryProvider;

  private final Provider<AssetStore> assetStoreProvider;

  public RemoteFaceRepositoryImpl_Factory(
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    this.assetRepositoryProvider = assetRepositoryProvider;
    this.assetStoreProvider = assetStoreProvider;
  }

  @Override
  public RemoteFaceRepositoryImpl get() {
    return provideInstance(assetRepositoryProvider, assetStoreProvider);
  }

  public static RemoteFaceRepositoryImpl provideInstance(
      Provider<AssetRepository> assetRepositoryProvider, Provider<AssetStore> assetStoreProvider) {
    // Arguments follow the constructor's order, asset repository first and asset store second.
    return new RemoteFaceRepositoryImpl(assetRepositoryProvider.get(), assetStoreProvider.get());
  }

  public static RemoteFaceRepositoryImpl_Factory create(
      Provider<AssetRepository> assetRepositoryProvider,
      Provider<AssetStore> assetStoreProvider) {
    return new RemoteFaceRepositoryImpl_Factory(assetRepositoryProvider, assetStoreProvider);
  }

  public static RemoteFaceRepositoryImpl newRemoteFaceRepositoryImpl(
      AssetRepository assetRepository, AssetStore assetStore) {
    return new RemoteFaceRepositoryImpl(assetRepository, assetStore);
  }
}
