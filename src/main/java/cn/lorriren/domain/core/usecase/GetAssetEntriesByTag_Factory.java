/*
 * Dagger factory for GetAssetEntriesByTag that resolves both store providers each time get() runs
 * and builds a new instance, holding no instance of its own.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.TagStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAssetEntriesByTag_Factory implements Factory<GetAssetEntriesByTag> {
  private final Provider<AssetEntryStore> assetEntryStoreProvider;

  private final Provider<TagStore> tagStoreProvider;

  public GetAssetEntriesByTag_Factory(Provider<AssetEntryStore> assetEntryStoreProvider,
      Provider<TagStore> tagStoreProvider) {
    this.assetEntryStoreProvider = assetEntryStoreProvider;
    this.tagStoreProvider = tagStoreProvider;
  }

  @Override
  public GetAssetEntriesByTag get() {
    return provideInstance(assetEntryStoreProvider, tagStoreProvider);
  }

  /**
   * Providers are read in constructor order, entry store first and tag store second, and this
   * order must match the constructor's parameters.
   */
  public static GetAssetEntriesByTag provideInstance(
      Provider<AssetEntryStore> assetEntryStoreProvider, Provider<TagStore> tagStoreProvider) {
    return new GetAssetEntriesByTag(assetEntryStoreProvider.get(), tagStoreProvider.get());
  }

  public static GetAssetEntriesByTag_Factory create(
      Provider<AssetEntryStore> assetEntryStoreProvider, Provider<TagStore> tagStoreProvider) {
    return new GetAssetEntriesByTag_Factory(assetEntryStoreProvider, tagStoreProvider);
  }

  /**
   * Direct construction path for callers that already hold both stores and need no providers.
   */
  public static GetAssetEntriesByTag newGetAssetEntriesByTag(AssetEntryStore assetEntryStore,
      TagStore tagStore) {
    return new GetAssetEntriesByTag(assetEntryStore, tagStore);
  }
}
