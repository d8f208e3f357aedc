/*
 * Dagger Factory for AssetStore. get reads both providers each time it runs and passes their
 * values to the constructor, so every call builds a new AssetStore. create only wraps the
 * providers, and newAssetStore takes instances that are already built.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.repository.AssetRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetStore_Factory implements Factory<AssetStore> {
  private final Provider<AssetRepository> assetRepositoryProvider;

  private final Provider<ChangeMgr> changeMgrProvider;

  public AssetStore_Factory(Provider<AssetRepository> assetRepositoryProvider,
      Provider<ChangeMgr> changeMgrProvider) {
    this.assetRepositoryProvider = assetRepositoryProvider;
    this.changeMgrProvider = changeMgrProvider;
  }

  @Override
  public AssetStore get() {
    return provideInstance(assetRepositoryProvider, changeMgrProvider);
  }

  public static AssetStore provideInstance(Provider<AssetRepository> assetRepositoryProvider,
      Provider<ChangeMgr> changeMgrProvider) {
    // Providers are resolved here rather than in the constructor, so dependencies are fetched only
    // when an AssetStore is actually requested.
    return new AssetStore(assetRepositoryProvider.get(), changeMgrProvider.get());
  }

  public static AssetStore_Factory create(Provider<AssetRepository> assetRepositoryProvider,
      Provider<ChangeMgr> changeMgrProvider) {
    return new AssetStore_Factory(assetRepositoryProvider, changeMgrProvider);
  }

  public static AssetStore newAssetStore(AssetRepository assetRepository, ChangeMgr changeMgr) {
    return new AssetStore(assetRepository, changeMgr);
  }
}
