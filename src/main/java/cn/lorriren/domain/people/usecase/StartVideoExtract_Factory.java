/*
 * Supplies StartVideoExtract through Dagger's Factory interface from a CvStore provider and an
 * AssetEntryStore provider. get delegates to provideInstance, which resolves both providers and
 * builds a new instance on every call. create wraps the providers unresolved, and
 * newStartVideoExtract takes ready instances.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.people.model.CvStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartVideoExtract_Factory implements Factory<StartVideoExtract> {
  private final Provider<CvStore> cvStoreProvider;

  private final Provider<AssetEntryStore> assetEntryStoreProvider;

  /**
   * Stores both providers without calling them, so each later get resolves its dependencies anew.
   */
  public StartVideoExtract_Factory(
      Provider<CvStore> cvStoreProvider, Provider<AssetEntryStore> assetEntryStoreProvider) {
    this.cvStoreProvider = cvStoreProvider;
    this.assetEntryStoreProvider = assetEntryStoreProvider;
  }

  @Override
  public StartVideoExtract get() {
    return provideInstance(cvStoreProvider, assetEntryStoreProvider);
  }

  /**
   * Resolves the store first and then the asset entry store, matching the constructor's parameter
   * order.
   */
  public static StartVideoExtract provideInstance(
      Provider<CvStore> cvStoreProvider, Provider<AssetEntryStore> assetEntryStoreProvider) {
    return new StartVideoExtract(cvStoreProvider.get(), assetEntryStoreProvider.get());
  }

  public static StartVideoExtract_Factory create(
      Provider<CvStore> cvStoreProvider, Provider<AssetEntryStore> assetEntryStoreProvider) {
    return new StartVideoExtract_Factory(cvStoreProvider, assetEntryStoreProvider);
  }

  public static StartVideoExtract newStartVideoExtract(
      CvStore cvStore, AssetEntryStore assetEntryStore) {
    return new StartVideoExtract(cvStore, assetEntryStore);
  }
}
