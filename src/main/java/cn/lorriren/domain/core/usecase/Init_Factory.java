/*
 * Dagger factory that creates Init from providers of the location update worker and the asset
 * entry store. get resolves both providers on every call and passes their values to the
 * constructor in that order. create only wraps the providers, and newInit builds from instances
 * already in hand.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.update.LocationUpdateWorker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Init_Factory implements Factory<Init> {
  private final Provider<LocationUpdateWorker> locationUpdateWorkerProvider;

  private final Provider<AssetEntryStore> assetEntryStoreProvider;

  public Init_Factory(Provider<LocationUpdateWorker> locationUpdateWorkerProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider) {
    this.locationUpdateWorkerProvider = locationUpdateWorkerProvider;
    this.assetEntryStoreProvider = assetEntryStoreProvider;
  }

  @Override
  public Init get() {
    return provideInstance(locationUpdateWorkerProvider, assetEntryStoreProvider);
  }

  /**
   * Each call asks both providers again, so which instances it gets depends on how those providers
   * are scoped.
   */
  public static Init provideInstance(Provider<LocationUpdateWorker> locationUpdateWorkerProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider) {
    return new Init(locationUpdateWorkerProvider.get(), assetEntryStoreProvider.get());
  }

  public static Init_Factory create(Provider<LocationUpdateWorker> locationUpdateWorkerProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider) {
    return new Init_Factory(locationUpdateWorkerProvider, assetEntryStoreProvider);
  }

  public static Init newInit(LocationUpdateWorker locationUpdateWorker,
      AssetEntryStore assetEntryStore) {
    return new Init(locationUpdateWorker, assetEntryStore);
  }
}
