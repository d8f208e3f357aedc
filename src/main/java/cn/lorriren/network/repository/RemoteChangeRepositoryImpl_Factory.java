/*
 * Dagger factory that builds RemoteChangeRepositoryImpl from two providers, one for AssetStore and
 * one for AssetExtraRepository. get and provideInstance pull a fresh value from each provider and
 * construct a new repository on every call. create captures the providers, and
 * newRemoteChangeRepositoryImpl takes already-resolved instances.
 */
package cn.lorriren.network.repository;

import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.repository.AssetExtraRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteChangeRepositoryImpl_Factory implements Factory<RemoteChangeRepositoryImpl> {
  private final Provider<AssetStore> assetStoreProvider;

  private final Provider<AssetExtraRepository> assetExtraRepositoryProvider;

  public RemoteChangeRepositoryImpl_Factory(Provider<AssetStore> assetStoreProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    this.assetStoreProvider = assetStoreProvider;
    this.assetExtraRepositoryProvider = assetExtraRepositoryProvider;
  }

  @Override
  public RemoteChangeRepositoryImpl get() {
    return provideInstance(assetStoreProvider, assetExtraRepositoryProvider);
  }

  public static RemoteChangeRepositoryImpl provideInstance(
      Provider<AssetStore> assetStoreProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    // Arguments follow the constructor's order, asset store then extra repository; the two
    // providers are asked one after the other on every call.
    return new RemoteChangeRepositoryImpl(assetStoreProvider.get(), assetExtraRepositoryProvider.get());
  }

  public static RemoteChangeRepositoryImpl_Factory create(
      Provider<AssetStore> assetStoreProvider,
      Provider<AssetExtraRepository> assetExtraRepositoryProvider) {
    return new RemoteChangeRepositoryImpl_Factory(assetStoreProvider, assetExtraRepositoryProvider);
  }

  public static RemoteChangeRepositoryImpl newRemoteChangeRepositoryImpl(AssetStore assetStore,
      AssetExtraRepository assetExtraRepository) {
    return new RemoteChangeRepositoryImpl(assetStore, assetExtraRepository);
  }
}
