/*
 * Builds LocationStore instances from an AssetRepository provider. get() and provideInstance fetch
 * the repository and construct a new store on each call. create wraps a provider, and
 * newLocationStore takes the repository directly.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.repository.AssetRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationStore_Factory implements Factory<LocationStore> {
  private final Provider<AssetRepository> assetRepositoryProvider;

  public LocationStore_Factory(Provider<AssetRepository> assetRepositoryProvider) {
    this.assetRepositoryProvider = assetRepositoryProvider;
  }

  @Override
  public LocationStore get() {
    return provideInstance(assetRepositoryProvider);
  }

  /**
   * Calls the provider on every invocation, so no store is reused here.
   */
  public static LocationStore provideInstance(Provider<AssetRepository> assetRepositoryProvider) {
    return new LocationStore(assetRepositoryProvider.get());
  }

  public static LocationStore_Factory create(Provider<AssetRepository> assetRepositoryProvider) {
    return new LocationStore_Factory(assetRepositoryProvider);
  }

  public static LocationStore newLocationStore(AssetRepository assetRepository) {
    return new LocationStore(assetRepository);
  }
}
