/*
 * Supplies StartVideoExtract for dependency injection. It holds providers for CvStore and
 * AssetEntryStore and builds a new StartVideoExtract from their current values on every get().
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.domain.core.model.AssetEntryStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartVideoExtract_Factory implements Factory<StartVideoExtract> {
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<AssetEntryStore> assetEntryStoreProvider;

  public StartVideoExtract_Factory(Provider<CvStore> cvStoreProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.assetEntryStoreProvider = assetEntryStoreProvider;
  }

  @Override
  public StartVideoExtract get() {
    // Each call creates a fresh instance; nothing is cached.
    return provideInstance(cvStoreProvider, assetEntryStoreProvider);
  }

  public static StartVideoExtract provideInstance(Provider<CvStore> cvStoreProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider) {
    // Provider values are passed in constructor order: CvStore first, then AssetEntryStore.
    return new StartVideoExtract(cvStoreProvider.get(), assetEntryStoreProvider.get());
  }

  public static StartVideoExtract_Factory create(Provider<CvStore> cvStoreProvider,
      Provider<AssetEntryStore> assetEntryStoreProvider) {
    // create only stores the providers, and resolution is deferred until get().
    return new StartVideoExtract_Factory(cvStoreProvider, assetEntryStoreProvider);
  }

  public static StartVideoExtract newStartVideoExtract(CvStore cvStore,
      AssetEntryStore assetEntryStore) {
    // Builds directly from ready dependencies, skipping providers.
    return new StartVideoExtract(cvStore, assetEntryStore);
  }
}
