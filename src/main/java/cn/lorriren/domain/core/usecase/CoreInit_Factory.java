/*
 * Supplies CoreInit instances through the dagger Factory interface from Providers of
 * LocationUpdater, AssetEntryMgr and TagStore. The instance get(), the static provideInstance and
 * the static newCoreInit all reach the same CoreInit constructor, taking dependencies either as
 * Providers or as ready objects. create() only stores the Providers and resolves none of them.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.update.LocationUpdater;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreInit_Factory implements Factory<CoreInit> {
  private final Provider<LocationUpdater> locationUpdaterProvider;

  private final Provider<AssetEntryMgr> assetEntryMgrProvider;

  private final Provider<TagStore> tagStoreProvider;

  public CoreInit_Factory(Provider<LocationUpdater> locationUpdaterProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<TagStore> tagStoreProvider) {
    this.locationUpdaterProvider = locationUpdaterProvider;
    this.assetEntryMgrProvider = assetEntryMgrProvider;
    this.tagStoreProvider = tagStoreProvider;
  }

  // Builds a new CoreInit on every call, pulling each dependency from its Provider at that moment;
  // this class caches nothing, so a single shared instance depends on how the factory is used.
  @Override
  public CoreInit get() {
    return provideInstance(locationUpdaterProvider, assetEntryMgrProvider, tagStoreProvider);
  }

  public static CoreInit provideInstance(Provider<LocationUpdater> locationUpdaterProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<TagStore> tagStoreProvider) {
    return new CoreInit(locationUpdaterProvider.get(), assetEntryMgrProvider.get(), tagStoreProvider.get());
  }

  public static CoreInit_Factory create(Provider<LocationUpdater> locationUpdaterProvider,
      Provider<AssetEntryMgr> assetEntryMgrProvider, Provider<TagStore> tagStoreProvider) {
    return new CoreInit_Factory(locationUpdaterProvider, assetEntryMgrProvider, tagStoreProvider);
  }

  public static CoreInit newCoreInit(LocationUpdater locationUpdater, AssetEntryMgr assetEntryMgr,
      TagStore tagStore) {
    return new CoreInit(locationUpdater, assetEntryMgr, tagStore);
  }
}
