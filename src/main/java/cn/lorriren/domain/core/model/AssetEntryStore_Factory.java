/*
 * Dagger factory that builds an AssetEntryStore from providers of its two dependencies. The
 * factory caches nothing, so each get call asks both providers for values and constructs a new
 * store.
 */
package cn.lorriren.domain.core.model;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetEntryStore_Factory implements Factory<AssetEntryStore> {
  private final Provider<AssetStore> assetStoreProvider;

  private final Provider<LocalEntryStore> localEntryStoreProvider;

  public AssetEntryStore_Factory(Provider<AssetStore> assetStoreProvider,
      Provider<LocalEntryStore> localEntryStoreProvider) {
    this.assetStoreProvider = assetStoreProvider;
    this.localEntryStoreProvider = localEntryStoreProvider;
  }

  @Override
  public AssetEntryStore get() {
    return provideInstance(assetStoreProvider, localEntryStoreProvider);
  }

  /**
   * Resolves both providers at call time, the asset store first and then the local entry store.
   */
  public static AssetEntryStore provideInstance(Provider<AssetStore> assetStoreProvider,
      Provider<LocalEntryStore> localEntryStoreProvider) {
    return new AssetEntryStore(assetStoreProvider.get(), localEntryStoreProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public static AssetEntryStore_Factory create(Provider<AssetStore> assetStoreProvider,
      Provider<LocalEntryStore> localEntryStoreProvider) {
    return new AssetEntryStore_Factory(assetStoreProvider, localEntryStoreProvider);
  }

  /**
   * Builds from instances already in hand, without going through the providers.
   */
  public static AssetEntryStore newAssetEntryStore(AssetStore assetStore,
      LocalEntryStore localEntryStore) {
    return new AssetEntryStore(assetStore, localEntryStore);
  }
}
